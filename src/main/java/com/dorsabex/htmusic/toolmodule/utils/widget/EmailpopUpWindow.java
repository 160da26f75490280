/*
 * Shows a full-width dropdown under an anchor view listing the typed text joined with each of six
 * mail domains, and tapping a row hands that whole entry to the callback. showPop builds a new
 * list and adapter on each call, and dismissPop closes the window only if it is showing.
 */
package com.dorsabex.htmusic.toolmodule.utils.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers the typed address completed with common mail domains, in a list under the anchor.
 */
public class EmailpopUpWindow extends PopupWindow {
    private static final String[] DOMAINS = {"qq.com", "163.com", "126.com", "sina.com", "gmail.com", "outlook.com"};

    public interface EmailPopCallBack {
        void popEmailItemClick(String s);
    }

    public EmailpopUpWindow() {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background set as well, a touch outside the window dismisses it.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void showPop(Activity activity, View anchor, String text, final EmailPopCallBack callBack) {
        final List<String> items = new ArrayList<>();
        // Each domain is appended to the text exactly as given, with nothing added between, e.g.
        // "ab@" followed by each domain.
        for (String domain : DOMAINS) items.add(text + domain);
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener((parent, view, position, id) -> callBack.popEmailItemClick(items.get(position)));
        setContentView(list);
        showAsDropDown(anchor);
    }

    public void dismissPop() {
        if (isShowing()) dismiss();
    }
}
