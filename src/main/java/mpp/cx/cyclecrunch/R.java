package mpp.cx.cyclecrunch;

public final class R {

    public static final class anim {
        public static final int slide_left_in=0x7f040000;
        public static final int slide_left_out=0x7f040001;
        public static final int slide_right_in=0x7f040002;
        public static final int slide_right_out=0x7f040003;
    }

    public static final class attr {
        public static final int matchWidth=0x7f010000;
        public static final int useSpecificWHAspect=0x7f010001;
    }

    public static final class bool {
        public static final int ga_auto_activity_tracking=0x7f050001;
        public static final int ga_debug=0x7f050000;
    }

    public static final class color {
        public static final int black=0x7f06000d;
        public static final int chopper_detail_background=0x7f060008;
        public static final int chopper_detail_headers=0x7f060007;
        public static final int chopper_detail_more_info_text=0x7f060009;
        public static final int chopper_detail_text_color=0x7f060004;
        public static final int chopper_info_tag=0x7f060006;
        public static final int common_header_text_color=0x7f060002;
        public static final int contact_seller_instruction=0x7f06000c;
        public static final int contact_seller_label=0x7f06000b;
        public static final int contact_seller_user_input=0x7f06000a;
        public static final int gray=0x7f06000e;
        public static final int price_tag=0x7f060005;
        public static final int sort_button_text_color=0x7f060003;
        public static final int tablerow_normal=0x7f060000;
        public static final int tablerow_pressed=0x7f060001;
        public static final int white=0x7f06000f;
    }

