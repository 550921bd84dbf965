package com.brirevan.contactapi;

public final class R {
    private R() {}
    public static final class string {
        public static final int app_name = 0x7f0c0025;

        public static final int contact_head_dislocation_tag = 0x7f0c004c;

        public static final int contact_head_last_update_tag = 0x7f0c004d;

        private string() {}

    }

    public static final class drawable {

        public static final int ic_blur_mask = 0x7f0700d1;

        private drawable() {}

    }

}
