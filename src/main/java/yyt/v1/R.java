package yyt.v1;

public final class R {

    private R() {
    }

    public static final class color {
        public static int c_background = 2131099708;
        public static int moku_primary_color = 2131100515;

        private color() {
        }
    }

    public static final class drawable {
        public static int icon = 2131231047;
        public static int splash = 2131231280;
        public static int splash_for_android11 = 2131231281;

        private drawable() {
        }
    }

    public static final class string {
        public static int app_name = 2131886108;

        private string() {
        }
    }

    public static final class style {
        public static int DCloudActivityTheme = 2131951913;
        public static int DCloudActivityWithSPlashTheme = 2131951914;
        public static int DCloudSplashTheme = 2131951915;
        public static int DCloudTranslucentTheme = 2131951918;
        public static int RtNoActionBar = 2131951985;

        private style() {
        }
    }

    public static final class xml {
        public static int common_paths = 2132082688;
        public static int network_security_config_yj_test = 2132082699;
        public static int tj_network_security_config = 2132082701;

        private xml() {
        }
    }
}