    public static final class drawable {
        public static final int arrow=0x7f020000;
        public static final int ask_seller_background=0x7f020001;
        public static final int ask_seller_style=0x7f020002;
        public static final int background=0x7f020003;
        public static final int bike=0x7f020004;
        public static final int button_active=0x7f020005;
        public static final int button_background=0x7f020006;
        public static final int button_normal=0x7f020007;
        public static final int cancel_active=0x7f020008;
        public static final int cancel_button=0x7f020009;
        public static final int cancel_normal=0x7f02000a;
        public static final int chopper_detail_button=0x7f02000b;
        public static final int chopper_detail_navigation_bar=0x7f02000c;
        public static final int chopper_detail_normal=0x7f02000d;
        public static final int chopper_header=0x7f02000e;
        public static final int chopper_info_bar_background=0x7f02000f;
        public static final int clear_button=0x7f020010;
        public static final int clear_normal=0x7f020011;
        public static final int clear_pressed=0x7f020012;
        public static final int close=0x7f020013;
        public static final int close_active=0x7f020014;
        public static final int close_background=0x7f020015;
        public static final int close_normal=0x7f020016;
        public static final int common_navigation_bar=0x7f020017;
        public static final int common_navigation_bar_with_shaddow=0x7f020018;
        public static final int common_navigation_bar_with_shadow=0x7f020019;
        public static final int contact_active=0x7f02001a;
        public static final int contact_normal=0x7f02001b;
        public static final int contact_seller_button=0x7f02001c;
        public static final int edittext_single_line=0x7f02001d;
        public static final int facebook_icon=0x7f02001e;
        public static final int fav_normal=0x7f02001f;
        public static final int fav_pressed=0x7f020020;
        public static final int favorite_button=0x7f020021;
        public static final int favorite_checked=0x7f020022;
        public static final int favorite_normal=0x7f020023;
        public static final int favourate_tab=0x7f020024;
        public static final int gallery_close=0x7f020025;
        public static final int gallery_close_normal=0x7f020026;
        public static final int gallery_closed_pressed=0x7f020027;
        public static final int gallery_menu=0x7f020028;
        public static final int gallery_next=0x7f020029;
        public static final int gallery_prev=0x7f02002a;
        public static final int gallerynext_normal=0x7f02002b;
        public static final int gallerynext_pressed=0x7f02002c;
        public static final int galleryprev_normal=0x7f02002d;
        public static final int galleryprev_pressed=0x7f02002e;
        public static final int ic_launcher=0x7f02002f;
        public static final int icon_small=0x7f020030;
        public static final int info_active=0x7f020031;
        public static final int info_background=0x7f020032;
        public static final int info_normal=0x7f020033;
        public static final int information_background=0x7f020034;
        public static final int like_active=0x7f020035;
        public static final int like_button=0x7f020036;
        public static final int like_normal=0x7f020037;
        public static final int loading=0x7f020038;
        public static final int makemodel_tablerow=0x7f020039;
        public static final int navbar_background=0x7f02003a;
        public static final int next_active=0x7f02003b;
        public static final int next_button=0x7f02003c;
        public static final int next_normal=0x7f02003d;
        public static final int noimage=0x7f02003e;
        public static final int notification_active=0x7f02003f;
        public static final int notification_listview_border=0x7f020040;
        public static final int notification_normal=0x7f020041;
        public static final int notification_tab=0x7f020042;
        public static final int notify_active=0x7f020043;
        public static final int notify_button=0x7f020044;
        public static final int notify_disabled=0x7f020045;
        public static final int notify_normal=0x7f020046;
        public static final int prev_active=0x7f020047;
        public static final int prev_normal=0x7f020048;
        public static final int previous_button=0x7f020049;
        public static final int price_ribbon=0x7f02004a;
        public static final int question=0x7f02004b;
        public static final int search_active=0x7f02004c;
        public static final int search_button=0x7f02004d;
        public static final int search_item_image_border=0x7f02004e;
        public static final int search_item_image_overlay=0x7f02004f;
        public static final int search_normal=0x7f020050;
        public static final int search_sort_active=0x7f020051;
        public static final int search_sort_button=0x7f020052;
        public static final int search_sort_normal=0x7f020053;
        public static final int search_sorter_background=0x7f020054;
        public static final int search_tab=0x7f020055;
        public static final int search_tab_active=0x7f020056;
        public static final int search_tab_normal=0x7f020057;
        public static final int send_active=0x7f020058;
        public static final int send_button=0x7f020059;
        public static final int send_normal=0x7f02005a;
        public static final int share_active=0x7f02005b;
        public static final int share_button=0x7f02005c;
        public static final int share_normal=0x7f02005d;
        public static final int splash=0x7f02005e;
        public static final int splash_logo=0x7f02005f;
        public static final int splash_text=0x7f020060;
        public static final int stub=0x7f020061;
        public static final int tab_bar=0x7f020062;
        public static final int textfield_default=0x7f020063;
        public static final int textfield_disabled=0x7f020064;
        public static final int textfield_disabled_focused_holo_dark=0x7f020065;
        public static final int textfield_disabled_selected=0x7f020066;
        public static final int textfield_selected=0x7f020067;
        public static final int timepicker_down_btn=0x7f020068;
        public static final int timepicker_down_disabled=0x7f020069;
        public static final int timepicker_down_disabled_focused=0x7f02006a;
        public static final int timepicker_down_normal=0x7f02006b;
        public static final int timepicker_down_pressed=0x7f02006c;
        public static final int timepicker_down_selected=0x7f02006d;
        public static final int timepicker_input=0x7f02006e;
        public static final int timepicker_input_disabled=0x7f02006f;
        public static final int timepicker_input_normal=0x7f020070;
        public static final int timepicker_input_pressed=0x7f020071;
        public static final int timepicker_input_selected=0x7f020072;
        public static final int timepicker_up_btn=0x7f020073;
        public static final int timepicker_up_disabled=0x7f020074;
        public static final int timepicker_up_disabled_focused=0x7f020075;
        public static final int timepicker_up_normal=0x7f020076;
        public static final int timepicker_up_pressed=0x7f020077;
        public static final int timepicker_up_selected=0x7f020078;
    }

