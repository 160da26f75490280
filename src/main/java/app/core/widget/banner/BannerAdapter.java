/*
 * Pages a list of items as ImageViews for Banner, adding one copy page at each end when there are
 * two or more items so that swiping can wrap around. Page indices map back to data indices through
 * getViewPosition and getDataPosition, and subclasses draw each item in displayImage.
 */
package app.core.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

public abstract class BannerAdapter<T> extends PagerAdapter {
    private Context context;
    private List<T> datas;
    private SparseArray<ImageView> itemViews;

    public BannerAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
        itemViews = new SparseArray<>();
    }

    /**
     * 获取实际数据源的Size
     */
    public int getDatasSize() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public int getCount() {
        // Example: 3 items give 5 pages, laid out as a copy of item 2, then items 0 to 2, then a
        // copy of item 0. One item gives a single page with no copies.
        return datas.size() > 1 ? datas.size() + 2 : datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Views are cached by page index and reused after destroyItem removes them from the
        // container; the image is bound again on every instantiation.
        ImageView imageView = itemViews.get(position);
        if (imageView == null) {
            imageView = createItemView(position);
            itemViews.put(position, imageView);
        }
        displayImage(imageView, datas.get(getDataPosition(position)));
        container.addView(imageView);
        return imageView;
    }

    private ImageView createItemView(int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    /**
     * 首尾各复制一份，将首尾的复制页映射为对应的真实页面position
     */
    public int getViewPosition(int position) {
        if (position == 0) {
            return getCount() - 2;
        } else if (position == getCount() - 1) {
            return 1;
        } else {
            return position;
        }
    }


    /**
     * 获取真实数据源的使用的position
     */
    public int getDataPosition(int position) {
        // Example with 4 items (6 pages): page 0 maps to view 4 and data 3, and page 5 maps to
        // view 1 and data 0. With a single page the data index is always 0.
        return getCount() > 1 ? getViewPosition(position)- 1 : 0;
    }

    public abstract void displayImage(ImageView imageView, T data);

}
