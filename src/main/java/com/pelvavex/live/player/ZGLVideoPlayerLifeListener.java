package com.pelvavex.live.player;

import android.os.Bundle;

/**
 * Lifecycle of the activity that hosts a ZGLVideoPlayerView, as ZGLEmptyFragment hands it on.
 */
public interface ZGLVideoPlayerLifeListener {

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