    public static final class id {
        public static final int LinearLayout01=0x7f0b0000;
        public static final int bt_clear=0x7f0b0054;
        public static final int bt_close=0x7f0b0042;
        public static final int bt_close_disclaimer=0x7f0b0030;
        public static final int bt_contactus=0x7f0b0045;
        public static final int bt_disclaimer=0x7f0b0046;
        public static final int bt_gallery_close=0x7f0b0003;
        public static final int bt_next=0x7f0b0007;
        public static final int bt_prev=0x7f0b0006;
        public static final int bt_rate=0x7f0b0044;
        public static final int bt_search=0x7f0b0055;
        public static final int chopper_image=0x7f0b000e;
        public static final int chopper_image2=0x7f0b000d;
        public static final int chopper_info_bar=0x7f0b000f;
        public static final int chopper_info_box=0x7f0b000c;
        public static final int chopper_make=0x7f0b0010;
        public static final int chopper_model=0x7f0b0011;
        public static final int chopper_more_info=0x7f0b001a;
        public static final int chopper_price=0x7f0b0014;
        public static final int date=0x7f0b006f;
        public static final int day_count=0x7f0b0078;
        public static final int dealer_row=0x7f0b0022;
        public static final int decrement=0x7f0b006b;
        public static final int description=0x7f0b0018;
        public static final int description_box=0x7f0b0027;
        public static final int description_text=0x7f0b0028;
        public static final int detail_box=0x7f0b001b;
        public static final int detail_color=0x7f0b001c;
        public static final int detail_condition=0x7f0b001d;
        public static final int detail_mileage=0x7f0b001e;
        public static final int detail_price=0x7f0b001f;
        public static final int detail_stock=0x7f0b0020;
        public static final int details=0x7f0b0017;
        public static final int disc_header=0x7f0b002e;
        public static final int distance=0x7f0b0012;
        public static final int email=0x7f0b002b;
        public static final int empty=0x7f0b0036;
        public static final int fav=0x7f0b003a;
        public static final int fav_content=0x7f0b0034;
        public static final int fav_header=0x7f0b0032;
        public static final int favorite=0x7f0b0015;
        public static final int from_year=0x7f0b007b;
        public static final int gallery_menu=0x7f0b0001;
        public static final int header=0x7f0b0029;
        public static final int header_bar_text=0x7f0b005d;
        public static final int header_result_count=0x7f0b0009;
        public static final int header_text=0x7f0b0035;
        public static final int icon=0x7f0b005a;
        public static final int imageView1=0x7f0b0048;
        public static final int imageView2=0x7f0b0051;
        public static final int imageViewTouch1=0x7f0b003f;
        public static final int image_prgressbar=0x7f0b0040;
        public static final int increment=0x7f0b0069;
        public static final int info_header=0x7f0b0041;
        public static final int info_image=0x7f0b0049;
        public static final int information_tabs=0x7f0b0016;
        public static final int iv_splash_header=0x7f0b0075;
        public static final int iv_splash_logo=0x7f0b0077;
        public static final int layout_root=0x7f0b0079;
        public static final int likeBT=0x7f0b0013;
        public static final int listview=0x7f0b005e;
        public static final int ll_fav=0x7f0b0039;
        public static final int ll_main=0x7f0b004a;
        public static final int ll_make=0x7f0b004f;
        public static final int ll_model=0x7f0b0052;
        public static final int ll_noti=0x7f0b003d;
        public static final int ll_number=0x7f0b007a;
        public static final int ll_search=0x7f0b003b;
        public static final int ll_year=0x7f0b004d;
        public static final int ll_zip=0x7f0b004b;
        public static final int load_more=0x7f0b0072;
        public static final int loading=0x7f0b0073;
        public static final int loadmore_preogress=0x7f0b0074;
        public static final int menu_item_call_seller=0x7f0b007d;
        public static final int menu_item_cancel=0x7f0b007f;
        public static final int menu_item_contact_seller=0x7f0b007e;
        public static final int message=0x7f0b005c;
        public static final int name=0x7f0b002a;
        public static final int navigation_panel=0x7f0b0005;
        public static final int next_button=0x7f0b000b;
        public static final int notification=0x7f0b003e;
        public static final int notification_header=0x7f0b0033;
        public static final int notify_button=0x7f0b006c;
        public static final int phone=0x7f0b002c;
        public static final int prev_button=0x7f0b000a;
        public static final int price=0x7f0b006e;
        public static final int progressBar1=0x7f0b0047;
        public static final int query=0x7f0b002d;
        public static final int relativeLayout1=0x7f0b0008;
        public static final int result_sorter=0x7f0b006d;
        public static final int search=0x7f0b003c;
        public static final int search_model=0x7f0b0058;
        public static final int search_result_empty=0x7f0b0070;
        public static final int search_result_listview=0x7f0b0071;
        public static final int search_text=0x7f0b0056;
        public static final int seller=0x7f0b0019;
        public static final int seller_box=0x7f0b0021;
        public static final int seller_dealer=0x7f0b0023;
        public static final int seller_listed=0x7f0b0026;
        public static final int seller_location=0x7f0b0025;
        public static final int seller_telephone=0x7f0b0024;
        public static final int subject=0x7f0b005b;
        public static final int tab_bar=0x7f0b0038;
        public static final int textView1=0x7f0b002f;
        public static final int timepicker_input=0x7f0b006a;
        public static final int to_year=0x7f0b007c;
        public static final int tv_debug_deviceId=0x7f0b0068;
        public static final int tv_debug_pushId=0x7f0b0066;
        public static final int tv_debug_regId=0x7f0b0067;
        public static final int tv_discailmer=0x7f0b0031;
        public static final int tv_fromyear=0x7f0b0060;
        public static final int tv_imagenumber=0x7f0b0002;
        public static final int tv_information=0x7f0b0043;
        public static final int tv_latitude=0x7f0b0061;
        public static final int tv_longitude=0x7f0b0062;
        public static final int tv_make_name=0x7f0b0050;
        public static final int tv_makename=0x7f0b0057;
        public static final int tv_model_name=0x7f0b0053;
        public static final int tv_modelname=0x7f0b0059;
        public static final int tv_notificationid=0x7f0b0063;
        public static final int tv_pushid=0x7f0b0064;
        public static final int tv_splash=0x7f0b0076;
        public static final int tv_toyear=0x7f0b005f;
        public static final int tv_year=0x7f0b004e;
        public static final int tv_zip=0x7f0b0065;
        public static final int tv_zipcode=0x7f0b004c;
        public static final int untouchable_viewpager=0x7f0b0037;
        public static final int viewpager=0x7f0b0004;
    }

