/*
 * Tests the single-text editor by building it straight from an intent with its launcher's extras.
 * The sum extra is a length limit: the starting text is cut to it and a counter shows the typed
 * length over the limit, while a limit of -1 hides the counter. The right button finishes with
 * code RSC and the text in the content extra. The left button finishes with no result set.
 */
package com.dorsabex.htmusic.toolmodule;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsabex.htmusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Edit one text and get it back, as the profile screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class EditTextActivityTest {
    /**
     * Goes through setup(), so the returned activity already shows the starting text and counter.
     */
    private EditTextActivity open(int sum, String content) {
        // The extras ActivityBuilder.openEdittextActivity puts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditTextActivity.class)
                .putExtra("title", "昵称").putExtra("name", "昵称").putExtra("hint", "请输入昵称")
                .putExtra("sum", sum).putExtra("content", content).putExtra("inputType", -1);
        return Robolectric.buildActivity(EditTextActivity.class, intent).setup().get();
    }

    @Test
    public void savesTheEditedText() {
        // A limit of 5 with a seven-character text: abcdefg is cut to abcde and the counter reads
        // 5/5.
        EditTextActivity activity = open(5, "abcdefg");
        EditText content = activity.findViewById(R.id.content);
        TextView sum = activity.findViewById(R.id.sum);
        assertEquals("昵称", ((TextView) activity.findViewById(R.id.navTitleTextView)).getText().toString());
        // The initial text is cut to the limit, and the counter follows every edit.
        assertEquals("abcde", content.getText().toString());
        assertEquals("5/5", sum.getText().toString());
        // setText alone moves the counter, so the screen listens for text changes rather than key
        // presses, and hi gives 2/5.
        content.setText("hi");
        assertEquals("2/5", sum.getText().toString());

        activity.findViewById(R.id.rightButton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(EditTextActivity.RSC, shadowOf(activity).getResultCode());
        assertEquals("hi", shadowOf(activity).getResultIntent().getStringExtra("content"));
    }

    @Test
    public void opensWithALimitAndNoText() {
        // Only title and sum are given, so with no content the box stays empty and the counter
        // reads 0/5.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditTextActivity.class)
                .putExtra("title", "昵称").putExtra("sum", 5);
        EditTextActivity activity = Robolectric.buildActivity(EditTextActivity.class, intent).setup().get();
        assertEquals("", ((EditText) activity.findViewById(R.id.content)).getText().toString());
        assertEquals("0/5", ((TextView) activity.findViewById(R.id.sum)).getText().toString());
    }

    @Test
    public void closingReturnsNothing() {
        // A limit of -1 keeps the text whole and hides the counter, as checked below.
        EditTextActivity activity = open(-1, "abc");
        assertEquals("abc", ((EditText) activity.findViewById(R.id.content)).getText().toString());
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.sum).getVisibility());
        activity.findViewById(R.id.leftButton).performClick();
        assertTrue(activity.isFinishing());
        // Nothing set a result, so the code stays RESULT_CANCELED and no text comes back.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
