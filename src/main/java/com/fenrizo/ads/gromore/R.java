package com.fenrizo.ads.gromore;

public final class R {
    private R() {
    }

    public static final class xml {
        public static int backup_rules = 0x7f110000;
        public static int bd_file_paths = 0x7f110001;
        public static int gdt_file_path = 0x7f110004;
        public static int network_config = 0x7f110006;
        public static int pangle_file_paths = 0x7f110007;

        private xml() {
        }
    }
}
