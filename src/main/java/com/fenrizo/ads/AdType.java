/*
 * The six ad formats; each AdScene factory picks exactly one.
 */
package com.fenrizo.ads;

/**
 * 广告类型。
 */
public enum AdType {
    SPLASH,
    REWARDED,
    FULL_SCREEN,
    BANNER,
    FEED,
    DRAW
}
