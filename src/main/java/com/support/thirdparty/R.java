package com.support.thirdparty;

public final class R {
	public static final class style {
        public static final int DialogStyle = 0x7f090163;
    }
	public static final class string {
        public static final int app_name = 0x7f0c0072;
        public static final int android_sdk_expired = 0x7f06002d;
        public static final int android_sdk_guess_you_like = 0x7f06002e;
        /** 更多
         */
        public static final int android_sdk_more = 0x7f06002f;
        /** 下载
         */
        public static final int android_sdk_download = 0x7f06002a;
        /** 返回按钮
         */
        public static final int android_sdk_return = 0x7f060030;
        /**  促销剩余时间
         */
        public static final int android_sdk_sale_left_time = 0x7f060031;
        /** 退出按钮
         */
        public static final int android_sdk_exit = 0x7f06002b;
        public static final int android_sdk_exit_confirm = 0x7f06002c;
    }
    public static final class layout {
        public static final int android_sdk_ad_quit = 0x7f03003b;
        public static final int android_sdk_ad_sales = 0x7f03003c;
        public static final int android_sdk_ad_start = 0x7f03003d;
        public static final int android_sdk_list = 0x7f03003e;
        public static final int android_sdk_list_item = 0x7f03003f;
        public static final int android_sdk_list_view_pager = 0x7f030040;
    }
    public static final class drawable {
        public static final int android_sdk_btn_close = 0x7f0200ab;
        public static final int android_sdk_dialog_frame = 0x7f0200ac;
        public static final int android_sdk_download_bg = 0x7f0200ad;
        public static final int android_sdk_list_banner2 = 0x7f0200af;
        public static final int android_sdk_list_banner1 = 0x7f0200ae;
        public static final int android_sdk_list_download = 0x7f0200b0;
        public static final int android_sdk_return_bg = 0x7f0200b1;
    }
}
