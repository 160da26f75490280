/*
 * Shows a list of task beans as rows: getCount reports the list size, and getView builds or reuses
 * a row view, caches its child views in a ViewHorder kept in the row's tag, then writes the task's
 * work type title, budget text and status into it. The list and context given to the constructor
 * are read on every getView call.
 */
package com.dorsabex.htmusic.projectmodule.adapter

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.projectmodule.bean.ProjectDetailsBean
import com.dorsabex.htmusic.toolmodule.base.baseadapter.MyAdapter

class ProjectDetailsListViewAdapter(internal var list: List<ProjectDetailsBean.DataBean.TaskBean>, internal var context: Context) : MyAdapter() {
     private var inflate: View? = null
    private var dialog: Dialog? = null
    override fun getCount(): Int {
        return list.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertVie = convertView
        // A fresh row is inflated only when there is no recycled view to reuse, so the
        // findViewById lookups run once per row view rather than on every bind.
        if (convertVie == null) {
            convertVie = LayoutInflater.from(context).inflate(R.layout.projectdetailslistview_item, null)
            val horder = ViewHorder()
            horder.projectdetails_lyrics = convertVie!!.findViewById(R.id.projectdetails_lyrics)
            horder.projectdetails_money = convertVie.findViewById(R.id.projectdetails_money)
            horder.projectdetails_more = convertVie.findViewById(R.id.projectdetails_more)
            horder.projectdetails_state = convertVie.findViewById(R.id.projectdetails_state)
            horder.rl_item = convertVie.findViewById(R.id.rl_item)
            // Keeping the holder in the tag lets later calls with this recycled view skip the
            // lookups, and the cast below depends on it having been set here.
            convertVie.tag = horder
        }
        val horder = convertVie.tag as ProjectDetailsListViewAdapter.ViewHorder
        val bean = list[position]
        horder.projectdetails_lyrics!!.setText(bean.work_type_title)
        horder.projectdetails_money!!.setText(bean.budget_text)
        horder.projectdetails_state!!.setText(bean.task_status)
        // Clicking an item currently does nothing
        horder.rl_item!!.setOnClickListener {
        }
        return convertVie
    }

    inner class ViewHorder {
        var projectdetails_lyrics: TextView? = null
        var projectdetails_money: TextView? = null
        var projectdetails_more: ImageView? = null
        var projectdetails_state: TextView? = null
        var rl_item: RelativeLayout? = null
    }
}
