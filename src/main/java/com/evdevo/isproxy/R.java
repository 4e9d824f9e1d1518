package com.evdevo.isproxy;

public final class R {
   public static final class string {
        public static int app_name=0x7f12001c;
    }
    private R() {
    }
}
