package com.brirevan.architecture.mvp;

public final class R {
    private R() {
    }

    public static final class string {
        /**
         * 应用的名字
         */
        public static final int app_name = 0x7f0c0025;

        private string() {
        }
    }
}
