/*
 * Binds the seven views of one grid cell into a HomeGridAdapter.ViewHolder by looking each one up
 * by id in the cell's root view, and nulls them again on unbind. The ViewHolder constructor
 * triggers this binding, so the fields are set before the adapter's bind methods read them. Unbind
 * works once: after it the target is null and a further call throws.
 */
package com.example.administrator.emu_fba.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.administrator.emu_fba.view.ProgressPieView;
import com.fc.Bjh.R;

public class HomeGridAdapter$ViewHolder_ViewBinding<T extends HomeGridAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HomeGridAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is absent from the cell layout or the view is not of the given class,
    // naming the field in the message.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.tvInstall = Utils.findRequiredViewAsType(source, R.id.tv_install, "field 'tvInstall'", TextView.class);
    target.ppvGrid = Utils.findRequiredViewAsType(source, R.id.ppv_grid, "field 'ppvGrid'", ProgressPieView.class);
    target.ivStop = Utils.findRequiredViewAsType(source, R.id.iv_stop, "field 'ivStop'", ImageView.class);
    target.ll_item = Utils.findRequiredViewAsType(source, R.id.ll_item, "field 'll_item'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivIcon = null;
    target.tvName = null;
    target.tvCount = null;
    target.tvInstall = null;
    target.ppvGrid = null;
    target.ivStop = null;
    target.ll_item = null;

    // Clearing the target is what makes a second unbind hit the null check and throw.
    this.target = null;
  }
}
