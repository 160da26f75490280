/*
 * Tests the one-switch settings screen built from its launcher's extras. The label shows
 * content_true or content_false to match the switch, and a click on the switch flips both the
 * switch and the label. The right button finishes with code RSC and the new state in the boolean
 * content extra.
 */
package com.dorsabex.htmusic.toolmodule;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dorsabex.htmusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Flip one switch and get it back, as the profile screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class SwitchActivityTest {
    @Test
    public void savesTheFlippedSwitch() {
        // The extras ActivityBuilder.openSwitchActivity puts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SwitchActivity.class)
                .putExtra("title", "设置性别可见").putExtra("name", "男").putExtra("swit", false)
                .putExtra("content_true", "所有人可见").putExtra("content_false", "仅自己可见");
        SwitchActivity activity = Robolectric.buildActivity(SwitchActivity.class, intent).setup().get();
        TextView label = activity.findViewById(R.id.content);
        // swit is false, so the content_false label shows at start.
        assertEquals("仅自己可见", label.getText().toString());

        activity.findViewById(R.id.switch_view).performClick();
        assertEquals("所有人可见", label.getText().toString());
        activity.findViewById(R.id.rightButton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(SwitchActivity.RSC, shadowOf(activity).getResultCode());
        // getBooleanExtra falls back to false, so this passes only if the screen really put true.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("content", false));
    }
}
