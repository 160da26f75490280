/*
 * Shows a looping image carousel: a ViewPager fills the layout, with a row of BannerDot views
 * along its bottom. setAdapter builds one dot per data item and parks the pager on page 1, the
 * first real page. start lets a Timer post ticks to a Handler that moves the pager on. Page
 * callbacks repaint the dots, and once a swipe settles on an end copy they jump without animation
 * to the matching real page.
 */
package app.core.widget.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

public class Banner extends RelativeLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private LinearLayout indicator;
    private BannerAdapter<?> adapter;

    private Timer timer = new Timer();
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // This runs on the Timer's background thread, so it only posts a message; the page
            // change happens in handleMessage on the thread that built the view.
            handler.sendEmptyMessage(0);
        }
    };
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (adapter.getCount() > 0) {
                int position = viewPager.getCurrentItem();
                // On the trailing copy of the first item, go back to page 1 without animation,
                // since it shows the same picture; otherwise animate to the next page.
                if (position == adapter.getCount() - 1) {
                    viewPager.setCurrentItem(1, false);
                } else {
                    viewPager.setCurrentItem(position + 1);
                }
            }
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public Banner(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        viewPager = new ViewPager(context);
        viewPager.addOnPageChangeListener(this);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        indicator.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams indParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        indParam.addRule(ALIGN_PARENT_BOTTOM);
        addView(indicator, indParam);
    }

    public void setAdapter(BannerAdapter<?> adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        buildBannerDot();
        viewPager.setCurrentItem(1, false);
    }

    /**
     * Ticks every delay milliseconds, starting after one delay. Call setAdapter first, because
     * each tick reads the adapter. A second call, or a call after detaching has cancelled the
     * timer, throws IllegalStateException from Timer.
     */
    public void start(long delay) {
        timer.schedule(task, delay, delay);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The screen is gone, so the timer thread stops and no longer holds the view.
        timer.cancel();
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
        buildBannerDot();
        // Moving to page 1 fires onPageSelected, which repaints the dots; if the pager is already
        // there no callback comes, so the dots are painted here.
        if (viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1, false);
        } else {
            indicatorSelected(1);
        }
    }

    private void buildBannerDot() {
        indicator.removeAllViews();
        for (int i = 0; i < adapter.getDatasSize(); i++) {//数据源四周各复制一张，表示边界
            BannerDot banDot = new BannerDot(getContext());
            indicator.addView(banDot);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        int current = viewPager.getCurrentItem();
        // Example with 3 items (5 pages): settling on page 0 jumps to page 3, and settling on page
        // 4 jumps to page 1.
        if (state == ViewPager.SCROLL_STATE_IDLE && (current == 0 || current == adapter.getCount() - 1)) {
            int realPage = adapter.getViewPosition(current);
            viewPager.setCurrentItem(realPage, false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onPageSelected(int position) {
        indicatorSelected(position);
    }

    private void indicatorSelected(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            //将ViewPager的position转换为真实数据源的position
            int dataPosition = adapter.getDataPosition(position);
            BannerDot banDot = (BannerDot) indicator.getChildAt(i);
            // Example: page 3 of 5 maps to item 2, so only the third dot turns red.
            if (i == dataPosition) {
                banDot.setColor(Color.RED);
            } else {
                banDot.setColor(Color.WHITE);
            }
        }
    }


}
