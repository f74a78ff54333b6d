package com.rentevo.cartoonwars.gunner.cn;

public final class R {

    public static final class anim {
        public static final int alpha = 2130968576;
        public static final int slide_down = 2130968577;
        public static final int slide_up = 2130968578;
    }

    public static final class attr {
    }

    public static final class drawable {
        public static final int alertbg = 2130837504;
        public static final int auth_bg = 2130837505;
        public static final int auth_ci = 2130837506;
        public static final int auth_tit = 2130837507;
        public static final int back_b = 2130837508;
        public static final int back_button = 2130837509;
        public static final int back_clicked = 2130837510;
        public static final int banner = 2130837511;
        public static final int bar = 2130837512;
        public static final int btt_disable = 2130837513;
        public static final int btt_normal = 2130837514;
        public static final int btt_touch = 2130837515;
        public static final int cartoonwarsbback = 2130837516;
        public static final int cartoonwarsbg = 2130837517;
        public static final int cartoonwarsbgo = 2130837518;
        public static final int certi_button = 2130837519;
        public static final int default_loading = 2130837520;
        public static final int frame = 2130837521;
        public static final int rentevo_live = 2130837522;
        public static final int rentevo_live_1 = 2130837523;
        public static final int rentevo_live_button = 2130837524;
        public static final int home_b = 2130837525;
        public static final int home_button = 2130837526;
        public static final int home_clicked = 2130837527;
        public static final int icon = 2130837528;
        public static final int inputback = 2130837529;
        public static final int loading = 2130837530;
        public static final int news = 2130837531;
        public static final int title = 2130837532;
    }

    public static final class id {
        public static final int CertifiYes = 2131230730;
        public static final int CertifiYes1 = 2131230731;
        public static final int CertificationFrame = 2131230724;
        public static final int ConfirmOk = 2131230742;
        public static final int FrameNews = 2131230747;
        public static final int GL2JNIView = 2131230743;
        public static final int SmsCancel = 2131230739;
        public static final int SmsYes = 2131230738;
        public static final int SurfaceView01 = 2131230752;
        public static final int UIView01 = 2131230744;
        public static final int button_cancle = 2131230750;
        public static final int button_go = 2131230748;
        public static final int button_news = 2131230749;
        public static final int certiTop = 2131230726;
        public static final int certifiConfirmLayout = 2131230740;
        public static final int certifiConfirmText = 2131230741;
        public static final int certifiSelectLayout = 2131230725;
        public static final int certificationText = 2131230737;
        public static final int check1 = 2131230729;
        public static final int closeCancel = 2131230735;
        public static final int closeYes = 2131230734;
        public static final int drmFrame = 2131230723;
        public static final int drm_progress = 16842752;
        public static final int gameCloseLayout = 2131230732;
        public static final int gameCloseText = 2131230733;
        public static final int gestures = 2131230751;
        public static final int number_edit = 2131230746;
        public static final int progressBar1 = 2131230721;
        public static final int progress_small = 16842753;
        public static final int rankwebview = 2131230720;
        public static final int smsSelectLayout = 2131230736;
        public static final int term = 2131230727;
        public static final int textView1 = 2131230755;
        public static final int textView3 = 2131230722;
        public static final int text_edit = 2131230745;
        public static final int titleImg = 2131230753;
        public static final int versionTxt = 2131230754;
        public static final int webcommentpopup = 2131230756;
        public static final int webcommentpopupno = 2131230759;
        public static final int webcommentpopupyes = 2131230758;
        public static final int webcommentpopupyesorno = 2131230757;
        public static final int wv1 = 2131230728;
    }

    public static final class layout {
        public static final int dialog = 2130903040;
        public static final int dialog_en = 2130903041;
        public static final int drmview = 2130903042;
        public static final int main = 2130903043;
        public static final int main_en = 2130903044;
        public static final int main_gesture = 2130903045;
        public static final int progressdialog = 2130903046;
        public static final int progressdialog_en = 2130903047;
        public static final int webcomment = 2130903048;
    }

