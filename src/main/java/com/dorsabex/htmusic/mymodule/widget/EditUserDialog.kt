/*
 * A bottom-sheet dialog that lists work types as checkable tags and lets the user pick up to three
 * of them. Tags whose id is in selectedIds start checked. The check listener keeps two parallel
 * lists, work_type_ids and titles, in step. The confirm button passes a copy of the ids, together
 * with the titles list itself, to the callback.
 */
package com.dorsabex.htmusic.mymodule.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView

import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.projectmodule.bean.ItemListConditionBean
import com.dorsabex.htmusic.toolmodule.utils.MultiLineRadioGroup
import com.dorsabex.htmusic.util.ToastUtil

class EditUserDialog(context: Context, work_type: ArrayList<ItemListConditionBean.DataBean.WorkTypeBean>, selectedIds: ArrayList<String>, type: String, back: EditUserDialogBack) : Dialog(context, R.style.ActionSheetDialogStyle) {
    internal lateinit var wm: WindowManager
    var work_type = ArrayList<ItemListConditionBean.DataBean.WorkTypeBean>()
    var work_type_ids = ArrayList<String>()
    var titles = ArrayList<String>()
    internal lateinit var inflate: View
    internal lateinit var cancel_rl: TextView
    internal lateinit var determine: TextView
    internal lateinit var baomiqixian: TextView
    internal lateinit var ch_type: TextView
    internal lateinit var mulrg_tag: MultiLineRadioGroup

    override fun show() {
        // Gravity and full-width layout are set on the window before super.show(), so the sheet
        // opens pinned to the bottom edge.
        val window = window!!
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        super.show()
    }

    init {
        this.work_type.clear()
        this.work_type.addAll(work_type)
        this.work_type_ids.clear()
        this.work_type_ids.addAll(selectedIds)
        //加载布局
        inflate = LayoutInflater.from(context).inflate(R.layout.choose_work_style_dialog, null)
        cancel_rl = inflate.findViewById<TextView>(R.id.cancel_rl)
        determine = inflate.findViewById<TextView>(R.id.determine)
        baomiqixian = inflate.findViewById<TextView>(R.id.baomiqixian)
        ch_type = inflate.findViewById<TextView>(R.id.ch_type)
        mulrg_tag = inflate.findViewById<MultiLineRadioGroup>(R.id.mulrg_tag)
        cancel_rl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        })
        // Must run after findViewById binds mulrg_tag, since initTypeData fills that group.
        initTypeData(context)
        determine.setOnClickListener {
            // Copying the ids means later edits in this dialog do not change the list the callback
            // receives; titles is passed as the same instance.
            var list = mutableListOf<String>()

            list.addAll(work_type_ids)
            back.back(list as ArrayList<String>, titles)
            dismiss()
        }
        setContentView(inflate)
        // Only the exact value "dialogW" selects the first header and hint text; any other type,
        // empty included, gets the second pair.
        if ("dialogW" == type) {
            baomiqixian.text = "选择工种"
            ch_type.text = "最多可选择三个工种"
        } else {
            baomiqixian.text = "作品风格"
            ch_type.text = "最多可选择三个风格"
        }
    }

    private fun initTypeData(context: Context?) {
        mulrg_tag.removeAllViews()
        mulrg_tag.setChoiceMode(false)
        titles.clear()
        for ((position, workType) in work_type.withIndex()) {
            val work_type_id = workType.work_type_id
            // Ids are held as strings, so the numeric id is concatenated to text before lookup;
            // for example, id 5 becomes "5".
            if (work_type_ids.contains("" + work_type_id)) {
                mulrg_tag.insert(position, workType.title, true)
                titles.add(workType.title)
            } else {
                mulrg_tag.insert(position, workType.title)
            }
        }
        mulrg_tag.setOnCheckChangedListener(object : MultiLineRadioGroup.OnCheckedChangedListener {
            override fun onItemChecked(group: MultiLineRadioGroup, checkId: Int, motionEvent: Boolean) {
                // checkId is used as an index into work_type, which relies on insert positions
                // matching list order.
                val bean = work_type.get(checkId)
                if (motionEvent) {
                    // Preselected ids count toward the limit. If two start selected, the first new
                    // check succeeds, and the next one is unchecked again with a toast.
                    if (work_type_ids.size < 3) {
                        work_type_ids.add("" + bean.work_type_id)
                        titles.add(bean.title)
                    } else {
                        val childAt = group.getChildAt(checkId)
                        (childAt as CheckBox).isChecked = false
                        ToastUtil.showToast("最多添加3个标签哦！")
                    }
                } else {
                    if (work_type_ids.contains("" + bean.work_type_id)) {
                        work_type_ids.remove("" + bean.work_type_id)
                        // remove drops only the first matching title, so titles shared by two
                        // types would both map to one entry.
                        titles.remove(bean.title)
                    }
                }
            }
        })
    }

    /**
     * Receives the confirmed ids and their titles when the user presses the confirm button.
     */
    interface EditUserDialogBack {
        fun back(ids: ArrayList<String>, titles: ArrayList<String>)
    }
}
