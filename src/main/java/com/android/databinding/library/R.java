package com.android.databinding.library;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int action_container = 2131230757;
        public static final int action_divider = 2131230759;
        public static final int action_image = 2131230760;
        public static final int action_text = 2131230766;
        public static final int actions = 2131230767;
        public static final int async = 2131230819;
        public static final int blocking = 2131230839;
        public static final int chronometer = 2131231002;
        public static final int dataBinding = 2131231081;
        public static final int forever = 2131231279;
        public static final int icon = 2131231342;
        public static final int icon_group = 2131231343;
        public static final int info = 2131231385;
        public static final int italic = 2131231393;
        public static final int line1 = 2131231524;
        public static final int line3 = 2131231525;
        public static final int normal = 2131231755;
        public static final int notification_background = 2131231760;
        public static final int notification_main_column = 2131231764;
        public static final int notification_main_column_container = 2131231765;
        public static final int right_icon = 2131232006;
        public static final int right_side = 2131232014;
        public static final int text = 2131232264;
        public static final int text2 = 2131232265;
        public static final int time = 2131232285;
        public static final int title = 2131232289;

        private id() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131362198;
        public static final int notification_action_tombstone = 2131362199;
        public static final int notification_template_custom_big = 2131362206;
        public static final int notification_template_icon_group = 2131362207;
        public static final int notification_template_part_chronometer = 2131362211;
        public static final int notification_template_part_time = 2131362212;

        private layout() {
        }
    }

    public static final class dimen {
        public static final int notification_large_icon_width = 2131100139;
        public static final int notification_big_circle_margin = 2131100136;
        public static final int notification_right_icon_size = 2131100142;
        public static final int notification_small_icon_background_padding = 2131100144;
        public static final int notification_small_icon_size_as_large = 2131100145;
        public static final int notification_media_narrow_margin = 2131100141;
        public static final int notification_top_pad = 2131100147;
        public static final int notification_large_icon_height = 2131100138;
        public static final int compat_button_inset_horizontal_material = 2131099872;
        public static final int compat_button_inset_vertical_material = 2131099873;
        public static final int compat_button_padding_horizontal_material = 2131099874;
        public static final int compat_button_padding_vertical_material = 2131099875;
        public static final int compat_control_corner_material = 2131099876;
        public static final int notification_action_icon_size = 2131100134;
        public static final int notification_action_text_size = 2131100135;
        public static final int notification_content_margin_start = 2131100137;
        public static final int notification_main_column_padding_top = 2131100140;
        public static final int notification_right_side_padding_top = 2131100143;
        public static final int notification_subtext_size = 2131100146;
        public static final int notification_top_pad_large_text = 2131100148;

        private dimen() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034337;
        public static final int notification_icon_bg_color = 2131034338;
        public static final int ripple_material_light = 2131034376;
        public static final int secondary_text_default_material_light = 2131034380;

        private color() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131624583;

        private string() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165905;
        public static final int notification_bg = 2131165906;
        public static final int notification_bg_low = 2131165907;
        public static final int notification_bg_low_normal = 2131165908;
        public static final int notification_bg_low_pressed = 2131165909;
        public static final int notification_bg_normal = 2131165910;
        public static final int notification_bg_normal_pressed = 2131165911;
        public static final int notification_icon_background = 2131165912;
        public static final int notification_template_icon_bg = 2131165913;
        public static final int notification_template_icon_low_bg = 2131165914;
        public static final int notification_tile_bg = 2131165915;
        public static final int notify_panel_notification_icon_bg = 2131165916;

        private drawable() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131296267;

        private integer() {
        }
    }

    public static final class styleable {
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#font}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * @attr name android:font
         */
        public static final int FontFamilyFont_android_font = 0;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#fontStyle}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * @attr name android:fontStyle
         */
        public static final int FontFamilyFont_android_fontStyle = 2;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#fontVariationSettings}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * @attr name android:fontVariationSettings
         */
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#fontWeight}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * @attr name android:fontWeight
         */
        public static final int FontFamilyFont_android_fontWeight = 1;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#ttcIndex}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * @attr name android:ttcIndex
         */
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        /**
         * Attributes that can be used with a FontFamilyFont.
         */
        public static final int[] FontFamilyFont = {
                16844082, 16844083, 16844095, 16844143, 16844144,
                2130903328, 2130903336, 2130903337, 2130903338, 2130903847
        };
        /**
         * Attributes that can be used with a FontFamily.
         */
        public static final int[] FontFamily = {
                2130903330, 2130903331, 2130903332, 2130903333, 2130903334, 2130903335
        };

        private styleable() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131689770;
        public static final int TextAppearance_Compat_Notification_Info = 2131689771;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689773;
        public static final int TextAppearance_Compat_Notification_Time = 2131689776;
        public static final int TextAppearance_Compat_Notification_Title = 2131689778;
        public static final int Widget_Compat_NotificationActionContainer = 2131689903;
        public static final int Widget_Compat_NotificationActionText = 2131689904;

        private style() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {
        }
    }

    public static final class attr {
        public static final int font = 2130903328;
        public static final int fontProviderAuthority = 2130903330;
        public static final int fontProviderCerts = 2130903331;
        public static final int fontProviderFetchStrategy = 2130903332;
        public static final int fontProviderFetchTimeout = 2130903333;
        public static final int fontProviderPackage = 2130903334;
        public static final int fontProviderQuery = 2130903335;
        public static final int fontStyle = 2130903336;
        public static final int fontWeight = 2130903338;

        private attr() {
        }
    }
}