    public static final class raw {
        public static final int bgm0 = 2131099648;
        public static final int bgm1 = 2131099649;
        public static final int bgm2 = 2131099650;
        public static final int gestures = 2131099651;
        public static final int s000 = 2131099652;
        public static final int s002 = 2131099653;
        public static final int s003 = 2131099654;
        public static final int s004 = 2131099655;
        public static final int s005 = 2131099656;
        public static final int s006 = 2131099657;
        public static final int s007 = 2131099658;
        public static final int s008 = 2131099659;
        public static final int s009 = 2131099660;
        public static final int s010 = 2131099661;
        public static final int s011 = 2131099662;
        public static final int s012 = 2131099663;
        public static final int s013 = 2131099664;
        public static final int s014 = 2131099665;
        public static final int s015 = 2131099666;
        public static final int s016 = 2131099667;
        public static final int s017 = 2131099668;
        public static final int s018 = 2131099669;
        public static final int s019 = 2131099670;
        public static final int s020 = 2131099671;
        public static final int s021 = 2131099672;
        public static final int s022 = 2131099673;
        public static final int s023 = 2131099674;
        public static final int s024 = 2131099675;
        public static final int s025 = 2131099676;
        public static final int s026 = 2131099677;
        public static final int s027 = 2131099678;
        public static final int s028 = 2131099679;
        public static final int s029 = 2131099680;
        public static final int s030 = 2131099681;
        public static final int s031 = 2131099682;
        public static final int s032 = 2131099683;
        public static final int s033 = 2131099684;
        public static final int s034 = 2131099685;
        public static final int s035 = 2131099686;
        public static final int s036 = 2131099687;
        public static final int s037 = 2131099688;
        public static final int s038 = 2131099689;
        public static final int s039 = 2131099690;
        public static final int s040 = 2131099691;
        public static final int s041 = 2131099692;
        public static final int s042 = 2131099693;
        public static final int s043 = 2131099694;
        public static final int s044 = 2131099695;
        public static final int s045 = 2131099696;
        public static final int s046 = 2131099697;
    }

