/*
 * Stand-in for the Banner library (not served by a registry): the tap listener.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
