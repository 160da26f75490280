/*
 * Shows the past search words, one row each, reusing rows handed back by the list. A tap opens
 * SearchResultActivity for that row's words with the search type given at construction.
 */
package com.dorsabex.htmusic.projectmodule.activity.search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.toolmodule.base.baseadapter.MyAdapter;

import java.util.List;

/** The search history: one row a past search; tapping it searches those words again. */
public class SearchHisAdapter extends MyAdapter {
    private final Context context;
    private final List<String> list;
    private final String searchType;

    public SearchHisAdapter(Context context, List<String> list, String searchType) {
        this.context = context;
        this.list = list;
        this.searchType = searchType;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false);
        }
        final String words = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv)).setText(words);
        // The listener is set again on every bind, so a recycled row opens its current words, not
        // those it first showed. The extras carry the words as search_key_word and the type as
        // biaoshi.
        convertView.setOnClickListener(v -> {
            Intent intent = new Intent(context, SearchResultActivity.class);
            intent.putExtra("search_key_word", words);
            intent.putExtra("biaoshi", searchType);
            context.startActivity(intent);
        });
        return convertView;
    }
}