    public static final class string {
        public static final int alert_msg_all_slot_full = 2131165250;
        public static final int alert_msg_buy_enchant = 2131165283;
        public static final int alert_msg_buy_gold = 2131165242;
        public static final int alert_msg_cancel = 2131165231;
        public static final int alert_msg_change = 2131165258;
        public static final int alert_msg_change_difficulty = 2131165257;
        public static final int alert_msg_comment = 2131165276;
        public static final int alert_msg_comment_title = 2131165274;
        public static final int alert_msg_connect_ranking_server = 2131165261;
        public static final int alert_msg_continue_game = 2131165260;
        public static final int alert_msg_data_initialized = 2131165259;
        public static final int alert_msg_earn_gold_through_rentevo = 2131165221;
        public static final int alert_msg_earn_gold_through_tapjoy = 2131165220;
        public static final int alert_msg_enchant_stone_success_deposit = 2131165280;
        public static final int alert_msg_export = 2131165266;
        public static final int alert_msg_export_data = 2131165264;
        public static final int alert_msg_export_data_to_server = 2131165265;
        public static final int alert_msg_export_successfully = 2131165270;
        public static final int alert_msg_full_upgraded = 2131165247;
        public static final int alert_msg_game_really_quit = 2131165262;
        public static final int alert_msg_game_save = 2131165245;
        public static final int alert_msg_gift_enchant = 2131165281;
        public static final int alert_msg_gift_gold = 2131165222;
        public static final int alert_msg_gold_success_deposit = 2131165219;
        public static final int alert_msg_goto_main_menu = 2131165252;
        public static final int alert_msg_import = 2131165269;
        public static final int alert_msg_import_data = 2131165267;
        public static final int alert_msg_import_data_from_server = 2131165268;
        public static final int alert_msg_level_one = 2131165249;
        public static final int alert_msg_memory_error = 2131165263;
        public static final int alert_msg_network_error_1 = 2131165232;
        public static final int alert_msg_network_error_15000 = 2131165239;
        public static final int alert_msg_network_error_2 = 2131165233;
        public static final int alert_msg_network_error_3 = 2131165234;
        public static final int alert_msg_network_error_4 = 2131165235;
        public static final int alert_msg_network_error_5 = 2131165236;
        public static final int alert_msg_network_error_6 = 2131165237;
        public static final int alert_msg_network_error_7 = 2131165238;
        public static final int alert_msg_network_signal_poor = 2131165218;
        public static final int alert_msg_new_game = 2131165255;
        public static final int alert_msg_no = 2131165228;
        public static final int alert_msg_not_enough_enchant_stone = 2131165282;
        public static final int alert_msg_not_enough_gold = 2131165241;
        public static final int alert_msg_notice = 2131165240;
        public static final int alert_msg_ok = 2131165230;
        public static final int alert_msg_one_weapon = 2131165248;
        public static final int alert_msg_overwrite_saved_game = 2131165254;
        public static final int alert_msg_purchase = 2131165225;
        public static final int alert_msg_purchase_item_description = 2131165224;
        public static final int alert_msg_purchase_item_for_price = 2131165223;
        public static final int alert_msg_quit = 2131165253;
        public static final int alert_msg_quit_game = 2131165251;
        public static final int alert_msg_receive_gift_warning = 2131165273;
        public static final int alert_msg_reconfirm_change_difficulty = 2131165229;
        public static final int alert_msg_reconfirm_new_game = 2131165226;
        public static final int alert_msg_restoration_fail = 2131165272;
        public static final int alert_msg_retrieved_successfully = 2131165271;
        public static final int alert_msg_review_comment = 2131165275;
        public static final int alert_msg_saved = 2131165246;
        public static final int alert_msg_start_new_game = 2131165256;
        public static final int alert_msg_survival_mode = 2131165243;
        public static final int alert_msg_survival_mode_warning = 2131165244;
        public static final int alert_msg_yes = 2131165227;
        public static final int app_name = 2131165185;
        public static final int billing_not_supported_message = 2131165199;
        public static final int billing_not_supported_title = 2131165198;
        public static final int buy = 2131165205;
        public static final int cannot_connect_message = 2131165201;
        public static final int cannot_connect_title = 2131165200;
        public static final int gc_cancel = 2131165189;
        public static final int gc_certification = 2131165190;
        public static final int gc_close = 2131165193;
        public static final int gc_no = 2131165186;
        public static final int gc_ok = 2131165188;
        public static final int gc_sms = 2131165192;
        public static final int gc_start = 2131165191;
        public static final int gc_yes = 2131165187;
        public static final int global_local_is_kor = 2131165279;
        public static final int global_news_url_1 = 2131165277;
        public static final int global_news_url_2 = 2131165278;
        public static final int hello = 2131165184;
        public static final int help_url = 2131165204;
        public static final int learn_more = 2131165203;
        public static final int perchase_complete = 2131165207;
        public static final int perchase_complete_title = 2131165206;
        public static final int restoring_transactions = 2131165202;
        public static final int terms_confirm = 2131165196;
        public static final int terms_continue = 2131165197;
        public static final int terms_info = 2131165194;
        public static final int terms_label = 2131165195;
        public static final int txt_confirm = 2131165211;
        public static final int txt_info = 2131165210;
        public static final int txt_info_error = 2131165214;
        public static final int txt_info_net = 2131165208;
        public static final int txt_label = 2131165209;
        public static final int txt_label_error = 2131165213;
        public static final int txt_label_net = 2131165212;
        public static final int txt_retry = 2131165215;
        public static final int txt_sim_error = 2131165217;
        public static final int txt_sim_error_label = 2131165216;
    }

    public static final class xml {
        public static final int task_check = 2131034112;
        public static final int update_state = 2131034113;
    }
}
