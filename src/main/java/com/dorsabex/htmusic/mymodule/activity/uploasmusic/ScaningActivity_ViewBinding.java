/*
 * Wires views from a ScaningActivity layout into the activity's fields and routes clicks on the
 * stop view to its onClick, then undoes that wiring in unbind. The constructor needs the layout to
 * be set already, because each lookup fails if a view is missing. The constructor must run before
 * unbind, and unbind may run only once.
 */
package com.dorsabex.htmusic.mymodule.activity.uploasmusic;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.mymodule.activity.uploasmusic.scan_sd.CircleProgressView;

public class ScaningActivity_ViewBinding implements Unbinder {
    private ScaningActivity target;

    /**
     * Keeps the stop view so unbind can detach its click listener later.
     */
    private View view2131232534;

    public ScaningActivity_ViewBinding(ScaningActivity target) {
        // Uses the window's decor view as the root, so lookups search the activity's whole view
        // tree.
        this(target, target.getWindow().getDecorView());
    }

    public ScaningActivity_ViewBinding(final ScaningActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is absent or the view is not the given class; the quoted
        // text names the field in that error.
        target.scanProgeress = Utils.findRequiredViewAsType(source, R.id.scan_progeress, "field 'scanProgeress'", CircleProgressView.class);
        target.framScaning = Utils.findRequiredViewAsType(source, R.id.fram_scaning, "field 'framScaning'", FrameLayout.class);
        target.tvScanPercent = Utils.findRequiredViewAsType(source, R.id.tv_scan_percent, "field 'tvScanPercent'", TextView.class);
        target.tvPath = Utils.findRequiredViewAsType(source, R.id.tv_path, "field 'tvPath'", TextView.class);
        target.tvMusicNum = Utils.findRequiredViewAsType(source, R.id.tv_music_num, "field 'tvMusicNum'", TextView.class);
        target.ckScaning = Utils.findRequiredViewAsType(source, R.id.ck_scaning, "field 'ckScaning'", CheckBox.class);
        target.imgScaning = Utils.findRequiredViewAsType(source, R.id.img_scaning, "field 'imgScaning'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_stop, "method 'onClick'");
        view2131232534 = view;
        // The debouncing listener ignores a click that comes before the previous one is handled,
        // so a quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        ScaningActivity target = this.target;
        // A second call finds target already null and throws, so the cleanup below runs at most
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.scanProgeress = null;
        target.framScaning = null;
        target.tvScanPercent = null;
        target.tvPath = null;
        target.tvMusicNum = null;
        target.ckScaning = null;
        target.imgScaning = null;

        // Removing the listener drops the view's reference back to target through the anonymous
        // listener.
        view2131232534.setOnClickListener(null);
        view2131232534 = null;
    }
}
