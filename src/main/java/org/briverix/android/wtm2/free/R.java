package org.briverix.android.wtm2.free;

public final class R {
    public static final class attr {
        public static final int backgroundColor=0x7f010021;
        public static final int backgroundTransparent=0x7f010022;
        public static final int changeAdAnimation=0x7f010027;
        public static final int checked=0x7f010010;
        public static final int clicked=0x7f01000d;
        public static final int cols=0x7f010013;
        public static final int content=0x7f010017;
        public static final int contentColor=0x7f01001b;
        public static final int disable=0x7f01000f;
        public static final int disabled=0x7f010012;
        public static final int evenRowMinHeight=0x7f010014;
        public static final int height_measure_mode=0x7f01000a;
        public static final int horizontal=0x7f01001e;
        public static final int id=0x7f01000c;
        public static final int isGoneWithoutAd=0x7f010026;
        public static final int keywords=0x7f010024;
        public static final int no=0x7f010019;
        public static final int noColor=0x7f01001d;
        public static final int oddRowMinHeight=0x7f010015;
        public static final int offset_bottom=0x7f010008;
        public static final int offset_left=0x7f010005;
        public static final int offset_right=0x7f010006;
        public static final int offset_top=0x7f010007;
        public static final int percent_bottom=0x7f010003;
        public static final int percent_left=0x7f010000;
        public static final int percent_right=0x7f010001;
        public static final int percent_top=0x7f010002;
        public static final int percentage=0x7f010004;
        public static final int refreshInterval=0x7f010025;
        public static final int testing=0x7f010020;
        public static final int textColor=0x7f010023;
        public static final int title=0x7f010016;
        public static final int titleColor=0x7f01001a;
        public static final int unchecked=0x7f010011;
        public static final int unclicked=0x7f01000e;
        public static final int url=0x7f01000b;
        public static final int vertical=0x7f01001f;
        public static final int width_measure_mode=0x7f010009;
        public static final int yes=0x7f010018;
        public static final int yesColor=0x7f01001c;
    }
    public static final class drawable {
        public static final int book_bg=0x7f020000;
        public static final int bottom_banner=0x7f020001;
        public static final int bottom_btn=0x7f020002;
        public static final int btn_about=0x7f020003;
        public static final int btn_about_clicked=0x7f020004;
        public static final int btn_bg2=0x7f020005;
        public static final int btn_bg_proc=0x7f020006;
        public static final int btn_bg_proc2=0x7f020007;
        public static final int btn_bg_proc_clicked=0x7f020008;
        public static final int btn_bg_serv=0x7f020009;
        public static final int btn_bg_serv2=0x7f02000a;
        public static final int btn_bg_serv_clicked=0x7f02000b;
        public static final int btn_cancel=0x7f02000c;
        public static final int btn_cancel_clicked=0x7f02000d;
        public static final int btn_ok=0x7f02000e;
        public static final int btn_ok_clicked=0x7f02000f;
        public static final int btn_stop=0x7f020010;
        public static final int btn_stop_clicked=0x7f020011;
        public static final int btn_uninstall=0x7f020012;
        public static final int btn_uninstall_clicked=0x7f020013;
        public static final int checkbox_checked=0x7f020014;
        public static final int checkbox_unchecked=0x7f020015;
        public static final int confirm_dialog_wow=0x7f020016;
        public static final int confirm_dialog_wow_button=0x7f020017;
        public static final int confirm_dialog_wow_button_clicked=0x7f020018;
        public static final int dialog_confirm=0x7f020019;
        public static final int dialog_stop_proc=0x7f02001a;
        public static final int dialog_stop_serv=0x7f02001b;
        public static final int dialog_uninstall_proc=0x7f02001c;
        public static final int dialog_uninstall_serv=0x7f02001d;
        public static final int icon=0x7f02001e;
        public static final int logo2=0x7f02001f;
        public static final int top_banner=0x7f020020;
        public static final int translucent_background=0x7f020021;
        public static final int unopaque_background=0x7f020022;
    }
    public static final class id {
        public static final int TextView01=0x7f070006;
        public static final int btn_about=0x7f070011;
        public static final int btn_cancel=0x7f070002;
        public static final int btn_ok=0x7f070001;
        public static final int btn_stop=0x7f070010;
        public static final int btn_uninstall=0x7f070012;
        public static final int count=0x7f07000f;
        public static final int dialog_confirm_bg=0x7f070000;
        public static final int exAlertDialogViewWOW=0x7f070003;
        public static final int exConfirmDialogViewWOW=0x7f070004;
        public static final int itemCheckbox=0x7f070005;
        public static final int itemPackName=0x7f070008;
        public static final int itemProcName=0x7f070007;
        public static final int procBtn=0x7f070009;
        public static final int servBtn=0x7f07000a;
        public static final int showSystem=0x7f07000e;
        public static final int showSystemCheckbox=0x7f07000d;
        public static final int systemMemory=0x7f07000b;
        public static final int taskList=0x7f07000c;
        public static final int umad=0x7f070013;
    }
    public static final class layout {
        public static final int dialog_about=0x7f030000;
        public static final int dialog_confirm=0x7f030001;
        public static final int dialog_exalert_wow=0x7f030002;
        public static final int dialog_exconfirm_wow=0x7f030003;
        public static final int list_item_task=0x7f030004;
        public static final int main=0x7f030005;
        public static final int main_free=0x7f030006;
    }
    public static final class raw {
        public static final int button_click=0x7f040000;
        public static final int select_click=0x7f040001;
        public static final int toogle=0x7f040002;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int available_memory=0x7f050005;
        public static final int expireInfo=0x7f05000a;
        public static final int no=0x7f050007;
        public static final int ok=0x7f050008;
        public static final int proc_count=0x7f050001;
        public static final int prompt=0x7f050009;
        public static final int registChecker=0x7f05000c;
        public static final int server_count=0x7f050003;
        public static final int show_system_proc=0x7f050002;
        public static final int show_system_service=0x7f050004;
        public static final int trialInfo=0x7f05000b;
        public static final int yes=0x7f050006;
    }
    public static final class style {
        public static final int Theme_Translucent=0x7f060000;
        public static final int Theme_Unopaque=0x7f060001;
    }
    public static final class styleable {
        public static final int com_admob_android_ads_AdView_backgroundColor = 1;
        public static final int com_admob_android_ads_AdView_backgroundTransparent = 2;
        public static final int com_admob_android_ads_AdView_isGoneWithoutAd = 6;
        public static final int com_admob_android_ads_AdView_keywords = 4;
        public static final int com_admob_android_ads_AdView_refreshInterval = 5;
        public static final int com_admob_android_ads_AdView_testing = 0;
        public static final int com_admob_android_ads_AdView_textColor = 3;
        public static final int net_youmi_android_AdView_backgroundColor = 1;
        public static final int net_youmi_android_AdView_changeAdAnimation = 6;
        public static final int net_youmi_android_AdView_isGoneWithoutAd = 5;
        public static final int net_youmi_android_AdView_keywords = 3;
        public static final int net_youmi_android_AdView_refreshInterval = 4;
        public static final int net_youmi_android_AdView_testing = 0;
        public static final int net_youmi_android_AdView_textColor = 2;
        public static final int org_briverix_android_component_checked = 16;
        public static final int org_briverix_android_component_clicked = 13;
        public static final int org_briverix_android_component_cols = 19;
        public static final int org_briverix_android_component_content = 23;
        public static final int org_briverix_android_component_contentColor = 27;
        public static final int org_briverix_android_component_disable = 15;
        public static final int org_briverix_android_component_disabled = 18;
        public static final int org_briverix_android_component_evenRowMinHeight = 20;
        public static final int org_briverix_android_component_height_measure_mode = 10;
        public static final int org_briverix_android_component_horizontal = 30;
        public static final int org_briverix_android_component_id = 12;
        public static final int org_briverix_android_component_no = 25;
        public static final int org_briverix_android_component_noColor = 29;
        public static final int org_briverix_android_component_oddRowMinHeight = 21;
        public static final int org_briverix_android_component_offset_bottom = 8;
        public static final int org_briverix_android_component_offset_left = 5;
        public static final int org_briverix_android_component_offset_right = 6;
        public static final int org_briverix_android_component_offset_top = 7;
        public static final int org_briverix_android_component_percent_bottom = 3;
        public static final int org_briverix_android_component_percent_left = 0;
        public static final int org_briverix_android_component_percent_right = 1;
        public static final int org_briverix_android_component_percent_top = 2;
        public static final int org_briverix_android_component_percentage = 4;
        public static final int org_briverix_android_component_title = 22;
        public static final int org_briverix_android_component_titleColor = 26;
        public static final int org_briverix_android_component_unchecked = 17;
        public static final int org_briverix_android_component_unclicked = 14;
        public static final int org_briverix_android_component_url = 11;
        public static final int org_briverix_android_component_vertical = 31;
        public static final int org_briverix_android_component_width_measure_mode = 9;
        public static final int org_briverix_android_component_yes = 24;
        public static final int org_briverix_android_component_yesColor = 28;
        public static final int[] com_admob_android_ads_AdView ={
        	0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025, 
        	0x7f010026
        };
        public static final int[] net_youmi_android_AdView ={
        	0x7f010020, 0x7f010021, 0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026, 
        	0x7f010027
        };
        public static final int[] org_briverix_android_component ={
        	0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 
        	0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 
        	0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 
        	0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 
        	0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, 
        	0x7f01001e, 0x7f01001f
        };
    }
}
