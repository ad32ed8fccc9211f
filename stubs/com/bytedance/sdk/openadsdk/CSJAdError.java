/*
 * Stand-in for the ByteDance Pangle/GroMore ad SDK (com.bytedance.sdk.openadsdk). The real SDK is
 * not served on Maven Central, and ad services are not rebuilt: this has only the members the
 * project calls, and a plain behaviour that lets its code run. Every load of the stand-in succeeds,
 * so nothing reports one yet.
 */
package com.bytedance.sdk.openadsdk;

public final class CSJAdError {
    private final int code;
    private final String msg;

    CSJAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
