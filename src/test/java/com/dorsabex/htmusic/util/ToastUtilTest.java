package com.dorsabex.htmusic.util;

import static org.junit.Assert.*;

import android.widget.TextView;
import android.widget.Toast;

import com.dorsabex.htmusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** One toast, reused: a new message replaces the shown text. */
@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {
    private static String shown() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void showsEachMessageInTheSameToast() {
        ToastUtil.Companion.showToast("已保存");
        Toast first = ShadowToast.getLatestToast();
        assertEquals("已保存", shown());
        // The string form the screens call, "...".toast()
        ExtendedKt.toastOf("请填写邮箱号");
        assertSame(first, ShadowToast.getLatestToast());
        assertEquals("请填写邮箱号", shown());
        // Nothing to say shows nothing.
        ToastUtil.Companion.showToast((String) null);
        assertEquals("请填写邮箱号", shown());
    }
}
