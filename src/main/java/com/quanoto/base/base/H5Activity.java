package com.quanoto.base.base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.base.BaseWebActivity;

/**
 * Web screen opened on a URL with an optional fixed title. Without a title the page's own title
 * is shown.
 */
public abstract class H5Activity extends BaseWebActivity {

    public static final String EXTRA_TITLE = "h5_activity_title";
    public static final String EXTRA_URL = "h5_activity_url";

    public static void open(Activity activity, Class<? extends H5Activity> cls, String title, String url) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, cls);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    public boolean isNeedTitle() {
        return TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_TITLE));
    }

    /** Nothing more to load: initViewsAndEvents already loaded the page through loadContent. */
    @Override
    public void loadData() {
    }

    @Override
    public void loadContent() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            mTitleView.setTitleText(title);
        }
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            mCurUrl = url;
            loadUrl(url);
        }
    }
}
