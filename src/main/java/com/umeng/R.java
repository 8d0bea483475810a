package com.umeng;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int umeng_socialize_back_icon = 2131231177;
        public static final int umeng_socialize_btn_bg = 2131231178;
        public static final int umeng_socialize_copy = 2131231179;
        public static final int umeng_socialize_copyurl = 2131231180;
        public static final int umeng_socialize_delete = 2131231181;
        public static final int umeng_socialize_edit_bg = 2131231182;
        public static final int umeng_socialize_menu_default = 2131231184;
        public static final int umeng_socialize_more = 2131231185;
        public static final int umeng_socialize_share_music = 2131231188;
        public static final int umeng_socialize_share_video = 2131231189;
        public static final int umeng_socialize_share_web = 2131231190;
    }

    public static final class id {
        private id() {}

        public static final int progress_bar_parent = 2131362624;
        public static final int root = 2131362661;
        public static final int socialize_image_view = 2131362872;
        public static final int socialize_text_view = 2131362873;
        public static final int umeng_back = 2131363133;
        public static final int umeng_del = 2131363134;
        public static final int umeng_image_edge = 2131363135;
        public static final int umeng_share_btn = 2131363136;
        public static final int umeng_share_icon = 2131363137;
        public static final int umeng_socialize_follow = 2131363138;
        public static final int umeng_socialize_follow_check = 2131363139;
        public static final int umeng_socialize_share_bottom_area = 2131363140;
        public static final int umeng_socialize_share_edittext = 2131363141;
        public static final int umeng_socialize_share_titlebar = 2131363142;
        public static final int umeng_socialize_share_word_num = 2131363143;
        public static final int umeng_socialize_titlebar = 2131363144;
        public static final int umeng_title = 2131363145;
        public static final int umeng_web_title = 2131363146;
        public static final int webView = 2131363192;
    }

    public static final class layout {
        private layout() {}

        public static final int socialize_share_menu_item = 2131558708;
        public static final int umeng_socialize_oauth_dialog = 2131558736;
        public static final int umeng_socialize_share = 2131558737;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131886206;
        public static final int umeng_socialize_sharetodouban = 2131886910;
        public static final int umeng_socialize_sharetolinkin = 2131886911;
        public static final int umeng_socialize_sharetorenren = 2131886912;
        public static final int umeng_socialize_sharetosina = 2131886913;
        public static final int umeng_socialize_sharetotencent = 2131886914;
        public static final int umeng_socialize_sharetotwitter = 2131886915;
    }

    public static final class style {
        private style() {}

        public static final int Theme_UMDefault = 2131952282;
        public static final int umeng_socialize_popup_dialog = 2131952735;
    }
}
