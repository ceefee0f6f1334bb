/*
 * Pager adapter over a fixed list of three ImageViews built in the constructor, where each page's
 * key object is the view itself.
 */
package com.evdeza.star;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class UserGuidePagerAdapter extends PagerAdapter {

    private List<ImageView> pageViews = new ArrayList<ImageView>();

    public UserGuidePagerAdapter(Context context) {
        addPageViews(context);
    }

    /**
     * The views are created once and reused: instantiateItem adds the stored view and destroyItem
     * removes it again.
     */
    private void addPageViews(Context mContext) {
        ImageView imageView = new ImageView(mContext);
        pageViews.add(imageView);

        ImageView imageView2 = new ImageView(mContext);
        pageViews.add(imageView2);

        ImageView imageView3 = new ImageView(mContext);
        pageViews.add(imageView3);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns the view itself as the page key, which isViewFromObject then matches by
        // identity.
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
