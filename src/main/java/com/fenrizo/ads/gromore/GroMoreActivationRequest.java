/*
 * Immutable carrier for the optional values of one activation report, filled through the nested
 * Builder and read through plain getters. Each setter stores its argument in a builder field, and
 * build passes the builder to the private constructor, which copies all five fields once. Setter
 * calls made on the same builder after build therefore do not change requests already built. Null
 * stays null in every field, so a reader can tell an unset value from a set one.
 */
package com.fenrizo.ads.gromore;

/**
 * One activation event. Every field is optional: the app, package and device fields not set
 * here come from the SDK config and the package manager when the report is sent.
 */
public final class GroMoreActivationRequest {
    private final String requestUrl;
    private final String oaid;
    private final String androidId;
    private final String deviceId;
    private final String userId;

    /**
     * Reads the builder's fields only here and does no validation, so empty strings and nulls pass
     * through unchanged.
     */
    private GroMoreActivationRequest(Builder builder) {
        requestUrl = builder.requestUrl;
        oaid = builder.oaid;
        androidId = builder.androidId;
        deviceId = builder.deviceId;
        userId = builder.userId;
    }

    /** Overrides the activation endpoint; null uses the default one. */
    public String getRequestUrl() {
        return requestUrl;
    }

    public String getOaid() {
        return oaid;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public static final class Builder {
        private String requestUrl;
        private String oaid;
        private String androidId;
        private String deviceId;
        private String userId;

        public Builder setRequestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
            return this;
        }

        public Builder setOaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        public Builder setAndroidId(String androidId) {
            this.androidId = androidId;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public GroMoreActivationRequest build() {
            return new GroMoreActivationRequest(this);
        }
    }
}
