package fm.jiecao.jcvideoplayer_lib;

public final class R {
    public static final class drawable {
        public static final int corners_check_bg = 2130837652;
        public static final int icon_pause = 2130837735;
        public static final int icon_play = 2130837736;
        public static final int ic_launcher = 2130837681;
        public static final int jc_back = 2130837749;
        public static final int jc_backward_icon = 2130837750;
        public static final int jc_click_error_selector = 2130837751;
        public static final int jc_click_pause_selector = 2130837752;
        public static final int jc_click_play_selector = 2130837753;
        public static final int jc_dialog_progress = 2130837754;
        public static final int jc_dialog_progress_bg = 2130837755;
        public static final int jc_enlarge = 2130837756;
        public static final int jc_error_normal = 2130837757;
        public static final int jc_error_pressed = 2130837758;
        public static final int jc_forward_icon = 2130837759;
        public static final int jc_loading = 2130837760;
        public static final int jc_loading_bg = 2130837761;
        public static final int jc_pause_normal = 2130837762;
        public static final int jc_pause_pressed = 2130837763;
        public static final int jc_play_normal = 2130837764;
        public static final int jc_play_pressed = 2130837765;
        public static final int jc_progress = 2130837766;
        public static final int jc_seek_progress = 2130837767;
        public static final int jc_seek_thumb = 2130837768;
        public static final int jc_seek_thumb_normal = 2130837769;
        public static final int jc_seek_thumb_pressed = 2130837770;
        public static final int jc_shrink = 2130837771;
        public static final int jc_title_bg = 2130837772;
        public static final int jc_volume_icon = 2130837773;
        public static final int jc_volume_progress_bg = 2130837774;
        public static final int xly_1n14 = 2130838023;
        public static final int xly_1n15 = 2130838024;
        public static final int xly_1n16 = 2130838025;
        public static final int xly_1n17 = 2130838026;
        public static final int xly_1n18 = 2130838027;
        public static final int xueliyunnew = 2130838037;
    }

    public static final class dimen {
        public static final int jc_progress_dialog_margin_top = 2131165285;
        public static final int jc_volume_dialog_margin_left = 2131165286;
    }

    public static final class style {
        public static final int jc_style_dialog_progress = 2131231093;
        public static final int jc_vertical_progressBar = 2131231094;
        public static final int jc_popup_toast_anim = 2131231092;
    }

    public static final class id {
        public static final int start = 2131493425;
        public static final int fullscreen = 2131493422;
        public static final int loading = 2131493424;
        public static final int title = 2131492887;
        public static final int surface_container = 2131493417;
        public static final int layout_top = 2131493423;
        public static final int thumb = 2131493427;
        public static final int total = 2131493421;
        public static final int bottom_progressbar = 2131493431;
        public static final int progress = 2131493420;
        public static final int layout_bottom = 2131493418;
        public static final int back = 2131493241;
        public static final int cover = 2131493426;
        public static final int current = 2131493419;
        public static final int checkSubject = 2131493430;
        public static final int iv_play = 2131493428;
        public static final int iv_next = 2131493429;
        public static final int place = 2131493432;
        public static final int duration_image_tip = 2131493433;
        public static final int tv_current = 2131493434;
        public static final int tv_duration = 2131493435;
        public static final int duration_progressbar = 2131493436;
        public static final int volume_progressbar = 2131493437;
    }

    public static final class layout {
        public static final int jc_layout_base = 2130903206;
        public static final int jc_layout_standard = 2130903207;
        public static final int jc_progress_dialog = 2130903208;
        public static final int jc_volume_dialog = 2130903209;
    }

    public static final class string {
        public static final int tips_not_wifi_cancel = 2131099677;
        public static final int tips_not_wifi_confirm = 2131099678;
        public static final int no_url = 2131099675;
        public static final int tips_not_wifi = 2131099676;
    }
}
