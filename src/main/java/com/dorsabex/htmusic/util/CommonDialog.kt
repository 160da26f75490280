/*
 * Builds dialogs for picking a work type loaded from the network, for choosing a number with a
 * unit from a list, and for typing a number by hand. Each function inflates a layout and either
 * fills a RecyclerView through an anonymous BaseQuickAdapter or sets up an EditText. The user's
 * choice goes back through a lambda the caller supplies, and then the dialog closes. The number
 * picker can open a custom-input dialog and passes itself as srcDialog, so that dialog can dismiss
 * it once a value arrives. No state is shared between calls: every dialog and adapter belongs to
 * one invocation.
 */
package com.dorsabex.htmusic.util

import android.app.Activity
import android.app.Dialog
import android.support.v7.widget.RecyclerView
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.projectmodule.bean.TypeWorkBean
import com.dorsabex.htmusic.projectmodule.dynameic.widget.CustomSecretDialog
import com.dorsabex.htmusic.projectmodule.dynameic.widget.SecretDialog
import com.dorsabex.htmusic.toolmodule.net.NetWork
import okhttp3.Headers

class CommonDialog {
    companion object {
        /**
         * The sheet is shown at once, before the request returns. Rows appear only when doNext
         * delivers a non-empty list. If the call fails or the list is empty, the sheet stays open
         * with no rows, because doError and doResult do nothing.
         */
        fun showWorkTypeDialog(activity: Activity,selectId: String, select:(id: String, title: String)->Unit){
            val dialog = Dialog(activity, R.style.BottomDialog)
            val tdialog = LayoutInflater.from(activity).inflate(R.layout.select_type_dialog, null)
            val rv = tdialog.findViewById<RecyclerView>(R.id.rv)
            NetWork.getworktype(activity, "", object : NetWork.TokenCallBack {
                override fun doNext(resultData: String, headers: Headers?) {
                    val bean = Gson().fromJson(resultData, TypeWorkBean::class.java)
                    val list = bean.getData()
                    if (list.isNotEmpty()) {
                        val adapter = object : BaseQuickAdapter<TypeWorkBean.DataBean, BaseViewHolder>(R.layout.addtypework_item, list) {
                            override fun convert(helper: BaseViewHolder?, item: TypeWorkBean.DataBean?) {
                                helper!!.setText(R.id.projectdetails_lyrics, item!!.title)
                                // The row whose id equals selectId is drawn in colorPrimary and
                                // every other row in black. For example, with selectId "3", only
                                // the item with id "3" is highlighted.
                                if (selectId == item.id) {
                                    helper.setTextColor(R.id.projectdetails_lyrics, activity.getResColor(R.color.colorPrimary))
                                } else {
                                    helper.setTextColor(R.id.projectdetails_lyrics, activity.getResColor(R.color.black))
                                }
                            }

                        }
                        adapter.setOnItemClickListener { adapter, view, position ->
                            val bean = list[position]
                            val id = bean.id
                            val title = bean.title
                            select(id,title);
                            // Closes the sheet only after select has run with the chosen id and
                            // title.
                            dialog. cancel();
                        }
                        rv.adapter = adapter

                    }
                }

                override fun doError(msg: String) {

                }

                override fun doResult() {
                }

            })
            dialog. setContentView(tdialog);
            var window = dialog. window;
            // Pins the sheet to the bottom edge at full screen width, with height fitted to its
            // content.
            window?.setGravity(Gravity. BOTTOM);
            window?.setLayout(ViewGroup.LayoutParams. MATCH_PARENT, ViewGroup.LayoutParams. WRAP_CONTENT);
            dialog. show();
        }
        /**
         * Uses no content text and always shows the custom-entry option.
         */
        fun showInputNumDialog(activity: Activity, title: String, list:List<String>, selectNum: String?, unit: String, complete:(num: String)->Unit) {
            showInputNumDialog(activity, title, null, list, selectNum, unit, true, complete)
        }
        fun showInputNumDialog(activity: Activity, title: String, content: String?,list:List<String>, selectNum: String?, unit: String, showCustom: Boolean, complete:(num: String)->Unit) {
            val dialog = Dialog(activity, R.style.BottomDialog)
            val tdialog = LayoutInflater.from(activity).inflate(R.layout.common_input_dialog, null)
            val tvTitle = tdialog.findViewById<TextView>(R.id.tv_title)
            tvTitle.text = title
            val tvContent = tdialog.findViewById<TextView>(R.id.tv_content)
            // tv_content is made visible only when content passes isNotNullOrEmpty. Otherwise it
            // keeps the visibility set in the layout.
            if (content.isNotNullOrEmpty()) {
                tvContent.visibility = View.VISIBLE
                tvContent.text = content
            }
            val tvUnit = tdialog.findViewById<TextView>(R.id.tv_unit)
            tvUnit.text = unit
            val rv = tdialog.findViewById<RecyclerView>(R.id.rv)
            val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_common_num, list) {
                override fun convert(holder: BaseViewHolder?, item: String?) {
                    var tv = holder!!.getView<TextView>(R.id.tv)
                    // With selectNum "5", list ["3","5","10"] and unit "min", only the row showing
                    // "5min" is drawn in colorPrimary.
                    if (selectNum.isNotNullOrEmpty() && selectNum == item)
                        tv.setTextColor(activity.getResColor(R.color.colorPrimary))
                    else
                        tv.setTextColor(activity.getResColor(R.color.color_1A1A1A))
                    // The unit is appended for display only, with no space between number and
                    // unit.
                    tv.text = item + unit
                }
            }
            adapter.setOnItemClickListener { adapter, view, position ->
                val item = adapter.getItem(position) as String
                // complete receives the raw list item, such as "5", not the displayed "5min".
                complete(item)
                dialog.dismiss()
            }
            rv.adapter = adapter
            tdialog.findViewById<View>(R.id.ivClose).setOnClickListener {
                dialog.dismiss()
            }
            // Hiding rl_custom when showCustom is false takes the custom-entry option away from
            // the user.
            tdialog.findViewById<View>(R.id.rl_custom).visibility = if (showCustom) View.VISIBLE else View.GONE
            tdialog.findViewById<View>(R.id.tv_custom).setOnClickListener {
                // These five arguments resolve to the CustomSecretDialog overload, because the
                // other overload's srcStr has no default. The picker stays open underneath until a
                // value comes back.
                showCustomInputNumDialog(activity, title, unit, dialog, complete)
            }
            dialog.setContentView(tdialog)
            var window = dialog.window
            window?.setGravity(Gravity.BOTTOM)
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.show()
        }