    public static final class integer {
        public static final int ga_dispatchPeriod=0x7f070000;
    }

    public static final class layout {
        public static final int bike_gallery=0x7f030000;
        public static final int chopper_detail_layout=0x7f030001;
        public static final int contact_seller_layout=0x7f030002;
        public static final int disclaimer=0x7f030003;
        public static final int favorites=0x7f030004;
        public static final int favourites=0x7f030005;
        public static final int home_page=0x7f030006;
        public static final int imageviewer=0x7f030007;
        public static final int information=0x7f030008;
        public static final int list_position=0x7f030009;
        public static final int loading=0x7f03000a;
        public static final int main=0x7f03000b;
        public static final int make_list=0x7f03000c;
        public static final int make_row=0x7f03000d;
        public static final int model_list=0x7f03000e;
        public static final int model_row=0x7f03000f;
        public static final int notification=0x7f030010;
        public static final int notification_layout=0x7f030011;
        public static final int notification_result_layout=0x7f030012;
        public static final int notification_row=0x7f030013;
        public static final int number_picker=0x7f030014;
        public static final int search_result_layout=0x7f030015;
        public static final int search_result_load_more=0x7f030016;
        public static final int search_result_row=0x7f030017;
        public static final int splash_layout=0x7f030018;
        public static final int test=0x7f030019;
        public static final int year_picker=0x7f03001a;
    }

