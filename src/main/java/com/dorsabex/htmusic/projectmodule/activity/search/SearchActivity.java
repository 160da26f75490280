/*
 * Runs a search entry screen whose behaviour depends on the "biaoshi" extra, stored in searchType.
 * The values "2" and "1" pick which NetWork endpoints supply hot words and type-ahead suggestions;
 * any other value loads neither. Hot words become SearTextView labels in a FlowLayout. Typing asks
 * the server for suggestions on every change, Enter submits the trimmed text, and each path opens
 * SearchResultActivity with "search_key_word" and "biaoshi". Search history comes from DBManager
 * into a list adapter that shares searchList and is refilled on each resume.
 */
package com.dorsabex.htmusic.projectmodule.activity.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.projectmodule.adapter.SearchKeywordsAdapter;
import com.dorsabex.htmusic.projectmodule.bean.RecommendedBean;
import com.dorsabex.htmusic.projectmodule.bean.SearchKeywordsBean;
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity;
import com.dorsabex.htmusic.toolmodule.base.database.DBManager;
import com.dorsabex.htmusic.toolmodule.net.NetWork;
import com.dorsabex.htmusic.toolmodule.utils.FlowLayout;
import com.dorsabex.htmusic.toolmodule.utils.SearTextView;
import com.dorsabex.htmusic.toolmodule.utils.net.NetConnectedUtils;
import com.dorsabex.yuanyintang.base.dialog.BaseConfirmDialog;
import com.dorsabex.yuanyintang.mainui.dynamic.widget.NoScrollListview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends StandardUiActivity {

    @BindView(R.id.clear_history)
    ImageView clearHistory;
    @BindView(R.id.search_history)
    TextView search_history;
    @BindView(R.id.lv_sousuojilu)
    NoScrollListview lvSearchHistory;
    @BindView(R.id.search_rl)
    RelativeLayout search_rl;
    @BindView(R.id.tv_finish)
    TextView tvFinish;
    @BindView(R.id.et_search_info)
    EditText etSearchInfo;

    /**
     * Created in initEvent over searchList; onResume and the clear-history dialog change
     * searchList in place and then notify this adapter.
     */
    private SearchHisAdapter historyAdapter;
    private DBManager dbManager;

    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.layout_search)
    RelativeLayout layout_search;
    @BindView(R.id.tv_search_content)
    TextView tv_search_content;
    @BindView(R.id.symbol)
    TextView symbol;
    @BindView(R.id.search_hot_world)
    FlowLayout searchHotWorld;
    /**
     * Hot words from the latest recommendation response, in label order; each label's click
     * handler reads this list by its index, so it must be filled in the same order the labels are
     * added.
     */
    private List<String> types = new ArrayList<>();
    /**
     * Backing list shared with historyAdapter; it is cleared and refilled rather than reassigned,
     * so the adapter keeps seeing it.
     */
    private List<String> searchList = new ArrayList<>();
    /**
     * Stays "" when the extra is absent, which matches neither "1" nor "2", so no hot words or
     * suggestions are requested.
     */
    String searchType = "";

    /**
     * Passing 0, 0 turns off the transition animation for every activity this screen opens,
     * including the result screens started from hot words, suggestions and Enter.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Closing the screen is likewise done with no exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_search_myradiobutton;
    }

    @Override
    protected void initView() {
        hideTitle(true);
        // Binding must happen here, before initData and initEvent touch any of the @BindView
        // fields.
        ButterKnife.bind(this);

        dbManager = DBManager.getInstance();

    }

    @Override
    protected void initData() {
        // getStringExtra returns null when the extra is missing; the check keeps searchType at ""
        // so the equals calls below never run on null.
        if (getIntent().getStringExtra("biaoshi") != null) {

            searchType = getIntent().getStringExtra("biaoshi");
        }

        // Cleared again inside each callback, because the response arrives later and replaces the
        // whole list.
        types.clear();
        if (searchType.equals("2")) {
            etSearchInfo.setHint("搜索音乐人、关键词");
            // Only this branch sets a hint on the search box; the "1" branch leaves the hint
            // unchanged.
            NetWork.INSTANCE.getMusicansSearchRecommended(SearchActivity.this, new NetWork.TokenCallBack() {
                @Override
                public void doNext(String result, Headers headers) {

                    types.clear();
                    try {
                        JSONObject jsonObject = null;
                        jsonObject = new JSONObject(result);
                        // Labels are rebuilt only when "data" is not the empty string; otherwise
                        // removeAllViews is skipped and any labels already shown stay.
                        if (!jsonObject.opt("data").equals("")) {
                            RecommendedBean recommendedBean = JSON.parseObject(result, RecommendedBean.class);

                            List<String> strings = recommendedBean.getData();
                            // types receives the same strings in the same order as the labels
                            // below, so label i and types.get(i) refer to the same word.
                            types.addAll(strings);
                            searchHotWorld.removeAllViews();
                            for (int i = 0; i < strings.size(); i++) {


                                String s1 = strings.get(i);


                                final SearTextView label = (SearTextView) LayoutInflater.from(SearchActivity.this)
                                        .inflate(R.layout.search_label_tv, searchHotWorld, false);
                                // The handler keeps the index, not the string, and reads types at
                                // click time; if types is refilled by a later response, the click
                                // uses the entry now at that index.
                                final int finalI = i;
                                label.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                                        intent.putExtra("search_key_word", types.get(finalI));
                                        intent.putExtra("biaoshi", searchType);

                                        startActivity(intent);
                                        // The history entry is written after the result screen is
                                        // launched, using the same word that was sent as the
                                        // keyword.
                                        dbManager.addSearchHistory(types.get(finalI));
                                    }
                                });
                                // A null entry still gets a label and a click handler, just with
                                // no text set.
                                if (s1 != null) {
                                    label.setText(strings.get(i));
                                }
                                searchHotWorld.addView(label);


                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void doError(String msg) {

                }

                @Override
                public void doResult() {
                }
            });

        } else if (searchType.equals("1")) {
            // Same label building as the "2" branch, but fed by getSearchRecommended.
            NetWork.INSTANCE.getSearchRecommended(SearchActivity.this, new NetWork.TokenCallBack() {
                @Override
                public void doNext(String result, Headers headers) {

                    types.clear();
                    try {
                        JSONObject jsonObject = null;
                        jsonObject = new JSONObject(result);
                        if (!jsonObject.opt("data").equals("")) {
                            RecommendedBean recommendedBean = JSON.parseObject(result, RecommendedBean.class);

                            List<String> strings = recommendedBean.getData();
                            types.addAll(strings);
                            searchHotWorld.removeAllViews();
                            for (int i = 0; i < strings.size(); i++) {


                                String s1 = strings.get(i);


                                final SearTextView label = (SearTextView) LayoutInflater.from(SearchActivity.this)
                                        .inflate(R.layout.search_label_tv, searchHotWorld, false);
                                final int finalI = i;
                                label.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                                        intent.putExtra("search_key_word", types.get(finalI));
                                        intent.putExtra("biaoshi", searchType);

                                        startActivity(intent);
                                        dbManager.addSearchHistory(types.get(finalI));
                                    }
                                });
                                if (s1 != null) {
                                    label.setText(strings.get(i));
                                }
                                searchHotWorld.addView(label);


                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void doError(String msg) {

                }

                @Override
                public void doResult() {
                }
            });
        }

    }


    @Override
    protected void initEvent() {
        // Read again here because initEvent does not depend on initData having set searchType. It
        // stays "" when the extra is absent.
        if (getIntent().getStringExtra("biaoshi") != null) {

            searchType = getIntent().getStringExtra("biaoshi");
        }

        // The adapter is given searchType, so it has to be built after the extra has been read
        // above.
        historyAdapter = new SearchHisAdapter(this, searchList, searchType);
        lvSearchHistory.setAdapter(historyAdapter);


        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The left search icon is always set; the right delete icon is present only while
                // the box has text, and the touch handler below relies on that right slot being
                // null when empty.
                Drawable nav_up = getResources().getDrawable(R.mipmap.icon_index_research_fefault);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());

                if (s.length() == 0) {
                    etSearchInfo.setCompoundDrawables(nav_up, null, null, null);
                } else {

                    Drawable nav_up1 = getResources().getDrawable(R.mipmap.icon_write_delete);
                    nav_up1.setBounds(0, 0, nav_up1.getMinimumWidth(), nav_up1.getMinimumHeight());
                    etSearchInfo.setCompoundDrawables(nav_up, null, nav_up1, null);
                }
                // While there is text, the "search for" row shows the typed text in quotes, and a
                // suggestion request goes out for every change.
                if (etSearchInfo.getText().length() > 0) {
                    tvFinish.setText("取消");
                    layout_search.setVisibility(View.VISIBLE);
                    tv_search_content.setText("搜索");

                    symbol.setText("“" + s.toString() + "”");


                    // Suggestions are requested only for "2" and "1"; any other searchType shows
                    // the row but loads no list.
                    if (searchType.equals("2")) {
                        //搜索联想
                        NetWork.INSTANCE.getMusicansSearchKeyword(SearchActivity.this, etSearchInfo.getText().toString(), "", new NetWork.TokenCallBack() {
                            @Override
                            public void doNext(String result, Headers headers) {
                                SearchKeywordsBean searchKeywordsBean = JSON.parseObject(result, SearchKeywordsBean.class);


                                final List data = searchKeywordsBean.getData();
                                // The adapter gets the box's text as it is when the response
                                // arrives, which may be newer than the text that triggered the
                                // request.
                                SearchKeywordsAdapter searchKeywordsAdapter = new SearchKeywordsAdapter(data, SearchActivity.this, etSearchInfo.getText().toString());
                                listView.setAdapter(searchKeywordsAdapter);


                                // Each response replaces both the adapter and the click listener,
                                // so a click maps its position to the list from the most recent
                                // response.
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                                        intent.putExtra("search_key_word", (String) data.get(position));
                                        intent.putExtra("biaoshi", searchType);

                                        // Picking a suggestion opens the result screen but, unlike
                                        // hot words and Enter, adds nothing to history.
                                        startActivity(intent);

                                    }
                                });

                            }

                            @Override
                            public void doError(String msg) {

                            }

                            @Override
                            public void doResult() {
                            }
                        });
                    } else if (searchType.equals("1")) {
                        NetWork.INSTANCE.getSearchKeyword(SearchActivity.this, etSearchInfo.getText().toString(), "", "", "", new NetWork.TokenCallBack() {
                            @Override
                            public void doNext(String result, Headers headers) {
                                SearchKeywordsBean searchKeywordsBean = JSON.parseObject(result, SearchKeywordsBean.class);


                                final List data = searchKeywordsBean.getData();
                                SearchKeywordsAdapter searchKeywordsAdapter = new SearchKeywordsAdapter(data, SearchActivity.this, etSearchInfo.getText().toString());
                                listView.setAdapter(searchKeywordsAdapter);


                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                                        intent.putExtra("search_key_word", (String) data.get(position));
                                        intent.putExtra("biaoshi", searchType);

                                        startActivity(intent);

                                    }
                                });

                            }

                            @Override
                            public void doError(String msg) {

                            }

                            @Override
                            public void doResult() {
                            }
                        });
                    }

                } else {
                    // Emptying the box only hides the "search for" row; the suggestion list keeps
                    // its last adapter.
                    layout_search.setVisibility(View.GONE);
                }


            }
        };

        etSearchInfo.addTextChangedListener(textWatcher);

        etSearchInfo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Submission needs a network connection, the Enter key and the key-down action all
                // at once, so the matching key-up does not submit a second time.
                if (NetConnectedUtils.isNetConnected(SearchActivity.this.getApplicationContext()) && keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {


                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // Text that is only whitespace is rejected with a snackbar instead of being
                    // searched.
                    if (!TextUtils.isEmpty(etSearchInfo.getText().toString().trim())) {
                        if (NetConnectedUtils.isNetConnected(SearchActivity.this.getApplicationContext())) {

                            // The trimmed text is both saved and sent; for example "  jazz "
                            // becomes "jazz" in history and in the keyword extra.
                            dbManager.addSearchHistory(etSearchInfo.getText().toString().trim());

                            Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                            intent.putExtra("biaoshi", searchType);
                            intent.putExtra("search_key_word", etSearchInfo.getText().toString().trim());

                            startActivity(intent);

                        } else {
                            setSnackBar("请检查网络连接", "", R.drawable.icon_fails);
                        }
                    } else {
                        setSnackBar("输入搜索内容", "", R.drawable.icon_fails);
                    }
                }
                // Returning false lets the EditText handle the key as well.
                return false;
            }
        });


        etSearchInfo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable, which
                    // afterTextChanged sets only while there is text.
                    Drawable drawable = etSearchInfo.getCompoundDrawables()[2];
                    //如果右边没有图片，不再处理
                    if (drawable == null)
                        return false;
                    //如果不是按压的是图标，则返回
                    if (event.getRawX() < (etSearchInfo.getRight() - drawable.getBounds().width()))
                        return false;
                    // Setting empty text fires afterTextChanged, which removes the delete icon and
                    // hides the "search for" row.
                    etSearchInfo.setText("");
                    // Returning true consumes the release, so the tap on the icon is not passed on
                    // to the EditText.
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public boolean isVisibilityBottomPlayer() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reloads history on every return to this screen. searchList is the same list object the
     * adapter holds, so it is refilled in place rather than replaced. This relies on historyAdapter
     * having been built in initEvent before the first resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The visibility check below uses the fresh query result, while the adapter shows
        // searchList after it is copied and reversed.
        List<String> list = dbManager.querySearchHistory(2);

        if (list.size() <= 0) {
            search_rl.setVisibility(View.GONE);
        } else {
            search_rl.setVisibility(View.VISIBLE);
        }


        searchList.clear();
        if (list != null) {
            searchList.addAll(list);
        }


        // Shows the history in the reverse of the order querySearchHistory returns.
        Collections.reverse(searchList);
        historyAdapter.notifyDataSetChanged();
    }


    /**
     * The label set through cancelText is the confirming one, which is why the clearing work sits
     * in onCancel and onConfirm does nothing.
     */
    @OnClick({R.id.clear_history,R.id.layout_search, R.id.tv_finish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.clear_history:
                // Before clearing, the user is asked to confirm in a dialog.
                BaseConfirmDialog.Companion.newInstance().title("确定删除吗？")
                        .content("删除后，所有历史记录都会被清空")
                        .confirmText("取消")
                        .cancelText("确定")
                        .showDialog(this, new BaseConfirmDialog.onBtClick() {
                            @Override
                            public void onCancel() {
                                // Clears stored and in-memory history, but search_rl stays visible
                                // until the next onResume recomputes it.
                                dbManager.deleteAllInfo(1);
                                searchList.clear();
                                historyAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onConfirm() {

                            }
                        });

                break;

            case R.id.layout_search:
                // Tapping the "search for" row only hides it and does not start a search.
                layout_search.setVisibility(View.GONE);
                break;
            case R.id.tv_finish:
                // Closes the screen whatever label tvFinish currently shows.
                finish();
                break;
        }
    }
}
