package com.rennerel.szyg;

public final class R {
    private R() {}

    public static final class id {
        private id() {}

        public static int imageView = 2131362192;
    }

    public static final class layout {
        private layout() {}

        public static int launch_activity = 2131558705;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int bg = 2131689472;

        public static int ic_launcher = 2131689473;
    }

    public static final class string {
        private string() {}

        public static int DouYinClientId = 2131886081;

        public static int app_name = 2131886284;

        public static int umAppKey = 2131886852;

        public static int wx_appid = 2131886854;
    }

    public static final class xml {
        private xml() {}

        public static int download_path = 2132082689;

        public static int file_paths = 2132082690;

        public static int gdt_file_path = 2132082692;

        public static int klevin_provider_paths = 2132082693;

        public static int network_security_config = 2132082695;
    }
}
