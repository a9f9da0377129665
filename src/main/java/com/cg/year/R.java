package com.cg.year;

public final class R {

    public static final class attr {
    }

    public static final class color {
        public static final int red = 2131099649;
        public static final int touming = 2131099650;
        public static final int white = 2131099648;
    }

    public static final class drawable {
        public static final int alert_dialog_icon = 2130837504;
        public static final int auto_cn_a = 2130837505;
        public static final int auto_cn_b = 2130837506;
        public static final int background_1 = 2130837507;
        public static final int background_2 = 2130837508;
        public static final int background_3 = 2130837509;
        public static final int bg_3_1024 = 2130837510;
        public static final int btn_back_cn = 2130837511;
        public static final int btn_help_cn = 2130837512;
        public static final int btn_more_cn = 2130837513;
        public static final int btn_read4me_cn = 2130837514;
        public static final int btn_read_cn = 2130837515;
        public static final int cover_1_1024 = 2130837516;
        public static final int coverflow = 2130837517;
        public static final int help_cn = 2130837518;
        public static final int home = 2130837519;
        public static final int icon = 2130837520;
        public static final int info_1_png = 2130837521;
        public static final int last = 2130837522;
        public static final int manual_cn_a = 2130837523;
        public static final int manual_cn_b = 2130837524;
        public static final int more_1_1024 = 2130837525;
        public static final int next = 2130837526;
        public static final int page_cn = 2130837527;
        public static final int pre = 2130837528;
        public static final int shelf = 2130837529;
    }

    public static final class id {
        public static final int SeekBar01 = 2131165220;
        public static final int auto_bg = 2131165184;
        public static final int auto_lang = 2131165185;
        public static final int auto_sound = 2131165187;
        public static final int auto_txt = 2131165186;
        public static final int background = 2131165206;
        public static final int book = 2131165223;
        public static final int btn_back = 2131165214;
        public static final int detail_img_bak = 2131165203;
        public static final int detail_img_txt = 2131165204;
        public static final int detail_main_back = 2131165189;
        public static final int detail_main_left = 2131165190;
        public static final int help_bg = 2131165197;
        public static final int help_home = 2131165199;
        public static final int help_lang = 2131165198;
        public static final int help_last = 2131165200;
        public static final int help_next = 2131165202;
        public static final int help_pre = 2131165201;
        public static final int index = 2131165205;
        public static final int main1 = 2131165208;
        public static final int main_buttom_page_auto = 2131165216;
        public static final int main_buttom_page_hander = 2131165217;
        public static final int main_button_page_bg = 2131165215;
        public static final int main_img = 2131165210;
        public static final int main_right_listener = 2131165211;
        public static final int main_right_reader = 2131165212;
        public static final int main_right_tohelp = 2131165213;
        public static final int main_title = 2131165209;
        public static final int more = 2131165207;
        public static final int page_home = 2131165192;
        public static final int page_lang = 2131165191;
        public static final int page_last = 2131165193;
        public static final int page_next = 2131165195;
        public static final int page_pre = 2131165194;
        public static final int page_sound = 2131165196;
        public static final int play_img_bg = 2131165218;
        public static final int play_img_txt = 2131165219;
        public static final int rocket_image = 2131165221;
        public static final int shelf_bg = 2131165222;
        public static final int story_detail = 2131165188;
    }

    public static final class layout {
        public static final int auto = 2130903040;
        public static final int detail = 2130903041;
        public static final int help = 2130903042;
        public static final int imgs = 2130903043;
        public static final int index = 2130903044;
        public static final int main = 2130903045;
        public static final int more = 2130903046;
        public static final int play = 2130903047;
        public static final int run = 2130903048;
        public static final int shelf = 2130903049;
        public static final int star = 2130903050;
    }

    public static final class raw {
        public static final int info_1_png = 2130968576;
        public static final int info_title_1_cn_mp3 = 2130968577;
        public static final int info_title_1_cn_png = 2130968578;
        public static final int sp_1_png = 2130968579;
        public static final int sp_2_png = 2130968580;
        public static final int sp_3_png = 2130968581;
        public static final int sp_4_png = 2130968582;
        public static final int sp_5_png = 2130968583;
        public static final int sp_6_png = 2130968584;
        public static final int sp_7_png = 2130968585;
        public static final int sp_8_png = 2130968586;
        public static final int spdi_1_1_cn_png = 2130968587;
        public static final int spdi_2_2_cn_png = 2130968588;
        public static final int spdi_3_3_cn_png = 2130968589;
        public static final int spdi_4_4_cn_png = 2130968590;
        public static final int spdi_5_5_cn_png = 2130968591;
        public static final int spdi_6_6_cn_png = 2130968592;
        public static final int spdi_7_7_cn_png = 2130968593;
        public static final int spdi_8_8_cn_png = 2130968594;
        public static final int spds_1_1_cn_mp3 = 2130968595;
        public static final int spds_2_2_cn_mp3 = 2130968596;
        public static final int spds_3_3_cn_mp3 = 2130968597;
        public static final int spds_4_4_cn_mp3 = 2130968598;
        public static final int spds_5_5_cn_mp3 = 2130968599;
        public static final int spds_6_6_cn_mp3 = 2130968600;
        public static final int spds_7_7_cn_mp3 = 2130968601;
        public static final int spds_8_8_cn_mp3 = 2130968602;
    }

    public static final class string {
        public static final int app_name = 2131034112;
    }

    public static final class styleable {
        public static final int Gallery_android_galleryItemBackground = 0;
        public static final int[] Gallery = {android.R.attr.galleryItemBackground};
    }
}
