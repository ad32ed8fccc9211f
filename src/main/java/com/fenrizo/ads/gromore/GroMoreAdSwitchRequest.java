/*
 * Immutable parameter set for one ad switch request, built by the nested Builder. build clones the
 * builder, and the request keeps that clone as its only state, so every getter reads a field of
 * the snapshot. One builder can be changed and built again without altering earlier requests.
 * Values are stored as given, and the Integer flags stay null when unset, so a fallback can be
 * told apart from an explicit value.
 */
package com.fenrizo.ads.gromore;

/**
 * Parameters of one ad switch request. Every field is optional: a null value falls back to the SDK
 * config, the package manager or the collected device signals when the request is sent.
 */
public final class GroMoreAdSwitchRequest {
    /** A snapshot of the builder taken at build time; later builder calls do not reach it. */
    private final Builder values;

    /**
     * Takes the clone as its own; because the constructor is private, every instance comes from
     * build.
     */
    private GroMoreAdSwitchRequest(Builder values) {
        this.values = values;
    }

    /** Absolute ad switch URL; null uses the SDK config URL or the default endpoint. */
    public String getRequestUrl() {
        return values.requestUrl;
    }

    public String getTrack() {
        return values.track;
    }

    public String getAppMark() {
        return values.appMark;
    }

    public String getAppId() {
        return values.appId;
    }

    public String getPackageName() {
        return values.packageName;
    }

    public String getSystem() {
        return values.system;
    }

    public String getChannel() {
        return values.channel;
    }

    public Integer getVersionCode() {
        return values.versionCode;
    }

    public String getVersionName() {
        return values.versionName;
    }

    public String getOaid() {
        return values.oaid;
    }

    /**
     * The flag fields are boxed Integers rather than booleans: null means unset, and any int the
     * caller sets is passed through as an explicit value.
     */
    public Integer getVpnOn() {
        return values.vpnOn;
    }

    public Integer getDevMode() {
        return values.devMode;
    }

    public Integer getNoSim() {
        return values.noSim;
    }

    public Integer getPrivacyRead() {
        return values.privacyRead;
    }

    public Integer getChargingFull() {
        return values.chargingFull;
    }

    public Integer getScreenshot() {
        return values.screenshot;
    }

    public Integer getScreenRecord() {
        return values.screenRecord;
    }

    /** Every value is an immutable String or Integer, so the shallow clone in build is a full copy. */
    public static final class Builder implements Cloneable {
        /**
         * The fields mirror the request getters one to one, and Object.clone copies all of them,
         * so a new field needs no change in build.
         */
        private String requestUrl;
        private String track;
        private String appMark;
        private String appId;
        private String packageName;
        private String system;
        private String channel;
        /**
         * Boxed like the flags below, so an unset version code stays null instead of 0.
         */
        private Integer versionCode;
        private String versionName;
        private String oaid;
        private Integer vpnOn;
        private Integer devMode;
        private Integer noSim;
        private Integer privacyRead;
        private Integer chargingFull;
        private Integer screenshot;
        private Integer screenRecord;

        /**
         * Setters return this for chaining, and a second call on the same field replaces the
         * earlier value.
         */
        public Builder setRequestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
            return this;
        }

        public Builder setTrack(String track) {
            this.track = track;
            return this;
        }

        public Builder setAppMark(String appMark) {
            this.appMark = appMark;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setSystem(String system) {
            this.system = system;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setVersionCode(Integer versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Builder setOaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        public Builder setVpnOn(Integer vpnOn) {
            this.vpnOn = vpnOn;
            return this;
        }

        public Builder setDevMode(Integer devMode) {
            this.devMode = devMode;
            return this;
        }

        public Builder setNoSim(Integer noSim) {
            this.noSim = noSim;
            return this;
        }

        public Builder setPrivacyRead(Integer privacyRead) {
            this.privacyRead = privacyRead;
            return this;
        }

        public Builder setChargingFull(Integer chargingFull) {
            this.chargingFull = chargingFull;
            return this;
        }

        public Builder setScreenshot(Integer screenshot) {
            this.screenshot = screenshot;
            return this;
        }

        public Builder setScreenRecord(Integer screenRecord) {
            this.screenRecord = screenRecord;
            return this;
        }

        /**
         * Clones instead of passing this, so the request keeps a separate copy. For example,
         * setOaid("a").build() followed by setOaid("b").build() yields two requests whose getOaid
         * returns a and b.
         */
        public GroMoreAdSwitchRequest build() {
            try {
                // Object.clone succeeds here because Builder implements Cloneable.
                return new GroMoreAdSwitchRequest((Builder) clone());
            } catch (CloneNotSupportedException impossible) {
                throw new AssertionError(impossible);
            }
        }
    }
}
