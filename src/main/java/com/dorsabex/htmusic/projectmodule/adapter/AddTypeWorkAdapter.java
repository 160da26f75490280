/*
 * Shows a list of TypeWorkBean.DataBean items, one row each, built from the addtypework_item
 * layout with only the item's title filled in. getCount reports the list size. getView reuses a
 * recycled row when the list supplies one, reading its cached child views back from the row's tag.
 */
package com.dorsabex.htmusic.projectmodule.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.projectmodule.bean.TypeWorkBean;
import com.dorsabex.htmusic.toolmodule.base.baseadapter.MyAdapter;

import java.util.List;

public class AddTypeWorkAdapter extends MyAdapter {
    private Dialog dialog;
    List<TypeWorkBean.DataBean> list;
    Context context;
    TextView composition,lyrics,title;
    RelativeLayout cancel_rl;
    private View inflate;
    private WindowManager wm;

    /**
     * getCount and getView read this list directly, so it must not be null.
     */
    public AddTypeWorkAdapter(List<TypeWorkBean.DataBean> list, Context context) {
        this.list = list;
        this.context = context;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHorder viewHorder;
        // A new row inflates the layout and caches its child views in a holder, so recycled rows
        // skip the findViewById lookups.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.addtypework_item, null);
             viewHorder = new ViewHorder();
            viewHorder.projectdetails_lyrics = (TextView) convertView.findViewById(R.id.projectdetails_lyrics);
            viewHorder.projectdetails_more = (ImageView) convertView.findViewById(R.id.projectdetails_more);
            viewHorder.projectdetails_state = (TextView) convertView.findViewById(R.id.projectdetails_state);
            convertView.setTag(viewHorder);
        }
        // Runs for both new and recycled rows, since the holder always sits in the tag.
        viewHorder = (ViewHorder) convertView.getTag();
        TypeWorkBean.DataBean dataBean = list.get(position);
        // Only the title is bound, so the more icon and the state text keep whatever the layout
        // gives them.
        viewHorder.projectdetails_lyrics.setText(dataBean.getTitle());

        return  convertView;
    }

    class ViewHorder{
        ImageView projectdetails_more;
        TextView projectdetails_lyrics,projectdetails_money,projectdetails_state ;
    }
}
