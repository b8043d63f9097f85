/*
 * Plain stand-in for the ad service's SDK (not rebuilt): what an interstitial reports after loadAD.
 */
package com.qq.e.ads.interstitial;

public abstract class AbstractInterstitialADListener {
    public abstract void onADReceive();

    public abstract void onNoAD(int errorCode);
}
