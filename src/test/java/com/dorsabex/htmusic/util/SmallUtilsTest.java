/*
 * Plain checks of small utilities. Phone, password, e-mail and URL patterns are tested against
 * accepted and rejected examples. Sex and project-status codes are mapped to labels, and card
 * numbers are cut to their last four digits. Bank logos are chosen by bank name, with a fallback,
 * and checked by drawing the chosen drawable and sampling its centre. Settings are stored and read
 * back with SpUtil.
 */
package com.dorsabex.htmusic.util;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** CORE-SMALL-UTILS: the input rules, the labels chosen from codes, and the stored settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmallUtilsTest {
    @Test
    public void inputRules() {
        assertTrue(RegexUtil.INSTANCE.isPhoneNumber("13800138000"));
        // A phone number must start with 1 and have 11 digits. "23800138000" fails on its first
        // digit, and "1380013800" fails with only 10 digits.
        assertFalse(RegexUtil.INSTANCE.isPhoneNumber("23800138000"));
        assertFalse(RegexUtil.INSTANCE.isPhoneNumber("1380013800"));
        assertTrue(RegexUtil.INSTANCE.passwordOk("abc123"));
        // Passwords must be 6 to 16 letters or digits. A 5-character value, an underscore and a
        // 17-character value each fail.
        assertFalse(RegexUtil.INSTANCE.passwordOk("abc12"));
        assertFalse(RegexUtil.INSTANCE.passwordOk("abc_123"));
        assertFalse(RegexUtil.INSTANCE.passwordOk("abcdefghij1234567"));
        assertTrue(RegexUtil.INSTANCE.isEmail("ma_li@mail.example.com"));
        assertFalse(RegexUtil.INSTANCE.isEmail("mali@example"));
        assertTrue(RegexUtil.INSTANCE.isURL("https://example.com"));
        // Leading text before the address is rejected, so the whole string must be a URL.
        assertFalse(RegexUtil.INSTANCE.isURL("see http://example.com"));
    }

    @Test
    public void labelsFromCodes() {
        assertEquals("女", OtherUtil.Companion.getSexName(0));
        assertEquals("男", OtherUtil.Companion.getSexName(1));
        // Codes with no label, such as 2 here, give an empty string.
        assertEquals("", OtherUtil.Companion.getSexName(2));
        assertEquals("草稿箱", OtherUtil.Companion.getProjectStatus(-1));
        assertEquals("锁定", OtherUtil.Companion.getProjectStatus(5));
        assertEquals("", OtherUtil.Companion.getProjectStatus(0));
        assertEquals("0123", OtherUtil.Companion.getEnd4Str("6222020000000123"));
        // A string shorter than four characters is returned whole.
        assertEquals("12", OtherUtil.Companion.getEnd4Str("12"));
    }

    @Test
    public void bankLogoByNameWithAFallback() {
        ImageView iv = new ImageView(RuntimeEnvironment.getApplication());
        OtherUtil.Companion.showBankImg(iv, "中国银行");
        assertEquals(Color.rgb(200, 30, 40), centre(iv));
        OtherUtil.Companion.showBankImg(iv, "某某银行");
        // An unknown bank name falls back to a drawable whose centre is gray.
        assertEquals(Color.rgb(190, 196, 204), centre(iv));
    }

    private static int centre(ImageView iv) {
        // The drawable is drawn at its intrinsic size. Its bounds are set first because a Drawable
        // draws into its bounds, which start empty.
        int w = iv.getDrawable().getIntrinsicWidth(), h = iv.getDrawable().getIntrinsicHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        iv.getDrawable().setBounds(0, 0, w, h);
        iv.getDrawable().draw(new Canvas(bmp));
        return bmp.getPixel(w / 2, h / 2);
    }

    @Test
    public void settingsAreKeptAndMissingOnesReadEmpty() {
        // Keys never written read back as "" and 0, the defaults checked before anything is
        // stored.
        assertEquals("", SpUtil.Companion.getString("lastPlayId"));
        assertEquals(0, SpUtil.Companion.getInt("lastPlayType"));
        SpUtil.Companion.putString("lastPlayId", "42");
        SpUtil.Companion.putInt("lastPlayType", 5);
        assertEquals("42", SpUtil.Companion.getString("lastPlayId"));
        assertEquals(5, SpUtil.Companion.getInt("lastPlayType"));
    }
}
