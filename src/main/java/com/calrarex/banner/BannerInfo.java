/*
 * Manages one banner ad inside a given container: showAd builds the banner, adds it to the
 * container and starts loading, and closeAd hides and removes it. Closing goes through a shared
 * isCanClose flag, so removal can take two calls. Type 8 banners start with the flag cleared,
 * while other types start with it set and close on the first call.
 */
package com.calrarex.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import com.calrarex.activity.EmuBaseActivity;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;

import java.util.Timer;
import java.util.TimerTask;

public class BannerInfo {
	protected String adId;
	protected String appId;
	protected EmuBaseActivity activity;
	protected ViewGroup rootView;
	private BannerView bv;
	protected int type;
	/**
	 * When false, the next closeAd only sets it to true instead of removing the banner.
	 */
	protected boolean isCanClose = false;
	
	public BannerInfo(EmuBaseActivity activity, ViewGroup rootView, final String adId, final String appId, int type){
		this.adId = adId;
		this.appId= appId;
		this.activity = activity;
		this.rootView = rootView;
		this.type = type;
	}
	
	/**
	 * Runs messages on the looper of the thread that built this object, so the timer thread can
	 * hand closing back to it; a what of 1 means close.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				closeAd();
			}
			super.handleMessage(msg);
		}
		
	};
	
	public void closeAd(){
		// For example, type 8 starts false, so the timer's closeAd only sets true and the banner
		// stays until another call.
		if (! isCanClose){
			isCanClose = true;
		}else{
			activity.setRootAdViewParentVisible(false);
			isCanClose = false;
			if(bv != null){
				rootView.removeView(bv);
				rootView.destroyDrawingCache();
				bv = null;
			}
		}
	}
	
	public void showAd(){
		if(bv == null){
			if(type == 8){
				isCanClose = false; 
			}else{
				isCanClose = true; 
			}
			
			bv = new BannerView(activity, ADSize.BANNER, appId, adId);
			bv.setRefresh(30);
			bv.setADListener(new AbstractBannerADListener() {

				@Override
				public void onADReceiv() {
					Log.i("AD_DEMO", "ONBannerReceive");
					activity.setRootAdViewParentVisible(true);
					if(type == 8){
						//延迟3秒
						final Timer timer = new Timer();
						timer.schedule(new TimerTask(){
							@Override
							public void run() {
								// Posts to the handler because this runs on the timer's own
								// thread; cancel ends that thread after its single run.
								handler.sendEmptyMessage(1);
								timer.cancel();
							}
						}, 3000);
					}
				}

				@Override
				public void onNoAD(int errorCode) {
					Log.i("AD_DEMO", "BannerNoAD，eCode="
									+ errorCode);
					// Setting the flag first makes this single closeAd remove the banner at once,
					// whatever the type.
					isCanClose = true;
					closeAd();
				}
			});
			rootView.addView(bv);
			bv.loadAD();
		}
	}

	public Activity getActivity() {
		return activity;
	}

	public String getAdId() {
		return adId;
	}

	public String getAppId() {
		return appId;
	}

	public BannerView getBv() {
		return bv;
	}

	public ViewGroup getRootView() {
		return rootView;
	}

	public int getType() {
		return type;
	}

	public void setActivity(EmuBaseActivity activity) {
		this.activity = activity;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setBv(BannerView bv) {
		this.bv = bv;
	}

	public void setRootView(ViewGroup rootView) {
		this.rootView = rootView;
	}

	public void setType(int type) {
		this.type = type;
	}
}
