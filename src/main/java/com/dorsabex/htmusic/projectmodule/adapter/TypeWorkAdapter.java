/*
 * Shows TypeWorkBean.DataBean items in rows built from typework_item, each with the item's title
 * and content. getCount gives the list size. getView inflates a row only when none is recycled,
 * caches its two text views in a holder stored as the row's tag, and then binds the item at that
 * position.
 */
package com.dorsabex.htmusic.projectmodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.projectmodule.bean.TypeWorkBean;
import com.dorsabex.htmusic.toolmodule.base.baseadapter.MyAdapter;

import java.util.List;

public class TypeWorkAdapter extends MyAdapter{
        List<TypeWorkBean.DataBean> list;
        Context context;

        /**
         * The list is read on every getCount and getView call and must not be null.
         */
        public TypeWorkAdapter(List<TypeWorkBean.DataBean> list, Context context) {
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
            if (convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.typework_item, null);
                viewHorder = new ViewHorder();
                viewHorder.projectdetails_lyrics = (TextView) convertView.findViewById(R.id.projectdetails_lyrics);
                viewHorder.projectdetails_money = (TextView) convertView.findViewById(R.id.projectdetails_money);
                convertView.setTag(viewHorder);
            }
            // Holds for fresh and reused rows alike, because the tag is set right after inflation.
            viewHorder = (ViewHorder) convertView.getTag();
            TypeWorkBean.DataBean dataBean = list.get(position);
            viewHorder.projectdetails_lyrics.setText(dataBean.getTitle());
            // The item's content goes into the view with the money id; the holder's icon and state
            // fields are never looked up and stay null.
            viewHorder.projectdetails_money.setText(dataBean.getContent());
            return  convertView;
        }

        class ViewHorder{
            ImageView projectdetails_more;
            TextView projectdetails_lyrics,projectdetails_money,projectdetails_state ;
        }
}
