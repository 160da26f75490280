package com.dorsabex.htmusic.toolmodule.utils.app;

import android.os.CountDownTimer;
import android.widget.TextView;

/** Counts down on a "get code" TextView, which can't be tapped until the count ends. */
public class CountDownTimerUtils extends CountDownTimer {
    private final TextView mTextView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        mTextView.setText("重新获取(" + (millisUntilFinished + 999) / 1000 + "s)");
    }

    /** Also called by the screens when sending the code failed: stops the count and frees the view. */
    @Override
    public void onFinish() {
        cancel();
        mTextView.setText("重新获取验证码");
        mTextView.setClickable(true);
    }
}
