/*
 * Lets the user pick up to three work styles and returns them. Styles can be free-text entries
 * separated by commas or tags checked in a tag list. The constructor copies the passed ids and
 * names, and initDialog uses those ids to pre-check matching tags. The live selection is kept in
 * two local sets that are shared by the text watcher, the check listener and the confirm button.
 * The watcher and the check listener both enforce the three-item cap. Confirm copies the live sets
 * into mStyleIdList and mStyleNameList, then hands them to Back.back together with the normalized
 * text.
 */
package com.dorsabex.htmusic.projectmodule.dynameic.widget

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.projectmodule.bean.ProjectStyleTagListBean
import com.dorsabex.htmusic.toolmodule.utils.MultiLineRadioGroup
import com.dorsabex.htmusic.util.ToastUtil
import com.dorsabex.htmusic.util.isNotNullOrEmpty

class WorkStyleDialog(context: Context, str: String, idList: HashSet<String>, nameList: HashSet<String>, styleTags: ProjectStyleTagListBean?, back: Back) : Dialog(context, R.style.BottomDialog) {

    /**
     * Seeded from the caller's ids and names. On confirm they are refilled from the live selection
     * and passed out as these same instances.
     */
    private val mStyleIdList = hashSetOf<String>()
    private val mStyleNameList = hashSetOf<String>()

    init {
        mStyleIdList.clear()
        mStyleIdList.addAll(idList)
        mStyleNameList.clear()
        mStyleNameList.addAll(nameList)
        initDialog(str, back, styleTags)
    }

    private fun initDialog(str: String, back: Back, styleTags: ProjectStyleTagListBean?) {

        // Ids and names start empty and gain only the tags present in the tag data whose ids
        // were passed, so the two sets stay paired.
        val selectedTagIdList = hashSetOf<String>()
        val selectedTagNameList = hashSetOf<String>()


        val view = LayoutInflater.from(context).inflate(R.layout.release_project_work_style_dialog, null)
        val et_content = view.findViewById<EditText>(R.id.et_content)
        et_content.setText(str)
        et_content.addTextChangedListener(object : TextWatcher {
            // Holds the text from before the latest edit, which is restored when an edit breaks
            // the cap.
            var thisstr = ""
            override fun afterTextChanged(s: Editable?) {
                // Full-width commas count as separators. Text segments plus chosen tags may not
                // exceed 3. Empty segments don't count, as when a tag is checked, so "a," is 1.
                val temp = s.toString().replace('，', ',')
                val size = temp.split(",").count { it.isNotEmpty() }
                if (size + selectedTagIdList.size > 3) {
                    et_content.setText(thisstr)
                    ToastUtil.showToast("风格最多3个")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                thisstr = s.toString()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        val c = view.findViewById<MultiLineRadioGroup>(R.id.list)
        view.findViewById<View>(R.id.tv_sure).setOnClickListener {
            mStyleIdList.clear()
            mStyleIdList.addAll(selectedTagIdList)
            mStyleNameList.clear()
            mStyleNameList.addAll(selectedTagNameList)
            val content = et_content.text.toString()
            // Full-width commas become ASCII commas. Each non-empty segment is kept, and a comma
            // follows every segment except the last, so "a，b" gives "a,b" and "a,,b" stays "a,,b".
            val split = content.replace('，', ',').split(",")
            var size = 0
            val sb = StringBuffer()
            split.forEach {
                if (it.isNotNullOrEmpty()) sb.append(it)
                if (size++ != split.size - 1) sb.append(",")
            }
            back.back(sb.toString(), mStyleIdList, mStyleNameList)
            dismiss()
        }
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        val data = styleTags?.data
        if (!data.isNullOrEmpty()) {
            // The group is emptied before each tag is inserted at its list index, so the index
            // given to the check listener maps straight to data[index].
            c.removeAllViews()
            c.setChoiceMode(false)

            for ((index, i) in data.withIndex()) {
                c.insert(index, i.title)

                // Tags whose ids were passed in are checked and added to the live sets, so the
                // checked items and the sets start in step.
                if (mStyleIdList.contains(i.id)) {
                    selectedTagIdList.add(i.id)
                    selectedTagNameList.add(i.title)
                    c.setItemChecked(index)
                }
            }

            c.setOnCheckChangedListener { group, index, checked ->
                val tag = data[index]
                if (checked) {
                    val sb = et_content.text.toString()
                    val split = sb.replace('，', ',').split(",")
                    val arrayList = arrayListOf<String>()
                    split.forEach {
                        if (it.isNotNullOrEmpty()) {
                            arrayList.add(it)
                        }
                    }
                    // A new check is refused when text entries plus checked tags already reach 3.
                    // For example, with two text entries and one tag checked, checking another tag
                    // undoes itself by unchecking that item.
                    if (selectedTagIdList.size + arrayList.size == 3) {
                        ToastUtil.showToast("风格最多选择3个")
                        c.setItemChecked(index, false)
                    } else {
                        selectedTagIdList.add(tag.id)
                        selectedTagNameList.add(tag.title)

                    }
                } else {
                    selectedTagIdList.remove(tag.id)
                    selectedTagNameList.remove(tag.title)
                }
            }
        }
        setContentView(view)
        // Window placement is set once here, while show only delegates to the superclass.
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun show() {
        super.show()
    }

    interface Back {
        fun back(str: String, tempselectedTagIdList: HashSet<String>, tempselectedTagNameList: HashSet<String>)
    }
}
