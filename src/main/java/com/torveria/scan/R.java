package com.torveria.scan;

public final class R {
  private R() {}

  public static final class color {
    public static final int color_more_blue=0x7f060042;
    public static final int czxing_background_touch_normal=0x7f060045;
    public static final int czxing_background_touch_press=0x7f060046;
    public static final int czxing_black=0x7f060047;
    public static final int czxing_button_normal=0x7f060048;
    public static final int czxing_button_press=0x7f060049;
    public static final int czxing_color_accent=0x7f06004a;
    public static final int czxing_color_primary=0x7f06004b;
    public static final int czxing_color_primaryDark=0x7f06004c;
    public static final int czxing_line_border=0x7f06004d;
    public static final int czxing_line_corner=0x7f06004e;
    public static final int czxing_line_mask=0x7f06004f;
    public static final int czxing_scan_1=0x7f060050;
    public static final int czxing_scan_2=0x7f060051;
    public static final int czxing_scan_3=0x7f060052;
    public static final int czxing_text_big=0x7f060053;
    public static final int czxing_text_normal=0x7f060054;

    private color() {}
  }

  public static final class drawable {
    public static final int background_button=0x7f08005f;
    public static final int background_touch_view=0x7f080060;
    public static final int ic_arrow_back_black_24dp=0x7f080089;
    public static final int ic_highlight_black_close_24dp=0x7f08008f;
    public static final int ic_highlight_black_open_24dp=0x7f080090;

    private drawable() {}
  }

  public static final class raw {
    public static final int voice_correct=0x7f0f0002;

    private raw() {}
  }

  public static final class string {
    public static final int QRCode=0x7f100000;
    public static final int album=0x7f1000c5;
    public static final int copy=0x7f1000e6;
    public static final int czxing_click_close_flash_light=0x7f1000f1;
    public static final int czxing_click_open_flash_light=0x7f1000f2;
    public static final int czxing_scan_notice=0x7f1000f3;
    public static final int module_name=0x7f10010a;

    private string() {}
  }

  public static final class style {
    public static final int ScanResultTheme=0x7f1100fd;
    public static final int ScanTheme=0x7f1100fe;

    private style() {}
  }
}
