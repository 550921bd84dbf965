package com.brirevan.utils.common;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int app_name = 2131492901;
    }
}
