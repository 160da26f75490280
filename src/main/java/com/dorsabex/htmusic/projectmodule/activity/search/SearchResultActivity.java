/*
 * Runs a keyword search and shows its pages in one list. initView binds the views, takes the
 * keyword and result kind from the intent, starts the first request, and wires refresh, load-more
 * and the Enter key; each later path adjusts page before calling loadResults. loadResults sends
 * page and keyword for the chosen kind. Its response callback reads page again to decide whether
 * to replace or append to the shared result list, shows the empty view when that list is empty,
 * and adds a one-time no-more-data footer held in fview. The adapter is built on the first
 * response around that same list, so later responses only notify it.
 */
package com.dorsabex.htmusic.projectmodule.activity.search;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.musicianmodule.adapter.MusicansFragmentAdapter;
import com.dorsabex.htmusic.musicianmodule.bean.MusicansFragmentBean;
import com.dorsabex.htmusic.projectmodule.adapter.ProjectFragmentAdapter;
import com.dorsabex.htmusic.projectmodule.bean.ProjectListBean;
import com.dorsabex.htmusic.toolmodule.base.InterfaceRefreshLoadMore;
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity;
import com.dorsabex.htmusic.toolmodule.net.NetWork;
import com.dorsabex.htmusic.toolmodule.utils.SuperSwipeRefreshLayout;
import com.dorsabex.htmusic.toolmodule.utils.net.NetConnectedUtils;
import com.dorsabex.htmusic.toolmodule.utils.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

/**
 * Shows paged search results in one RecyclerView with pull-to-refresh and load-more. Musicians are
 * listed when searchType is "2", projects otherwise.
 */