    public static final class menu {
        public static final int chopper_detail_menu=0x7f0a0000;
    }

    public static final class string {
        public static final int app_environment=0x7f080001;
        public static final int app_market=0x7f080002;
        public static final int app_name=0x7f080007;
        public static final int app_version=0x7f080000;
        public static final int cdn_base_url=0x7f08000e;
        public static final int contact_seller_email=0x7f080011;
        public static final int contact_seller_header=0x7f080009;
        public static final int contact_seller_instruction=0x7f08000f;
        public static final int contact_seller_name=0x7f080010;
        public static final int contact_seller_phone=0x7f080012;
        public static final int contact_seller_question=0x7f080013;
        public static final int db_name=0x7f08001d;
        public static final int disclaimer=0x7f080018;
        public static final int environment_dev=0x7f080003;
        public static final int environment_prod=0x7f080004;
        public static final int facebook_appid_dev=0x7f08001e;
        public static final int facebook_appid_prod=0x7f08001f;
        public static final int favorite_no_data_text=0x7f080014;
        public static final int ga_api_key=0x7f08003a;
        public static final int gcm_senderid_dev=0x7f080020;
        public static final int gcm_senderid_prod=0x7f080021;
        public static final int info_email=0x7f080022;
        public static final int information=0x7f080019;
        public static final int json_appName=0x7f080027;
        public static final int json_appVersion=0x7f080028;
        public static final int json_className=0x7f080026;
        public static final int json_exceptionType=0x7f080025;
        public static final int json_extras=0x7f08002d;
        public static final int json_osVersion=0x7f080024;
        public static final int json_phoneCarrier=0x7f08002b;
        public static final int json_phoneMake=0x7f080029;
        public static final int json_phoneModel=0x7f08002a;
        public static final int json_stackTrace=0x7f08002c;
        public static final int json_timestamp=0x7f08002e;
        public static final int json_userId=0x7f080023;
        public static final int look_for__chopper_dialog_message=0x7f08000b;
        public static final int market_amazon=0x7f080006;
        public static final int market_google=0x7f080005;
        public static final int no_new_bike=0x7f080016;
        public static final int notification_message=0x7f080015;
        public static final int notification_no_result=0x7f08000d;
        public static final int notification_results_no_data_text=0x7f08001b;
        public static final int notification_subject=0x7f08001a;
        public static final int notify_me=0x7f080017;
        public static final int post_appName=0x7f080032;
        public static final int post_appVersion=0x7f080033;
        public static final int post_className=0x7f080031;
        public static final int post_exceptionType=0x7f080030;
        public static final int post_extras=0x7f080038;
        public static final int post_osVersion=0x7f08002f;
        public static final int post_phoneCarrier=0x7f080036;
        public static final int post_phoneMake=0x7f080034;
        public static final int post_phoneModel=0x7f080035;
        public static final int post_stackTrace=0x7f080037;
        public static final int search_for__chopper_dialog_message=0x7f08000a;
        public static final int search_for_chopper_no_result=0x7f08000c;
        public static final int search_result_header=0x7f080008;
        public static final int url_base=0x7f08001c;
        public static final int url_error_create=0x7f080039;
    }

    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int bold_header=0x7f090005;
        public static final int dark_bold_header=0x7f090006;
        public static final int dark_header_base=0x7f090003;
        public static final int header=0x7f090004;
        public static final int header_base=0x7f090002;
    }

    public static final class styleable {
        public static final int[] ScaledImageView={
            0x7f010000, 0x7f010001
        };
        public static final int ScaledImageView_matchWidth=0;
        public static final int ScaledImageView_useSpecificWHAspect=1;
        public static final int[] TitleBar={
        };
    }
}
