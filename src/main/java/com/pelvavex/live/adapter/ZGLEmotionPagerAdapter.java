/*
 * Pages a fixed list of views that the caller supplies, one page per view. instantiateItem adds
 * the view at that position to the ViewPager and returns the same view as the page key, which is
 * why isViewFromObject compares by identity. destroyItem removes that view again.
 */
package com.pelvavex.live.adapter;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class ZGLEmotionPagerAdapter extends PagerAdapter {

    private List<View> pageViews;//页卡集合

    public ZGLEmotionPagerAdapter(List<View> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // PagerAdapter's default answer keeps existing pages where they are, so
        // notifyDataSetChanged does not rebuild pages that are already created.
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pageViews.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pageViews.get(position));
        return pageViews.get(position);
    }
}
