/*
 * Lists search suggestion strings, each shown in a SearTextView row with the keyword passed at
 * construction coloured #14b4aa inside it. Rows are recycled through a holder kept in the view's
 * tag, as in the project's other adapters.
 */
package com.dorsabex.htmusic.projectmodule.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.toolmodule.base.baseadapter.MyAdapter;
import com.dorsabex.htmusic.toolmodule.utils.SearTextView;

import java.util.List;

public class SearchKeywordsAdapter extends MyAdapter{
        List<String> list;
        Context context;
        String keywords;

        public SearchKeywordsAdapter(List<String> list, Context context,String keywords) {
            this.list = list;
            this.context = context;
            this.keywords = keywords;
        }
            /**
             * With this constructor keywords stays null, and getView passes it to the highlight
             * call unchanged.
             */
            public SearchKeywordsAdapter(List<String> list, Context context) {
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
            // A row is inflated and its SearTextView cached only when no recycled row is offered.
            if (convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_key_words, null);
                viewHorder = new ViewHorder();
                viewHorder.searTextView = (SearTextView) convertView.findViewById(R.id.tv);
                convertView.setTag(viewHorder);
            }
            viewHorder = (ViewHorder) convertView.getTag();
            String  str = list.get(position);
            // The plain text is set first, and the highlight call below then receives the same
            // string together with the keyword.
            viewHorder.searTextView.setText(str);
            SearTextView  stv = (SearTextView) convertView.findViewById(R.id.tv);
            // Color.parseColor turns the hex string into an ARGB int for the highlight.
            stv.setSpecifiedTextsColor(str,keywords, Color.parseColor("#14b4aa"));
            return  convertView;
        }

        class ViewHorder{
            SearTextView searTextView;
        }
}
