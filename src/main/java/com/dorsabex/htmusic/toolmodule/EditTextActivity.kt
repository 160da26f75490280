/*
 * Shows a single text editor configured from the launching Intent's extras and hands the edited
 * text back as an activity result. initView reads the title, name, hint, optional length cap
 * ("sum") and input type, applies them to the views and fills the field. initEvent wires the save
 * button and a live character counter. The cap is stored in maxLength so the watcher can print it
 * later.
 */
package com.dorsabex.htmusic.toolmodule

import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View

import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.util.getResColor
import kotlinx.android.synthetic.main.activity_edittext.*

/**
 * desc   :编辑框
 */

class EditTextActivity : StandardUiActivity() {

    // -1 means no cap; otherwise it is the counter's denominator and the field's maximum length.
    var maxLength = -1

    override fun setLayoutId(): Int {
        return R.layout.activity_edittext
    }

    override fun initView() {
        val title = intent.getStringExtra("title")
        var name = intent.getStringExtra("name")
        val hint = intent.getStringExtra("hint")
        val limit = intent.getIntExtra("sum", -1)
        maxLength = limit
        val text = intent.getStringExtra("content") ?: ""
        // -1 keeps the input type declared in the layout.
        val inputType = intent.getIntExtra("inputType", -1)

        if (inputType != -1) {
            content.inputType = inputType
        }

        titleText = title

        edit_name.setText(name)
        content.setHint(hint)

        // With a cap, a LengthFilter stops typing past it and the counter starts at min(length,
        // limit)/limit; e.g. limit 10 with 14 characters of content shows 10/10, and the field
        // gets only the first 10 characters.
        if (limit != -1) {
            content.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(limit))
            sum.visibility = View.VISIBLE
            sum.text = "${if (text.length<=maxLength)text.length else maxLength}/$limit"
            sum.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
            // 超出上限的初始内容截断到上限长度
            content.setText(if (text.length>maxLength)text.substring(0,maxLength) else text)
        } else {
            // Without a cap, the counter is hidden and the content is shown in full.
            sum.visibility = View.GONE
            content.setText("$text")
        }

        leftButtonImageView = R.mipmap.icon_frame_close
        rightButtonText = "保存"
        rightButtonTextColor = getResColor(R.color.colorPrimary)
    }

    override fun initData() {
    }

    override fun initEvent() {
        // Saving returns the current text under "content" with result code RSC rather than
        // RESULT_OK, then closes.
        setOnRightClick(View.OnClickListener {
            setResult(RSC, Intent().putExtra("content",content.text.toString()))
            finish()
        })

        content.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Recounts the whole text on each change, so pastes and deletions are reflected
                // too.
                sum.text = "${s.toString().length}/$maxLength"
            }
        })

    }

    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }

    companion object {

        /**
         * Request and result codes used when this screen is opened for a result.
         */
        const val RQC = 3102
        const val RSC = 3103
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

}
