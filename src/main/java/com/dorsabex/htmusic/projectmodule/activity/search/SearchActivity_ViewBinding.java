/*
 * Wires a SearchActivity to its layout: each bound field is looked up by id and cast to its
 * declared type, and three views get debounced click listeners that all forward to the activity's
 * single onViewClicked method. The constructor fills the fields and keeps the clicked views.
 * unbind later nulls the same fields and detaches those listeners, so it can run only once per
 * binding.
 */
package com.dorsabex.htmusic.projectmodule.activity.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.toolmodule.utils.FlowLayout;
import com.dorsabex.yuanyintang.mainui.dynamic.widget.NoScrollListview;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  private View tvFinishClickView;
  private View clearHistoryClickView;
  private View layoutSearchClickView;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // Using the window's decor view as the root means the ids are searched across the whole
    // activity window, so the content view has to be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // text names the field in that error message.
    target.etSearchInfo = Utils.findRequiredViewAsType(source, R.id.et_search_info, "field 'etSearchInfo'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_finish, "field 'tvFinish' and method 'onViewClicked'");
    target.tvFinish = Utils.castView(view, R.id.tv_finish, "field 'tvFinish'", TextView.class);
    // The view is kept in a field so unbind can remove this listener later. By then the activity's
    // own field has already been nulled.
    tvFinishClickView = view;
    // All three clickable views share onViewClicked, which has to tell them apart by view id. The
    // debouncing base ignores repeat clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.searchHotWorld = Utils.findRequiredViewAsType(source, R.id.search_hotWorld, "field 'searchHotWorld'", FlowLayout.class);
    view = Utils.findRequiredView(source, R.id.clear_history, "field 'clearHistory' and method 'onViewClicked'");
    target.clearHistory = Utils.castView(view, R.id.clear_history, "field 'clearHistory'", ImageView.class);
    clearHistoryClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.lvSearchHistory = Utils.findRequiredViewAsType(source, R.id.lv_sousuojilu, "field 'lvSearchHistory'", NoScrollListview.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_keyword, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.layout_search, "field 'layout_search' and method 'onViewClicked'");
    target.layout_search = Utils.castView(view, R.id.layout_search, "field 'layout_search'", RelativeLayout.class);
    layoutSearchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tv_search_content = Utils.findRequiredViewAsType(source, R.id.tv_search_content, "field 'tv_search_content'", TextView.class);
    target.symbol = Utils.findRequiredViewAsType(source, R.id.symbol, "field 'symbol'", TextView.class);
    target.search_history = Utils.findRequiredViewAsType(source, R.id.search_history, "field 'search_history'", TextView.class);
    target.search_rl = Utils.findRequiredViewAsType(source, R.id.search_rl, "field 'search_rl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // A second unbind fails here because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields marks this binding as used, even if a later step throws.
    this.target = null;

    target.etSearchInfo = null;
    target.tvFinish = null;
    target.searchHotWorld = null;
    target.clearHistory = null;
    target.lvSearchHistory = null;
    target.listView = null;
    target.layout_search = null;
    target.tv_search_content = null;
    target.symbol = null;
    target.search_history = null;
    target.search_rl = null;

    // The listeners capture the activity, so removing them stops these views from keeping it
    // reachable after unbinding.
    tvFinishClickView.setOnClickListener(null);
    tvFinishClickView = null;
    clearHistoryClickView.setOnClickListener(null);
    clearHistoryClickView = null;
    layoutSearchClickView.setOnClickListener(null);
    layoutSearchClickView = null;
  }
}
