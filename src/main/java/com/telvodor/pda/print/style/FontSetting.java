/*
 * Holds one text layout: a font, a start position, and width and height scales. Each constructor
 * sets only one font field, either the CpclCommand one or the TscCommand one, and leaves the other
 * null, so readers must check which one is present.
 */
package com.telvodor.pda.print.style;

import com.telvodor.pda.print.command.CpclCommand;
import com.telvodor.pda.print.command.TscCommand;

public class FontSetting {
    public CpclCommand.TEXT_FONT font;
    public TscCommand.FONTTYPE tscFont;
    public int widthScale, heightScale;
    public int xPos, yPos;

    public FontSetting(CpclCommand.TEXT_FONT font, int xPos, int yPos, int widthScale, int heightScale) {
        this.font = font;
        this.xPos = xPos;
        this.yPos = yPos;
        this.widthScale = widthScale;
        this.heightScale = heightScale;
    }

    public FontSetting(TscCommand.FONTTYPE tscFont, int xPos, int yPos, int widthScale, int heightScale) {
        this.tscFont = tscFont;
        this.xPos = xPos;
        this.yPos = yPos;
        this.widthScale = widthScale;
        this.heightScale = heightScale;
    }
}
