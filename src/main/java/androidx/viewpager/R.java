package androidx.viewpager;

public final class R {
  private R() {}

  public static final class attr {
    public static int alpha = 2130968615;

    public static int font = 2130968795;

    public static int fontProviderAuthority = 2130968797;

    public static int fontProviderCerts = 2130968798;

    public static int fontProviderFetchStrategy = 2130968799;

    public static int fontProviderFetchTimeout = 2130968800;

    public static int fontProviderPackage = 2130968801;

    public static int fontProviderQuery = 2130968802;

    public static int fontStyle = 2130968803;

    public static int fontVariationSettings = 2130968804;

    public static int fontWeight = 2130968805;

    public static int ttcIndex = 2130969147;

    private attr() {}
  }

  public static final class color {
    public static int notification_action_color_filter = 2131100091;

    public static int notification_icon_bg_color = 2131100092;

    public static int ripple_material_light = 2131100113;

    public static int secondary_text_default_material_light = 2131100115;

    private color() {}
  }

  public static final class dimen {
    public static int compat_button_inset_horizontal_material = 2131165268;

    public static int compat_button_inset_vertical_material = 2131165269;

    public static int compat_button_padding_horizontal_material = 2131165270;

    public static int compat_button_padding_vertical_material = 2131165271;

    public static int compat_control_corner_material = 2131165272;

    public static int compat_notification_large_icon_max_height = 2131165273;

    public static int compat_notification_large_icon_max_width = 2131165274;

    public static int notification_action_icon_size = 2131165464;

    public static int notification_action_text_size = 2131165465;

    public static int notification_big_circle_margin = 2131165466;

    public static int notification_content_margin_start = 2131165467;

    public static int notification_large_icon_height = 2131165468;

    public static int notification_large_icon_width = 2131165469;

    public static int notification_main_column_padding_top = 2131165470;

    public static int notification_media_narrow_margin = 2131165471;

    public static int notification_right_icon_size = 2131165472;

    public static int notification_right_side_padding_top = 2131165473;

    public static int notification_small_icon_background_padding = 2131165474;

    public static int notification_small_icon_size_as_large = 2131165475;

    public static int notification_subtext_size = 2131165476;

    public static int notification_top_pad = 2131165477;

    public static int notification_top_pad_large_text = 2131165478;

    private dimen() {}
  }

  public static final class drawable {
    public static int notification_action_background = 2131230921;

    public static int notification_bg = 2131230922;

    public static int notification_bg_low = 2131230923;

    public static int notification_bg_low_normal = 2131230924;

    public static int notification_bg_low_pressed = 2131230925;

    public static int notification_bg_normal = 2131230926;

    public static int notification_bg_normal_pressed = 2131230927;

    public static int notification_icon_background = 2131230928;

    public static int notification_template_icon_bg = 2131230929;

    public static int notification_template_icon_low_bg = 2131230930;

    public static int notification_tile_bg = 2131230931;

    public static int notify_panel_notification_icon_bg = 2131230932;

    private drawable() {}
  }

  public static final class id {
    public static int action_container = 2131361842;

    public static int action_divider = 2131361846;

    public static int action_image = 2131361847;

    public static int action_text = 2131361858;

    public static int actions = 2131361860;

    public static int async = 2131361867;

    public static int blocking = 2131361877;

    public static int chronometer = 2131361900;

    public static int forever = 2131361969;

    public static int icon = 2131361987;

    public static int icon_group = 2131361988;

    public static int info = 2131361994;

    public static int italic = 2131361997;

    public static int line1 = 2131362005;

    public static int line3 = 2131362006;

    public static int normal = 2131362087;

    public static int notification_background = 2131362088;

    public static int notification_main_column = 2131362089;

    public static int notification_main_column_container = 2131362090;

    public static int right_icon = 2131362127;

    public static int right_side = 2131362129;

    public static int tag_transition_group = 2131362211;

    public static int tag_unhandled_key_event_manager = 2131362212;

    public static int tag_unhandled_key_listeners = 2131362213;

    public static int text = 2131362214;

    public static int text2 = 2131362215;

    public static int time = 2131362224;

    public static int title = 2131362225;

    private id() {}
  }

  public static final class integer {
    public static int status_bar_notification_info_maxnum = 2131427342;

    private integer() {}
  }

  public static final class layout {
    public static int notification_action = 2131558502;

    public static int notification_action_tombstone = 2131558503;

    public static int notification_template_custom_big = 2131558504;

    public static int notification_template_icon_group = 2131558505;

    public static int notification_template_part_chronometer = 2131558506;

    public static int notification_template_part_time = 2131558507;

    private layout() {}
  }

  public static final class string {
    public static int status_bar_notification_info_overflow = 2131755334;

    private string() {}
  }

  public static final class style {
    public static int TextAppearance_Compat_Notification = 2131820874;

    public static int TextAppearance_Compat_Notification_Info = 2131820875;

    public static int TextAppearance_Compat_Notification_Line2 = 2131820876;

    public static int TextAppearance_Compat_Notification_Time = 2131820877;

    public static int TextAppearance_Compat_Notification_Title = 2131820878;

    public static int Widget_Compat_NotificationActionContainer = 2131821046;

    public static int Widget_Compat_NotificationActionText = 2131821047;

    private style() {}
  }

  public static final class styleable {
    public static int ColorStateListItem_alpha = 2;

    public static int ColorStateListItem_android_alpha = 1;

    public static int ColorStateListItem_android_color = 0;

    public static int[] ColorStateListItem = { 16843173, 16843551, 2130968615 };

    public static int FontFamilyFont_android_font = 0;

    public static int FontFamilyFont_android_fontStyle = 2;

    public static int FontFamilyFont_android_fontVariationSettings = 4;

    public static int FontFamilyFont_android_fontWeight = 1;

    public static int FontFamilyFont_android_ttcIndex = 3;

    public static int FontFamilyFont_font = 5;

    public static int FontFamilyFont_fontStyle = 6;

    public static int FontFamilyFont_fontVariationSettings = 7;

    public static int FontFamilyFont_fontWeight = 8;

    public static int FontFamilyFont_ttcIndex = 9;

    public static int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130968795, 2130968803, 2130968804, 2130968805, 2130969147 };

    public static int FontFamily_fontProviderAuthority = 0;

    public static int FontFamily_fontProviderCerts = 1;

    public static int FontFamily_fontProviderFetchStrategy = 2;

    public static int FontFamily_fontProviderFetchTimeout = 3;

    public static int FontFamily_fontProviderPackage = 4;

    public static int FontFamily_fontProviderQuery = 5;

    public static int[] FontFamily = { 2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130968802 };

    public static int GradientColor_android_centerColor = 7;

    public static int GradientColor_android_centerX = 3;

    public static int GradientColor_android_centerY = 4;

    public static int GradientColor_android_endColor = 1;

    public static int GradientColor_android_endX = 10;

    public static int GradientColor_android_endY = 11;

    public static int GradientColor_android_gradientRadius = 5;

    public static int GradientColor_android_startColor = 0;

    public static int GradientColor_android_startX = 8;

    public static int GradientColor_android_startY = 9;

    public static int GradientColor_android_tileMode = 6;

    public static int GradientColor_android_type = 2;

    public static int[] GradientColor = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };

    public static int GradientColorItem_android_color = 0;

    public static int GradientColorItem_android_offset = 1;

    public static int[] GradientColorItem = { 16843173, 16844052 };

    private styleable() {}
  }
}
