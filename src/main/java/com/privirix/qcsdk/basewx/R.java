package com.privirix.qcsdk.basewx;

public final class R {

    private R() {
    }

    public static final class string {
        public static final int qc_wx_errcode_cancel = 2131689919;
        public static final int qc_wx_errcode_deny = 2131689920;
        public static final int qc_wx_errcode_success = 2131689921;
        public static final int qc_wx_errcode_unknown = 2131689922;
        public static final int qc_wx_errcode_unsupported = 2131689923;

        private string() {
        }
    }
}
