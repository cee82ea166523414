package com.privirix.qcsdk.plugin.jiguang.jcore;

public final class R {
    private R() {
    }
}
