package com.nortatia.dialogloading;

public final class R {
    private R() {
    }
    public static final class layout {

        public static final int loading_dialog = 2131427415;

        private layout() {
        }
    }
    public static final class style {

        public static final int loadingDiaLogStyle = 2131689979;

        private style() {
        }
    }
    public static final class id {

        public static final int loadingView = 2131230965;

        private id() {
        }
    }

    public static final class drawable{
        public static final int shape_loadingdialog = 2131165344;

        private drawable(){}
    }

}
