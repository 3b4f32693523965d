/*
 * Base fragment for live playback: it inflates the player layout, finds the video view during
 * init, and builds a player manager bound to that view. Callers reach the manager through
 * getPlayerManager and the view through the public field.
 */
package com.pelvavex.live.biz.live.ui;

import android.view.View;

import androidx.lifecycle.viewmodel.CreationExtras;

import com.pelvavex.live.R;
import com.pelvavex.live.util.ZGLPlayerManager;

import app.base.BaseFragment;

import org.jetbrains.annotations.NotNull;

import tv.brisazo.ZGVideoView;

/**
 * 直播播放的base fragment
 */

public class ZGLPlayerFragment extends BaseFragment {
    private boolean mIsFloating;
    private ZGLPlayerManager mPlayerManager;
    //播放view
    public ZGVideoView mVideoView;

    @NotNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return super.getDefaultViewModelCreationExtras();
    }

    @Override
    public boolean setLoadAlways() {
        return false;
    }

    @Override
    public int getContentViewId() {
        return R.layout.zgl_fragment_player;
    }

    @Override
    public void init(View view) {
        mVideoView =  view.findViewById(R.id.video_view);
        // The manager is created only after mVideoView has been found, because its init binds it
        // to that view; getPlayerManager returns null until this has run.
        initPlayerFragment();
    }

    /**
     * 初始化播放的fragment
     */
    public void initPlayerFragment() {
        mPlayerManager = new ZGLPlayerManager();
        mPlayerManager.init(mVideoView);
    }

    public ZGLPlayerManager getPlayerManager() {
        return mPlayerManager;
    }

    public void setFloating(boolean floating) {
        mIsFloating = floating;
    }

}
