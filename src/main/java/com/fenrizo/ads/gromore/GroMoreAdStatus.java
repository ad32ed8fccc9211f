/*
 * Steps that an ad's status events can report, from the start of a load through close or error.
 */
package com.fenrizo.ads.gromore;

/**
 * Lifecycle step carried by a GroMoreAdEvent.
 */
public enum GroMoreAdStatus {
    LOAD_START,
    LOAD_SUCCESS,
    CACHED,
    RENDER_SUCCESS,
    SHOWN,
    CLICKED,
    VIDEO_COMPLETE,
    SKIPPED,
    REWARD_VERIFIED,
    CLOSED,
    ERROR
}
