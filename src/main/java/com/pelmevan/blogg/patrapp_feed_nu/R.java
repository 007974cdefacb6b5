package com.pelmevan.blogg.patrapp_feed_nu;

public final class R {
    public static final class array {
    }
    public static final class attr {
    }
    public static final class color {
    }
    public static final class drawable {
    }
    public static final class id {
    }
    public static final class layout {
    }
    public static final class menu {
    }
    public static final class string {
    }
    public static final class styleable {
        public static final int[] com_admob_android_ads_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
    };
    public static final class xml {
    }
}
