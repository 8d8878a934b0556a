package com.lanremex.baseballlineup.constant;

/**
 * App-wide flags. isProVersion is set by the Pro checks in StartActivity and MoreFragment.
 */
public class Config {
    public static boolean isProVersion = false;
}
