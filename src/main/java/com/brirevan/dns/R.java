package com.brirevan.dns;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 2131492901;

        private string() {}
    }
}
