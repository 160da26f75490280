/*
 * Binds the views of a LocalMusicListActivity layout to the activity's fields by id, and routes
 * clicks on the rescan and search views to its single onClick handler. The constructor must run
 * after the layout is set, because each required lookup throws if its id is absent. unbind
 * reverses all of this and may be called only once.
 */
package com.dorsabex.htmusic.mymodule.activity.uploasmusic;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.mymodule.activity.uploasmusic.scan_sd.SideBar;

public class LocalMusicListActivity_ViewBinding implements Unbinder {
  private LocalMusicListActivity target;

  private View viewReScan;

  private View viewRlSearch;

  public LocalMusicListActivity_ViewBinding(LocalMusicListActivity target) {
    // Using the window's decor view as the root lets the id lookups search the activity's whole
    // content.
    this(target, target.getWindow().getDecorView());
  }

  public LocalMusicListActivity_ViewBinding(final LocalMusicListActivity target, View source) {
    this.target = target;

    View view;
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    target.framList = Utils.findRequiredViewAsType(source, R.id.fram_list, "field 'framList'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.re_scan, "field 're_scan' and method 'onClick'");
    target.re_scan = Utils.castView(view, R.id.re_scan, "field 're_scan'", TextView.class);
    // The view is kept separately so unbind can detach its listener after the target's fields are
    // cleared.
    viewReScan = view;
    // The debouncing listener suppresses rapid repeated clicks before they reach the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tv_total_song = Utils.findRequiredViewAsType(source, R.id.tv_total_song, "field 'tv_total_song'", TextView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.rl_search, "field 'rlSearch' and method 'onClick'");
    target.rlSearch = Utils.castView(view, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
    viewRlSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Both listeners call the same onClick, which must tell the views apart by the clicked
        // view.
        target.onClick(clicked);
      }
    });
    target.dialogText = Utils.findRequiredViewAsType(source, R.id.dialog_text, "field 'dialogText'", TextView.class);
    target.sidebar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'sidebar'", SideBar.class);
  }

  @Override
  public void unbind() {
    LocalMusicListActivity target = this.target;
    // A second unbind finds target already null and throws instead of failing on null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.framList = null;
    target.re_scan = null;
    target.tv_total_song = null;
    target.etSearch = null;
    target.rlSearch = null;
    target.dialogText = null;
    target.sidebar = null;

    // Removing the listeners drops the anonymous classes' reference to the activity.
    viewReScan.setOnClickListener(null);
    viewReScan = null;
    viewRlSearch.setOnClickListener(null);
    viewRlSearch = null;
  }
}
