package com.dorsabex.htmusic.toolmodule

import android.annotation.SuppressLint
import android.content.Intent
import android.widget.TextView
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.util.getResColor
import com.dorsabex.htmusic.util.widget.SwitchView

/**
 * Edits one boolean setting. Save returns it under the "content" extra with result code RSC;
 * closing any other way sets no result.
 */
class SwitchActivity:StandardUiActivity(){

    var swit=false//状态
    var content_true:String=""
    var content_false:String=""

    companion object {
        const val RQC=3102
        const val RSC=3103
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        val title = intent.getStringExtra("title")
        val name = intent.getStringExtra("name")
        swit = intent.getBooleanExtra("swit", false)
        content_true =intent.getStringExtra("content_true")
        content_false =intent.getStringExtra("content_false")
        findViewById<SwitchView>(R.id.switch_view).setState(swit)

        setTitleText(title)
        findViewById<TextView>(R.id.edit_name).text=name
        // The label follows the switch: content_true when on, content_false when off. The listener
        // below keeps it in step.
        findViewById<TextView>(R.id.content).text = if (swit) content_true else content_false


        setLeftButtonImageView(R.mipmap.icon_frame_close)
        setRightButtonText("保存")
        setRightButtonTextColor(getResColor(this, R.color.colorPrimary))
    }

    override fun initEvent() {
        setOnRightClick {
            val intent=Intent()
            // The "content" extra holds a Boolean, not text, so callers must read it with
            // getBooleanExtra.
            intent.putExtra("content", swit)
            setResult(RSC, intent)
            finish()
        }
        findViewById<SwitchView>(R.id.switch_view).setSwitchChangeListener {
            swit=it
            findViewById<TextView>(R.id.content)?.text = if (swit) content_true else content_false
        }
    }

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_switch;
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun isVisibilityBottomPlayer(): Boolean =false

}
