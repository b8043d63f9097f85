/*
 * Binds the main screen's views and two strings into a MainActivity instance by looking each view
 * up by id in the given root view, and nulls the six view fields on unbind. The constructor must
 * run before the activity reads these fields. Unbind works once: it clears the target, so a second
 * call throws.
 */
package com.example.administrator.emu_fba;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fc.Bjh.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The lookup throws if the id is missing from the source view or the view found is not of the
    // given class; the quoted field name appears in that error message.
    target.xrv = Utils.findRequiredViewAsType(source, R.id.xrv, "field 'xrv'", XRecyclerView.class);
    target.ivGameIcon = Utils.findRequiredViewAsType(source, R.id.iv_game_icon, "field 'ivGameIcon'", ImageView.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    target.llStart = Utils.findRequiredViewAsType(source, R.id.ll_start, "field 'llStart'", FrameLayout.class);
    target.appbarlayout = Utils.findRequiredViewAsType(source, R.id.appbarlayout, "field 'appbarlayout'", AppBarLayout.class);
    target.tv_start = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tv_start'", TextView.class);
    // Both strings come from the source view's resources, so they follow that view's context
    // configuration.
    Resources res = source.getResources();
    target.readyGame = res.getString(R.string.app_ready_game);
    target.startGame = res.getString(R.string.app_start_game);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.xrv = null;
    target.ivGameIcon = null;
    target.ivBg = null;
    target.llStart = null;
    target.appbarlayout = null;
    target.tv_start = null;

    // Dropping the target reference is what makes a repeated unbind fail at the null check.
    this.target = null;
  }
}
