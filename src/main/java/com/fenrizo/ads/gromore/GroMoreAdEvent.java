/*
 * Immutable record of one ad status change. The Builder constructor is package-private and fixes
 * the ad type, status, requested unit and timestamp, so only code in this package can start an
 * event. Code and message stay optional and default to 0 and null. build copies the builder's six
 * values into the final fields, and toString joins them into the single line that is logged when
 * an event is dispatched.
 */
package com.fenrizo.ads.gromore;

/**
 * One status change of an ad, passed to the listeners' onStatusChanged. Built through
 * GroMoreSdkAdEvents.newEvent, which stamps the type, status, requested ad unit and time.
 */
public final class GroMoreAdEvent {
    private final GroMoreAdType adType;
    private final GroMoreAdStatus status;
    private final String requestedAdUnitId;
    /**
     * Its meaning depends on the status: an ERROR event from the reward flow carries the same code
     * that was passed to onError.
     */
    private final int code;
    private final String message;
    private final long timestampMillis;

    private GroMoreAdEvent(Builder builder) {
        adType = builder.adType;
        status = builder.status;
        requestedAdUnitId = builder.requestedAdUnitId;
        code = builder.code;
        message = builder.message;
        timestampMillis = builder.timestampMillis;
    }

    public GroMoreAdType getAdType() {
        return adType;
    }

    public GroMoreAdStatus getStatus() {
        return status;
    }

    /** The slot id the caller asked for; may be null when the configured default was used. */
    public String getRequestedAdUnitId() {
        return requestedAdUnitId;
    }

    /** Error code, close type or dislike position, depending on the status; 0 when unset. */
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public long getTimestampMillis() {
        return timestampMillis;
    }

    @Override
    public String toString() {
        // String concatenation prints null fields as the word null, so an event with no unit or
        // message still formats, for example GroMoreAdEvent{REWARDED ERROR, adUnit=null, code=0,
        // message=null, at=...}.
        return "GroMoreAdEvent{" + adType + " " + status
                + ", adUnit=" + requestedAdUnitId
                + ", code=" + code
                + ", message=" + message
                + ", at=" + timestampMillis + '}';
    }

    public static final class Builder {
        private final GroMoreAdType adType;
        private final GroMoreAdStatus status;
        private final String requestedAdUnitId;
        private final long timestampMillis;
        private int code;
        private String message;

        Builder(GroMoreAdType adType, GroMoreAdStatus status, String requestedAdUnitId, long timestampMillis) {
            this.adType = adType;
            this.status = status;
            this.requestedAdUnitId = requestedAdUnitId;
            this.timestampMillis = timestampMillis;
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public GroMoreAdEvent build() {
            return new GroMoreAdEvent(this);
        }
    }
}
