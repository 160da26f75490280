/*
 * Starts a scan of local music. Tapping tv_begin opens ScaningActivity with the checkbox state as
 * SKIP_SMALL, then closes this screen, so going back from the scan or the list does not return
 * here.
 */
package com.dorsabex.htmusic.mymodule.activity.uploasmusic;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity;

/**
 * The start of the local music pick: the scan's option (skip small files) and the button that starts it.
 */
public class BeforeScanActivity extends StandardUiActivity {
    TextView tvBegin;
    CheckBox ckScan;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_before_scan;
    }

    @Override
    protected void initView() {
        setTitleText("扫描本地音乐");
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public boolean isVisibilityBottomPlayer() {
        return false;
    }

    public void onClick(View view) {
        if (view.getId() == R.id.tv_begin) {
            // ScaningActivity reads this flag with a default of true, so an unset extra also means
            // small files are skipped.
            startActivity(new Intent(this, ScaningActivity.class).putExtra(ScaningActivity.SKIP_SMALL, ckScan.isChecked()));
            // Finishing here leaves the scan and, after it, the song list on top of the caller.
            finish();
        }
    }
}
