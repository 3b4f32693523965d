/*
 * A paged emoticon picker that builds one seven-column grid per page of emoticon file names,
 * places the grids in a ViewPager and links a circle indicator to it. The names run from
 * face_0.png to face_47.png, twenty per page, and ZGLEmotionAdapter turns each page's list into
 * grid cells. All setup happens once from init, and nothing is rebuilt later.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelvavex.live.R;
import com.pelvavex.live.adapter.ZGLEmotionAdapter;
import com.pelvavex.live.adapter.ZGLEmotionPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ZGLInputEmotionView extends LinearLayout {

    public ViewPager mViewPager;
    /**
     * Emoticons per page; with seven columns a full page fills three rows of 7, 7 and 6.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Total number of emoticons, so indices run from 0 to 47.
     */
    private static final int TOTAL_COUNT = 48;
    /**
     * One RecyclerView per page, kept in page order, serving as the pager's pages.
     */
    private List<View> mViewPagerViewList = new ArrayList<>();
    public CirclePageIndicator mPageIndicator;

    public ZGLInputEmotionView(Context context) {
        super(context);
        init(context);
    }

    public ZGLInputEmotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLInputEmotionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLInputEmotionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.zgl_view_emotion, null);
        addView(view);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mPageIndicator = (CirclePageIndicator) findViewById(R.id.circle_indi);


        // A zero stroke draws the dots without outlines. The fill color marks the current page and
        // the page color marks the others.
        float mPageIndicatorStrokeWidth = 0;
        mPageIndicator.setStrokeWidth(mPageIndicatorStrokeWidth);
        mPageIndicator.setFillColor(getResources().getColor(android.R.color.black));
        mPageIndicator.setPageColor(getResources().getColor(R.color.color_99999a));

        initViewPager();

    }

    private void initViewPager() {
        try {
            // round up so the last, partly filled page is included
            int pageCount = (TOTAL_COUNT + PAGE_SIZE - 1) / PAGE_SIZE;
            // With 48 items and 20 per page the loop runs three times, since (48 + 19) / 20 = 3.
            for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {

                RecyclerView recyclerView = new RecyclerView(getContext());
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 7);
                recyclerView.setLayoutManager(gridLayoutManager);

                List<String> emotionList = new ArrayList<>();
                // Page 0 takes indices 0 to 19 and page 1 takes 20 to 39. Page 2 stops at
                // TOTAL_COUNT after 40 to 47, so it holds only 8 names.
                for (int i = pageIndex * PAGE_SIZE; i < (pageIndex + 1) * PAGE_SIZE && i < TOTAL_COUNT; i++) {
                    // A fixed locale keeps the index digits ASCII whatever the device locale is.
                    String emotion = String.format(Locale.CHINA, "face_%d.png", i);
                    emotionList.add(emotion);
                }

                ZGLEmotionAdapter emotionAdapter = new ZGLEmotionAdapter(getContext(), emotionList);
                recyclerView.setAdapter(emotionAdapter);

                mViewPagerViewList.add(recyclerView);
            }

            ZGLEmotionPagerAdapter emotionPagerAdapter = new ZGLEmotionPagerAdapter(mViewPagerViewList);
            mViewPager.setAdapter(emotionPagerAdapter);

            // The indicator reads its page count from the pager, so the adapter has to be set
            // first.
            mPageIndicator.setViewPager(mViewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
