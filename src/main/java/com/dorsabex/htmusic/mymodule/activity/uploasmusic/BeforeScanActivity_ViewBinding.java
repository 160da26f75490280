/*
 * Binds BeforeScanActivity's views: the constructor finds tv_begin and ck_scan in a source view,
 * stores them on the activity and routes tv_begin clicks to the activity's onClick. unbind
 * reverses this and may be called only once.
 */
package com.dorsabex.htmusic.mymodule.activity.uploasmusic;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsabex.htmusic.R;

public class BeforeScanActivity_ViewBinding implements Unbinder {
  private BeforeScanActivity target;

  private View tvBeginView;

  public BeforeScanActivity_ViewBinding(BeforeScanActivity target) {
    // Uses the window's decor view as the search root, so both views must exist in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  public BeforeScanActivity_ViewBinding(final BeforeScanActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_begin, "field 'tvBegin' and method 'onClick'");
    target.tvBegin = Utils.castView(view, R.id.tv_begin, "field 'tvBegin'", TextView.class);
    tvBeginView = view;
    // ButterKnife's debouncing listener drops a click that arrives while a previous click is still
    // being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.ckScan = Utils.findRequiredViewAsType(source, R.id.ck_scan, "field 'ckScan'", CheckBox.class);
  }

  @Override
  public void unbind() {
    BeforeScanActivity target = this.target;
    // A second unbind call throws, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBegin = null;
    target.ckScan = null;

    // Detaching the listener stops the view from holding a reference back to the activity.
    tvBeginView.setOnClickListener(null);
    tvBeginView = null;
  }
}
