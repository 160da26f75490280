/*
 * Binds discovered albums into issuelist_item rows through BaseQuickAdapter, which calls convert
 * once per visible item. Each row gets the album cover from Glide, with the launcher icon as a
 * placeholder, plus the title and creation time with nulls turned into empty text. A listener for
 * checking songs and refreshing data can be set on the adapter but is not called in this file.
 */
package com.dorsabex.htmusic.musicianmodule.adapter;

import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.musicianmodule.bean.IssuelistBean;
import com.dorsabex.htmusic.toolmodule.base.BaseQuickAdapter;
import com.dorsabex.htmusic.toolmodule.base.BaseViewHolder;
import com.dorsabex.htmusic.toolmodule.utils.string.StringUtils;

import java.util.List;

/**
 * 发现中的专辑再列表界面中的适配器
 */
public class IssuelistAdapter extends BaseQuickAdapter<IssuelistBean.DataBean, BaseViewHolder> {
    /**
     * Set only through setCheckedSongListener. It stays null until a caller sets it.
     */
    private ClickCheckedSongListener checkedSongListener;
    private Handler myhandler;
    private FragmentManager fragmentManager;
    /**
     * This constructor also keeps a Handler. The two-argument one below leaves myhandler null.
     */
    public IssuelistAdapter(List<IssuelistBean.DataBean> data,
                            FragmentManager fragmentManager, Handler myhandler) {
        super(R.layout.issuelist_item, data);
        this.fragmentManager = fragmentManager;
        this.myhandler=myhandler;
    }

    public IssuelistAdapter(List<IssuelistBean.DataBean> data,
                            FragmentManager fragmentManager) {
        super(R.layout.issuelist_item, data);
        this.fragmentManager = fragmentManager;
    }


    /**
     * position is passed in but not used here. The cover link is read without a null check on
     * imgpic_info.
     */
    @Override
    protected void convert(BaseViewHolder helper, final IssuelistBean.DataBean item, final int position) {
        //专辑的Icon
        Glide.with(mContext).load(item.getImgpic_info().getLink()).asBitmap().placeholder(R.drawable.ic_launcher).into(((ImageView)helper.getView(R.id.issue_list_img)));
        // StringUtils.nullToEmpty's return value is what gets shown as the name and the time text.
        helper.setText(R.id.issue_list_name, StringUtils.nullToEmpty(item.getTitle()));
        helper.setText(R.id.issue_list_time, StringUtils.nullToEmpty(item.getCreate_time()));
    }

    public void setCheckedSongListener(ClickCheckedSongListener checkedSongListener) {
        this.checkedSongListener = checkedSongListener;
    }

    /**
     * Callback contract for song selection: onChecked reports the checked state and an id, and
     * onRefreshData asks for a reload.
     */
    public interface ClickCheckedSongListener {

        void onChecked(Boolean yet, int id);

        void onRefreshData();
    }



}
