package com.example.administrator.emu_fba;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fc.Bjh.R;
import com.youth.banner.Banner;

public class MainActivity$ViewHolder_ViewBinding<T extends MainActivity.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.banner = null;

    this.target = null;
  }
}
