package im.crisp.sdk;

public final class R {

    public static final class anim {
        public static final int slide_down_dialog = 2130772000;
        public static final int slide_up_dialog = 2130772001;

        private anim() {
        }
    }

    public static final class attr {
        public static final int primary_color = 2130969204;

        private attr() {
        }
    }

    public static final class color {
        public static final int crisp_white = 2131099731;

        private color() {
        }
    }

    public static final class id {
        public static final int crisp_view_webview = 2131361991;

        private id() {
        }
    }

    public static final class layout {
        public static final int crisp_view = 2131558470;

        private layout() {
        }
    }

    public static final class styleable {
        public static final int Crisp_primary_color = 0;
        public static final int[] Crisp = {2130969204};

        private styleable() {
        }
    }

    private R() {
    }
}
