package com.mivilor.zbk.mkt;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f040001;
        public static final int white=0x7f040000;
    }
    public static final class dimen {
        public static final int download_alert_button_heigth=0x7f050008;
        public static final int download_alert_button_width=0x7f050009;
        public static final int download_alert_minwidth=0x7f050006;
        public static final int download_alert_textView_heigth=0x7f050007;
        public static final int login_textSize=0x7f050004;
        public static final int login_tip_length_width=0x7f050005;
        public static final int pwd_bottom_bg_heigth=0x7f050003;
        public static final int pwd_middle_bg_heigth=0x7f050002;
        public static final int pwd_top_bg_heigth=0x7f050001;
        public static final int zbk_title_heigth=0x7f050000;
    }
    public static final class drawable {
        public static final int body_bg=0x7f020000;
        public static final int btn_ok=0x7f020001;
        public static final int btn_ok_pressed=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int icon_2=0x7f020004;
        public static final int pwd_bottow_bg=0x7f020005;
        public static final int pwd_top_bg=0x7f020006;
        public static final int pwt_title_bg=0x7f020007;
        public static final int toast=0x7f020008;
        public static final int welcome=0x7f020009;
        public static final int xml_btn_loginbg_ok=0x7f02000a;
        public static final int zbk=0x7f02000b;
    }
    public static final class id {
        public static final int down_pb=0x7f080008;
        public static final int edittext_passwordId=0x7f080003;
        public static final int edittext_userId=0x7f080001;
        public static final int forgetpwd_txt=0x7f080005;
        public static final int login_button=0x7f080006;
        public static final int progress_small_title=0x01010000;
        public static final int register_txt=0x7f080004;
        public static final int text_percent=0x7f080007;
        public static final int textview_passwordId=0x7f080002;
        public static final int textview_userId=0x7f080000;
        public static final int update_cancel=0x7f080009;
    }
    public static final class layout {
        public static final int loadingdialog=0x7f030000;
        public static final int login=0x7f030001;
        public static final int progress_view=0x7f030002;
        public static final int title=0x7f030003;
        public static final int toast=0x7f030004;
        public static final int welcome=0x7f030005;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int click_zbk=0x7f060022;
        public static final int deviceNumError=0x7f06001c;
        public static final int dialog_cancel=0x7f060006;
        public static final int dialog_yes=0x7f06001f;
        public static final int download=0x7f060003;
        public static final int download_fail=0x7f060005;
        public static final int expiredApp_selftest=0x7f06000f;
        public static final int forgetpwd=0x7f06000d;
        public static final int get_username=0x7f060023;
        public static final int illegalApp=0x7f060012;
        public static final int input_pwdError=0x7f06001a;
        public static final int localLogin=0x7f060010;
        public static final int login_failer=0x7f060019;
        public static final int login_success=0x7f060025;
        public static final int login_timeout=0x7f06001e;
        public static final int netAnomalies=0x7f060002;
        public static final int networkProblems=0x7f060011;
        public static final int nofindIdentifier=0x7f060016;
        public static final int nofindSuppliers=0x7f060013;
        public static final int nopadCode=0x7f060014;
        public static final int nopermission=0x7f06001d;
        public static final int password=0x7f060008;
        public static final int password_edittext=0x7f06000b;
        public static final int pleaselogin=0x7f060007;
        public static final int register=0x7f06000c;
        public static final int runthebg=0x7f060020;
        public static final int service_run=0x7f060021;
        public static final int softApp_Expired=0x7f060017;
        public static final int softApp_enabled=0x7f060018;
        public static final int softDiscoverBusy=0x7f060015;
        public static final int softVerfyFail=0x7f060024;
        public static final int userNotExits=0x7f06000e;
        public static final int user_edittext=0x7f06000a;
        public static final int username=0x7f060009;
        public static final int veriCodeError=0x7f06001b;
        public static final int versionCode=0x7f060000;
        public static final int wait=0x7f060004;
    }
    public static final class style {
        public static final int AppTheme=0x7f070000;
        public static final int bottom_btn=0x7f070001;
        public static final int list_margin=0x7f070002;
        public static final int link_style=0x7f070003;
        public static final int add_adv_space=0x7f070004;
    }
}
