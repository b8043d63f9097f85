/*
 * Shows a full-screen interstitial in place of a banner, reusing the inherited ids and activity;
 * the ad object is built once and shown as soon as a load succeeds.
 */
package com.calrarex.banner;

import android.util.Log;
import android.view.ViewGroup;

import com.calrarex.activity.EmuBaseActivity;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;

public class InterstitialADInfo extends BannerInfo {
	private InterstitialAD iad;
	
	public InterstitialADInfo(EmuBaseActivity activity, ViewGroup rootView, String adId, String appId, int type){
		super(activity, rootView, adId, appId, type);
	}
	
	public void closeAd(){
		// Needs a prior showAd, since iad is only created there.
		iad.closePopupWindow();
	}

	public void showAd() {
		if (iad == null) {
			iad = new InterstitialAD(
					activity, appId,
					adId);
			iad.setADListener(new AbstractInterstitialADListener() {

				@Override
				public void onADReceive() {
					Log.i("AD_DEMO", "onADReceive");
					iad.show();
				}

				@Override
				public void onNoAD(int errorCode) {
					Log.i("AD_DEMO", "LoadInterstitialAd Fail:" + errorCode);
				}

			});
		}
		// Runs on every call, so each showAd reloads the same ad object.
		iad.loadAD();
	}
}
