package com.netease.ntunisdk.httpdns;

public final class R {
    public static final class string {
        private string() {}

        public static final int app_name = 2131689500;
    }

    private R() {}
}
