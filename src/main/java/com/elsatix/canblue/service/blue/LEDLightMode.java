/*
 * Pairs each LED display state with a title and a fixed int code, which is kept in the public
 * color field.
 */
package com.elsatix.canblue.service.blue;

public enum LEDLightMode {
	RED("红色",0x40),
	YELLOW("黄色",0xc0),
	GREEN("绿色",0x80),
	TRUNOFF("不显示",0x00);

	public int color;
	public String title;
	LEDLightMode(String title,int color){
		this.color = color;
		this.title = title;
	}

}
