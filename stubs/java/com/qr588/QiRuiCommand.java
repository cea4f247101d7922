// Stand-in of the QR-588 printer SDK's command builder (not on any registry): each method returns
// the bytes of its printer command, plain TSPL-like text built from its arguments; a picture's
// size stands in for its pixels. The paper check answers from the state read off the port.
package com.qr588;

import android.graphics.Bitmap;
import java.nio.charset.StandardCharsets;

public class QiRuiCommand {
    private boolean portReady;

    private static byte[] command(String text) {
        return (text + "\r\n").getBytes(StandardCharsets.UTF_8);
    }

    public void QiRui_PrinterState(PrintPort port) {
        portReady = port != null && port.isConnected();
    }

    /** 1 when the printer answered with paper loaded, -1 when it could not be read. */
    public int QiRui_CheckPaper() {
        return portReady ? 1 : -1;
    }

    public byte[] QiRui_CreatePage(int width, int height) {
        return command("SIZE " + width + " mm," + height + " mm");
    }

    public byte[] QiRui_Direction(int direction, int mirror) {
        return command("DIRECTION " + direction + "," + mirror);
    }

    public byte[] QiRui_SetGap(boolean gap) {
        return command(gap ? "GAP 2 mm,0 mm" : "GAP 0 mm,0 mm");
    }

    public byte[] QiRui_Speed(int speed) {
        return command("SPEED " + speed);
    }

    public byte[] QiRui_Density(int density) {
        return command("DENSITY " + density);
    }

    public byte[] QiRui_Cls() {
        return command("CLS");
    }

    public byte[] QiRui_DrawPic(int x, int y, Bitmap bitmap) {
        return command("BITMAP " + x + "," + y + "," + bitmap.getWidth() + "," + bitmap.getHeight());
    }

    public byte[] QiRui_Text(int x, int y, String font, int rotation, int xMultiple, int yMultiple, boolean reverse, String text) {
        return command("TEXT " + x + "," + y + ",\"" + font + "\"," + rotation + "," + xMultiple + "," + yMultiple
                + ",\"" + text + "\"" + (reverse ? "\r\nREVERSE " + x + "," + y : ""));
    }

    public byte[] QiRui_Textbox(int x, int y, String font, int rotation, boolean reverse, int xMultiple, int yMultiple,
                                int width, int lineHeight, String text) {
        return command("BLOCK " + x + "," + y + "," + width + "," + lineHeight + ",\"" + font + "\"," + rotation + ","
                + xMultiple + "," + yMultiple + "," + (reverse ? 1 : 0) + ",\"" + text + "\"");
    }

    public byte[] QiRui_DrawBox(int x, int y, int xEnd, int yEnd, int thickness, int radius) {
        return command("BOX " + x + "," + y + "," + xEnd + "," + yEnd + "," + thickness + "," + radius);
    }

    public byte[] QiRui_DrawLine(int x, int y, int xEnd, int yEnd, int width, int style) {
        return command("LINE " + x + "," + y + "," + xEnd + "," + yEnd + "," + width + "," + style);
    }

    public byte[] QiRui_DrawBar(int x, int y, int rotation, int height, int narrow, int readable, int wide, String content) {
        return command("BARCODE " + x + "," + y + ",\"128\"," + height + "," + readable + "," + rotation + ","
                + narrow + "," + wide + ",\"" + content + "\"");
    }

    public byte[] QiRui_PrintPage(int copies) {
        return command("PRINT " + copies);
    }
}