public class
SearchResultActivity extends StandardUiActivity {



    @BindView(R.id.recycler)
    RecyclerView recycler;

    @BindView(R.id.swipeRefresh)
    SuperSwipeRefreshLayout swipeRefresh;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.notting)
    LinearLayout notting;
    @BindView(R.id.tv_finish)
    TextView tv_finish;
    @BindView(R.id.et_search_info)
    EditText et_search_info;



    /**
     * min_budget, max_budget and work_type_id are only read, in the project request, so every
     * project search sends them with these empty values.
     */
    private String min_budget="";
    private String max_budget="";
    private String work_type_id="";
    private String keyword="";

    /**
     * Picks the result kind and is read from the intent in initView. loadResults calls equals on it,
     * so it must be non-null by then.
     */
    private String searchType="";
    /**
     * Only read, so both kinds of request send it empty.
     */
    private String order="";

    /**
     * One-based page sent with each request; a value of 1 makes the response replace the list
     * instead of appending to it. Refresh and every new search reset it to 1, and load-more
     * increments it before asking.
     */
    private int page=1;

 private ProjectFragmentAdapter projectFragmentAdapter;

    private MusicansFragmentAdapter musicansFragmentAdapter;

    InterfaceRefreshLoadMore interfaceRefreshLoadMore;

    /**
     * These lists are handed to the adapters built in loadResults, so clearing or filling them and
     * then notifying is how the list on screen changes.
     */
    private List<ProjectListBean.DataBean> dataBeanList=new ArrayList<>();

    private List<MusicansFragmentBean.DataBean> musicandataBeanList=new ArrayList<>();

    /**
     * The no-more-data footer while it is attached, else null. The null check in loadResults keeps
     * it from being added twice, and the second refresh callback detaches and nulls it so a later
     * empty page can add it again.
     */
    private View fview;

    @Override
    public boolean isVisibilityBottomPlayer() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_search_reault;
    }


    @Override
    protected void initView() {
        // Binding has to come first: the intent handling below writes to et_search_info, and the
        // response callbacks use recycler, notting and swipeRefresh.
        ButterKnife.bind(this);
        hideTitle(true);
        // Keyword and searchType are taken from the intent only when this check passes. Otherwise
        // searchType stays "" and the project search runs.
        if(StringUtils.nullToEmpty(getIntent().getStringExtra("search_key_word"))!=null){
            keyword=StringUtils.nullToEmpty(getIntent().getStringExtra("search_key_word"));
            et_search_info.setText(keyword);
            searchType=getIntent().getStringExtra("biaoshi");
        }
        // The first request goes out with page still at 1.
        loadResults(keyword);


        // This callback rereads and trims the edit text on each refresh or load-more, and clears
        // footers only from the project adapter.
        interfaceRefreshLoadMore=new InterfaceRefreshLoadMore(swipeRefresh, this, new InterfaceRefreshLoadMore.RefreshLoadMoreCallback() {
            @Override
            public void onRefresh() {

                page=1;

                if (projectFragmentAdapter!=null){//判断有没有数据

                    if(projectFragmentAdapter.getFooterLayoutCount()>0){
                        projectFragmentAdapter.removeAllFooterView();
                    }

                }
                keyword=et_search_info.getText().toString().trim();
                loadResults(keyword);
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request, because loadResults sends the current
                // value.
                page++;
                if (projectFragmentAdapter!=null) {//判断有没有数据
                    if (projectFragmentAdapter.getFooterLayoutCount()>0){
                        projectFragmentAdapter.removeAllFooterView();
                    }
                }
                keyword=et_search_info.getText().toString().trim();
                loadResults(keyword);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPushDistance(int distance) {

            }
        });

        // This second instance is the one left in the field, so loadResults and onDestroy use it.
        // Its callbacks search with the stored keyword rather than rereading the edit text. They
        // detach fview from the project adapter when one exists, and from the musician adapter
        // otherwise.
        interfaceRefreshLoadMore=new InterfaceRefreshLoadMore(swipeRefresh, this, new InterfaceRefreshLoadMore.RefreshLoadMoreCallback() {
            @Override
            public void onRefresh() {
                page=1;
                if (fview!=null) {
                    (projectFragmentAdapter != null ? projectFragmentAdapter : musicansFragmentAdapter).removeFooterView(fview);
                    // Nulling fview lets the next empty page attach a fresh footer.
                    fview=null;
                }
                if (musicansFragmentAdapter!=null){//判断有没有数据

                    if(musicansFragmentAdapter.getFooterLayoutCount()>0){
                        musicansFragmentAdapter.removeAllFooterView();
                    }

                }
                loadResults(keyword);
            }

            @Override
            public void onLoadMore() {
                page++;
                if (fview!=null) {
                    (projectFragmentAdapter != null ? projectFragmentAdapter : musicansFragmentAdapter).removeFooterView(fview);
                    fview=null;
                }

                loadResults(keyword);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPushDistance(int distance) {

            }
        });

        et_search_info.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(NetConnectedUtils.isNetConnected(getApplicationContext())){
                    // Only the down event of Enter searches, so one key press starts one request,
                    // not two.
                    if (keyCode == KeyEvent.KEYCODE_ENTER
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // 先隐藏键盘
                        ((InputMethodManager) SearchResultActivity.this
                                .getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(
                                        SearchResultActivity.this.getCurrentFocus()
                                                .getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                        // Blank input shows a message instead of sending a request.
                        if (!TextUtils.isEmpty(et_search_info.getText()
                                .toString().trim())) {
                            if (NetConnectedUtils
                                    .isNetConnected(getApplicationContext())) {
                                keyword = et_search_info.getText().toString()
                                        .trim();
                                // A new keyword starts again at page 1, so its response replaces
                                // the old results.
                                page=1;
                                loadResults(keyword);
                            } else {
                                setSnackBar("请检查网络连接", "", R.drawable.icon_fails);
                            }
                        } else {
                            setSnackBar("输入搜索内容",
                                    "", R.drawable.icon_fails);
                        }
                    }

                }
                // Returning false leaves the key unconsumed, so the edit text still handles it as
                // usual.
                return false;
            }
        });

    }


    @Override
    protected void initData() {


    }

    @Override
    protected void initEvent() {


    }

    /**
     * Both branches send page as a decimal string, so page 3 goes as "3". Each callback stops the
     * refresh indicator first, whether the call succeeds or fails.
     */
    protected  void loadResults(String searchKeyword){
       if(searchType.equals("2")){

               NetWork.INSTANCE.getmusicianindex(SearchResultActivity.this,"",order,"",searchKeyword,page+"",new NetWork.TokenCallBack() {
                   @Override
                   public void doNext(String result, Headers headers) {
                       interfaceRefreshLoadMore.setStopRefreshing();
                       MusicansFragmentBean bean = JSON.parseObject(result, MusicansFragmentBean.class);
                       // On page 1 the old results are dropped, so a refresh replaces the list;
                       // later pages append to it.
                       if(page==1){musicandataBeanList.clear();}
                       musicandataBeanList.addAll(bean.getData());
                       // The empty view follows the whole accumulated list, not this page. If page
                       // 2 comes back empty after ten page-1 results, the empty view stays hidden
                       // and only the footer appears.
                       if( musicandataBeanList.size()<=0){
                           notting.setVisibility(View.VISIBLE);
                       }else {
                           notting.setVisibility(View.GONE);
                       }
                       // An empty page turns load-more off. From page 2 on it also adds the
                       // footer, only once, because fview is reused while it is set. On page 1 no
                       // footer is added and the empty view covers that case.
                       if(bean.getData().size()==0){
                           swipeRefresh.setLoadMore(false);
                           if(page!=1) {
                               if(fview==null){
                                   fview = LayoutInflater.from(SearchResultActivity.this).inflate(R.layout.no_more_data_text, null);
                                   musicansFragmentAdapter.addFooterView(fview);
                               }
                           }

                       }

                       // The layout manager and adapter are set up on the first response and wrap
                       // the shared list, so every later response only needs notifyDataSetChanged.
                       if (musicansFragmentAdapter == null) {
                           if (musicandataBeanList == null) {
                               musicandataBeanList = new ArrayList<>();
                           }
                           recycler.setLayoutManager(new LinearLayoutManager(SearchResultActivity.this));
                           musicansFragmentAdapter = new MusicansFragmentAdapter(musicandataBeanList,getSupportFragmentManager());
                           recycler.setAdapter(musicansFragmentAdapter);
                       }

                       musicansFragmentAdapter.notifyDataSetChanged();


                   }

                   @Override
                   public void doError(String msg) {
                       interfaceRefreshLoadMore.setStopRefreshing();
                   }

                   @Override
                   public void doResult() {

                   }
               });

       }else {
           NetWork.INSTANCE.getprojectIndex(SearchResultActivity.this, min_budget, max_budget, work_type_id, searchKeyword, order, page + "", new NetWork.TokenCallBack() {
               @Override
               public void doNext(String result, Headers headers) {
                   interfaceRefreshLoadMore.setStopRefreshing();
                   if(page==1){dataBeanList.clear();}
                   ProjectListBean bean = JSON.parseObject(result, ProjectListBean.class);
                   dataBeanList.addAll(bean.getData());
                   if( dataBeanList.size()<=0){
                       notting.setVisibility(View.VISIBLE);
                   }else {
                       notting.setVisibility(View.GONE);
                   }
                   // Same end-of-results handling as the musician branch, using the project
                   // adapter.
                   if(bean.getData().size()==0){
                       swipeRefresh.setLoadMore(false);
                       if(page!=1) {
                           if(fview==null){
                               fview = LayoutInflater.from(SearchResultActivity.this).inflate(R.layout.no_more_data_text, null);
                               projectFragmentAdapter.addFooterView(fview);
                           }

                       }

                   }

                   if (projectFragmentAdapter == null) {
                       if (dataBeanList == null) {
                           dataBeanList = new ArrayList<>();
                       }
                       recycler.setLayoutManager(new LinearLayoutManager(SearchResultActivity.this));
                       projectFragmentAdapter = new ProjectFragmentAdapter(dataBeanList,getSupportFragmentManager());
                       recycler.setAdapter(projectFragmentAdapter);
                   }

                   projectFragmentAdapter.notifyDataSetChanged();

               }

               @Override
               public void doError(String msg) {
                   interfaceRefreshLoadMore.setStopRefreshing();
               }

               @Override
               public void doResult() {

               }
           });
       }

    }


    /**
     * Back closes the screen. Finish searches again from page 1 with the text as typed, untrimmed,
     * and without the network and empty-input checks that the Enter key makes.
     */
    @OnClick({R.id.rl_back, R.id.tv_finish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:

                finish();
                break;
            case R.id.tv_finish:
                keyword=et_search_info.getText().toString();
                page=1;
                loadResults(keyword);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets only the instance still held in the field, which is the second one created in
        // initView.
        interfaceRefreshLoadMore.resetRefreshView();
    }


}
