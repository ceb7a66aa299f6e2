/*
 * Lists light modes, each with a display title and an int code in the color field, and looks a
 * mode up by its declaration position or by its code.
 */
package com.elsatix.canblue.service.blue;

public enum LightMode {
	WHITE("白色",0x01),
	RED("红色",0x02),
	YELLOW("黄色",0x03),
	GREEN("绿色",0x04),
	TUNEOFF("关闭",0x05),
	WHITEFLICKER("白色闪烁",0x11),
	REDFLICKER("红色闪烁",0x12),
	YELLOWFLICKER("黄色闪烁",0x13),
	GREENFLICKER("绿色闪烁",0x14),
	LIGHTBELT("灯带",0x24);
	public int color;
	public String title;
	LightMode(String title,int color){
		this.color = color;
		this.title = title;
	}
	
	/**
	 * Scans values() in order and returns null for an ordinal outside 0 to 9; for example,
	 * fromOrdinal(3) gives GREEN.
	 */
	public static LightMode fromOrdinal(int ordinal) {
		for (LightMode mode : LightMode.values()) {
			if(mode.ordinal() == ordinal) {
				return mode;
			}
		}
		return null;
	}
	
	/**
	 * Returns the first mode whose code matches, or null if none does; for example, 0x13 gives
	 * YELLOWFLICKER.
	 */
	public static LightMode fromColor(int color) {
		for (LightMode mode : LightMode.values()) {
			if(mode.color  == color) {
				return mode;
			}
		}
		return null;
	}
}
