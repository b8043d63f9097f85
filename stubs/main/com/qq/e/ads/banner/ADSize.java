/*
 * Plain stand-in for the ad service's SDK (not rebuilt): the banner sizes.
 */
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
