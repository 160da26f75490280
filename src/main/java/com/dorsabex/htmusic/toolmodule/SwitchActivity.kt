/*
 * Shows a labelled on/off switch screen set up from intent extras and hands the chosen state back
 * to the caller. initView reads the title, name, starting state and the two label texts, and
 * initEvent wires the switch and the save button. The field checked is shared by both: the switch
 * listener updates it, and the save handler returns it as the boolean extra "content" with result
 * code RSC before closing.
 */
package com.dorsabex.htmusic.toolmodule

import android.annotation.SuppressLint
import android.content.Intent
import android.widget.TextView
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.util.getResColor
import com.dorsabex.htmusic.util.widget.SwitchView

class SwitchActivity:StandardUiActivity(){

    var checked=false//状态
    var textOn:String=""
    var textOff:String=""

    companion object {
        /**
         * RSC is the result code passed to setResult on save, so callers must compare against it
         * rather than RESULT_OK.
         */
        const val RQC=3102
        const val RSC=3103
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        val title = intent.getStringExtra("title")
        val name = intent.getStringExtra("name")
        // With no "swit" extra the switch starts off, and the label starts as textOff.
        checked = intent.getBooleanExtra("swit", false)
        textOn =intent.getStringExtra("content_true")
        textOff =intent.getStringExtra("content_false")
        findViewById<SwitchView>(R.id.switch_view).setState(checked)

        setTitleText(title)
        findViewById<TextView>(R.id.edit_name).text=name
        // The label follows the switch: textOn when on, textOff when off. The listener
        // below keeps it in step.
        findViewById<TextView>(R.id.content).text = if (checked) textOn else textOff


        setLeftButtonImageView(R.mipmap.icon_frame_close)
        setRightButtonText("保存")
        setRightButtonTextColor(getResColor(this, R.color.colorPrimary))
    }

    override fun initEvent() {
        setOnRightClick {
            val intent=Intent()
            intent.putExtra("content", checked)
            // Leaving without the right button sets no result here, so only a save delivers RSC.
            setResult(RSC, intent)
            finish()
        }
        findViewById<SwitchView>(R.id.switch_view).setSwitchChangeListener {
            checked=it
            findViewById<TextView>(R.id.content)?.text = if (checked) textOn else textOff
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
