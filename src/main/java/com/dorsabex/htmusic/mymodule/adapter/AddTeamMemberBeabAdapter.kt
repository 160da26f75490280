/*
 * Binds each member of the given list to a recycled or newly inflated row, so the list's size and
 * order decide the rows.
 */
package com.dorsabex.htmusic.mymodule.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.bean.AddTeamMembersBean

/**
 * The team certification form's members: name, work type and phone, one row each.
 */
class AddTeamMemberBeabAdapter(val list: ArrayList<AddTeamMembersBean.DataBean>, val context: Context) : BaseAdapter() {
    override fun getCount(): Int = list.size

    override fun getItem(position: Int): Any = list[position]

    /**
     * Ids are positions, so they change when members are inserted or removed.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses convertView when one is given. Otherwise the row is inflated without being
        // attached, since the list view attaches it.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_team_member, parent, false)
        val member = list[position]
        view.findViewById<TextView>(R.id.member_name).text = member.name
        view.findViewById<TextView>(R.id.member_type).text = member.type
        view.findViewById<TextView>(R.id.member_phone).text = member.phonenumber
        return view
    }
}
