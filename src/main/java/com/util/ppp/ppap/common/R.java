package com.util.ppp.ppap.common;

public final class R {

    public static final class integer {
        public static int release_code = 0x7f0a0006;

        private integer() {
        }
    }

    public static final class string {
        public static int application_name = 0x7f0e001c;
        public static int jieShou_chongTu_fuwu_guangBo = 0x7f0e0035;
        public static int jieShou_chongTu_guangBo = 0x7f0e0036;
        public static int launch_name = 0x7f0e0037;
        public static int qiDong_mingCheng_yuan = 0x7f0e0041;
        public static int release_name = 0x7f0e0042;
        public static int yingYong_mingCheng_yuan = 0x7f0e0048;

        private string() {
        }
    }

    private R() {
    }
}
