package com.shockwave.pdfium;

public final class R {
    public static final class attr {
        public static final int font = 0x7f010134;
        public static final int fontProviderAuthority = 0x7f01012d;
        public static final int fontProviderCerts = 0x7f010130;
        public static final int fontProviderFetchStrategy = 0x7f010131;
        public static final int fontProviderFetchTimeout = 0x7f010132;
        public static final int fontProviderPackage = 0x7f01012e;
        public static final int fontProviderQuery = 0x7f01012f;
        public static final int fontStyle = 0x7f010133;
        public static final int fontWeight = 0x7f010135;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f0c0000;
    }
    public static final class color {
        public static final int notification_action_color_filter = 0x7f0e0000;
        public static final int notification_icon_bg_color = 0x7f0e006f;
        public static final int notification_material_background_media_default_color = 0x7f0e0070;
        public static final int primary_text_default_material_dark = 0x7f0e0080;
        public static final int ripple_material_light = 0x7f0e0086;
        public static final int secondary_text_default_material_dark = 0x7f0e0087;
        public static final int secondary_text_default_material_light = 0x7f0e0088;
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f0a00ea;
        public static final int compat_button_inset_vertical_material = 0x7f0a00eb;
        public static final int compat_button_padding_horizontal_material = 0x7f0a00ec;
        public static final int compat_button_padding_vertical_material = 0x7f0a00ed;
        public static final int compat_control_corner_material = 0x7f0a00ee;
        public static final int notification_action_icon_size = 0x7f0a011a;
        public static final int notification_action_text_size = 0x7f0a011b;
        public static final int notification_big_circle_margin = 0x7f0a011c;
        public static final int notification_content_margin_start = 0x7f0a001a;
        public static final int notification_large_icon_height = 0x7f0a011d;
        public static final int notification_large_icon_width = 0x7f0a011e;
        public static final int notification_main_column_padding_top = 0x7f0a001b;
        public static final int notification_media_narrow_margin = 0x7f0a001c;
        public static final int notification_right_icon_size = 0x7f0a011f;
        public static final int notification_right_side_padding_top = 0x7f0a0018;
        public static final int notification_small_icon_background_padding = 0x7f0a0120;
        public static final int notification_small_icon_size_as_large = 0x7f0a0121;
        public static final int notification_subtext_size = 0x7f0a0122;
        public static final int notification_top_pad = 0x7f0a0123;
        public static final int notification_top_pad_large_text = 0x7f0a0124;
    }
    public static final class drawable {
        public static final int notification_action_background = 0x7f020102;
        public static final int notification_bg = 0x7f020103;
        public static final int notification_bg_low = 0x7f020104;
        public static final int notification_bg_low_normal = 0x7f020105;
        public static final int notification_bg_low_pressed = 0x7f020106;
        public static final int notification_bg_normal = 0x7f020107;
        public static final int notification_bg_normal_pressed = 0x7f020108;
        public static final int notification_icon_background = 0x7f020109;
        public static final int notification_template_icon_bg = 0x7f0201ca;
        public static final int notification_template_icon_low_bg = 0x7f0201cb;
        public static final int notification_tile_bg = 0x7f02010a;
        public static final int notify_panel_notification_icon_bg = 0x7f02010b;
    }
    public static final class id {
        public static final int action0 = 0x7f0f0178;
        public static final int action_container = 0x7f0f0175;
        public static final int action_divider = 0x7f0f017c;
        public static final int action_image = 0x7f0f0176;
        public static final int action_text = 0x7f0f0177;
        public static final int actions = 0x7f0f0184;
        public static final int async = 0x7f0f0050;
        public static final int blocking = 0x7f0f0051;
        public static final int cancel_action = 0x7f0f0179;
        public static final int chronometer = 0x7f0f0180;
        public static final int end_padder = 0x7f0f0186;
        public static final int forever = 0x7f0f0052;
        public static final int icon = 0x7f0f0079;
        public static final int icon_group = 0x7f0f0185;
        public static final int info = 0x7f0f0181;
        public static final int italic = 0x7f0f0053;
        public static final int line1 = 0x7f0f0007;
        public static final int line3 = 0x7f0f0008;
        public static final int media_actions = 0x7f0f017b;
        public static final int normal = 0x7f0f0029;
        public static final int notification_background = 0x7f0f0182;
        public static final int notification_main_column = 0x7f0f017e;
        public static final int notification_main_column_container = 0x7f0f017d;
        public static final int right_icon = 0x7f0f0183;
        public static final int right_side = 0x7f0f017f;
        public static final int status_bar_latest_event_content = 0x7f0f017a;
        public static final int text = 0x7f0f0012;
        public static final int text2 = 0x7f0f0013;
        public static final int time = 0x7f0f00c3;
        public static final int title = 0x7f0f0016;
    }
    public static final class integer {
        public static final int cancel_button_image_alpha = 0x7f0d0006;
        public static final int status_bar_notification_info_maxnum = 0x7f0d000b;
    }
    public static final class layout {
        public static final int notification_action = 0x7f040059;
        public static final int notification_action_tombstone = 0x7f04005a;
        public static final int notification_media_action = 0x7f04005b;
        public static final int notification_media_cancel_action = 0x7f04005c;
        public static final int notification_template_big_media = 0x7f04005d;
        public static final int notification_template_big_media_custom = 0x7f04005e;
        public static final int notification_template_big_media_narrow = 0x7f04005f;
        public static final int notification_template_big_media_narrow_custom = 0x7f040060;
        public static final int notification_template_custom_big = 0x7f040061;
        public static final int notification_template_icon_group = 0x7f040062;
        public static final int notification_template_lines_media = 0x7f040063;
        public static final int notification_template_media = 0x7f040064;
        public static final int notification_template_media_custom = 0x7f040065;
        public static final int notification_template_part_chronometer = 0x7f040066;
        public static final int notification_template_part_time = 0x7f040067;
    }
    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7f090025;
    }
    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f0b0087;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0b0088;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0b0089;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0b0120;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0b0121;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0b008a;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0b008b;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0b008c;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0b008d;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0b008e;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0b008f;
        public static final int Widget_Compat_NotificationActionText = 0x7f0b0090;
    }
    public static final class styleable {
        public static final int[] FontFamily = { 0x7f01012d, 0x7f01012e, 0x7f01012f, 0x7f010130, 0x7f010131, 0x7f010132 };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int[] FontFamilyFont = { 0x01010532, 0x01010533, 0x0101053f, 0x7f010133, 0x7f010134, 0x7f010135 };
        public static final int FontFamilyFont_font = 4;
        public static final int FontFamilyFont_fontStyle = 3;
        public static final int FontFamilyFont_fontWeight = 5;
    }
}
