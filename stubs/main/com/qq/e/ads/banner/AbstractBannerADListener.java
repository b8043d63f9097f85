/*
 * Plain stand-in for the ad service's SDK (not rebuilt): what a banner reports after loadAD.
 */
package com.qq.e.ads.banner;

public abstract class AbstractBannerADListener {
    public abstract void onADReceiv();

    public abstract void onNoAD(int errorCode);
}
