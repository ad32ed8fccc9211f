/*
 * Ad formats used to tag events, show reports and revenue records in this layer.
 */
package com.fenrizo.ads.gromore;

/**
 * Ad format an event belongs to. Mirrors com.fenrizo.ads.AdType for the GroMore layer.
 */
public enum GroMoreAdType {
    SPLASH,
    REWARDED,
    FULL_SCREEN,
    BANNER,
    FEED,
    DRAW
}
