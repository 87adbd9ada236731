package com.zenbefen.android.factory.aliplayer;

public final class R {

    private R() {}

    public static final class string {
        public static final int audio_encode_fail_remind  = 2131820672;
        public static final int video_encode_fail_remind  = 2131822679;
        public static final int on_flash_light_remind     = 2131821595;
        public static final int disconnect_remind         = 2131820954;
        public static final int net_busy_remind           = 2131821501;
        public static final int open_camera_fail_remind   = 2131821596;
        public static final int open_mic_fail_remind      = 2131821599;
        public static final int push_err_unsupported_resolution = 2131821693;
        public static final int push_err_unsupported_samplerate = 2131821694;

        private string() {}
    }

}