        /**
         * Opens a CustomSecretDialog whose selection callback passes the entered string to
         * complete and then dismisses srcDialog, if there is one. The click listener handed to it
         * does nothing.
         */
        fun showCustomInputNumDialog(activity: Activity, title: String, unit: String, srcDialog: Dialog?, complete:(num: String)->Unit) {
            // Each call builds its own dialog, bound to this call's activity, complete and srcDialog.
            val dialog = CustomSecretDialog(activity, View.OnClickListener { }, selectionListener = object : SecretDialog.onSelectionListener {
                override fun callBack(str: String) {
                    complete(str)
                    srcDialog?.dismiss()
                }
            });
            dialog.show()
        }

        /**
         * Opens a centered input dialog. By default the field accepts up to 4 characters with
         * numeric input. OK reports the text, and Cancel reopens srcDialog.
         */
        fun showCustomInputNumDialog(activity: Activity, title: String, unit: String, srcDialog: Dialog?, srcStr: String?, maxLength: Int = 4, inputType: Int = InputType.TYPE_CLASS_NUMBER, complete:(num: String)->Unit) {
            val dialog = Dialog(activity, R.style.NoticeDialog)
            val tdialog = LayoutInflater.from(activity).inflate(R.layout.dialog_input_custom_num, null)
            val etContent = tdialog.findViewById<EditText>(R.id.et_content)
            if (srcStr.isNotNullOrEmpty()) {
                etContent.setText(srcStr)
                // Selecting the prefilled text means the first keystroke replaces it instead of
                // appending to it.
                etContent.selectAll()
            }
            // Replaces any filters from the layout with a single length cap. With maxLength 4,
            // "1234" fits and a fifth character is rejected.
            etContent.filters = arrayOf(object : InputFilter.LengthFilter(maxLength) {})
            etContent.inputType = inputType
            KeyboardUtil.showKeyboard(activity, etContent)
            val tvTitle = tdialog.findViewById<TextView>(R.id.tv_title)
            tvTitle.text = title
            val tvUnit = tdialog.findViewById<TextView>(R.id.tv_unit)
            tvUnit.text = unit
            tdialog.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
                dialog.dismiss()
                // Brings back the dialog this one was opened from. The OK path leaves srcDialog as
                // it is.
                srcDialog?.show()
            }
            tdialog.findViewById<Button>(R.id.btn_ok).setOnClickListener {
                val str = etContent.text.toString()
                // Only emptiness is checked, so any non-empty text is passed to complete. Empty
                // text shows a toast and keeps the dialog open.
                if (str.length > 0) {
                    complete(str)
                    dialog.dismiss()
                } else {
                    toast(R.string.content_cant_empty)
                }
            }
            // Runs on every dismissal, whether by OK, Cancel or any other way, so the keyboard
            // opened earlier is always hidden.
            dialog.setOnDismissListener {
                KeyboardUtil.hideKeyboard(activity, etContent)
            }
            dialog.setContentView(tdialog)
            dialog.show()
        }


    }

}
