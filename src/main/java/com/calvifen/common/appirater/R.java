package com.calvifen.common.appirater;

public final class R {
    public static final class anim {
        public static final int push_left_out = 2130968588;
        public static final int push_right_out = 2130968589;
    }
    public static final class drawable {
        public static final int api_rater_icon_coeur = 2130837575;
        public static final int api_rater_icon_coeur_casse = 2130837576;
        public static final int appirater_background = 2130837577;
        public static final int appirater_close = 2130837578;
        public static final int appirater_dislike = 2130837579;
        public static final int appirater_like = 2130837580;
        public static final int appirater_ratingbar = 2130837581;
        public static final int appirater_spacing_small = 2130837582;
        public static final int appirater_star_rate = 2130837583;
        public static final int appirater_star_rate_active = 2130837584;
    }
    public static final class dimen {
        public static final int appirater_spacing_big = 2131427403;
        public static final int appirater_spacing_medium = 2131427404;
        public static final int appirater_spacing_small = 2131427405;
        public static final int appirater_text_big = 2131427406;
        public static final int appirater_text_medium = 2131427407;
        public static final int appirater_text_small = 2131427408;
    }
    public static final class id {
        public static final int appirater_description = 2131689683;
        public static final int appirater_hate_button = 2131689686;
        public static final int appirater_layout = 2131689677;
        public static final int appirater_love_button = 2131689685;
        public static final int appirater_negative_button = 2131689679;
        public static final int appirater_neutral_button = 2131689680;
        public static final int appirater_never_button = 2131689681;
        public static final int appirater_positive_button = 2131689678;
        public static final int appirater_ratingbar = 2131689684;
        public static final int appirater_title = 2131689682;
    }
    public static final class string {
        public static final int appirater_description_v3 = 2131230972;
        public static final int appirater_dislike = 2131230876;
        public static final int appirater_email = 2131230877;
        public static final int appirater_email_contact_us = 2131230878;
        public static final int appirater_email_subject = 2131230879;
        public static final int appirater_email_text = 2131230880;
        public static final int appirater_like = 2131230881;
        public static final int appirater_neutral = 2131230882;
        public static final int appirater_never = 2131230883;
        public static final int appirater_never_v3 = 2131230973;
        public static final int appirater_title = 2131230884;
        public static final int appirater_title_v3 = 2131230974;
        public static final int appirater_v4_hate_button_title = 2131230885;
        public static final int appirater_v4_love_button_title = 2131230886;
    }
    public static final class layout {
        public static final int appirater_layout = 2130903083;
        public static final int appirater_layout_v3 = 2130903084;
        public static final int appirater_layout_v4 = 2130903085;
    }
}
