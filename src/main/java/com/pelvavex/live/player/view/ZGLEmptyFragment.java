package com.pelvavex.live.player.view;

import android.app.Fragment;
import android.os.Bundle;

import com.pelvavex.live.player.ZGLVideoPlayerLifeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment without a view, added to the hosting activity so the player views of that activity
 * hear its lifecycle. Every listener added hears every later callback.
 */
public class ZGLEmptyFragment extends Fragment {

    private final List<ZGLVideoPlayerLifeListener> mLifeListeners = new ArrayList<>();

    public void addLifeListener(ZGLVideoPlayerLifeListener listener) {
        if (listener != null && !mLifeListeners.contains(listener)) {
            mLifeListeners.add(listener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (ZGLVideoPlayerLifeListener listener : new ArrayList<>(mLifeListeners)) {
            listener.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        for (ZGLVideoPlayerLifeListener listener : new ArrayList<>(mLifeListeners)) {
            listener.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (ZGLVideoPlayerLifeListener listener : new ArrayList<>(mLifeListeners)) {
            listener.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (ZGLVideoPlayerLifeListener listener : new ArrayList<>(mLifeListeners)) {
            listener.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (ZGLVideoPlayerLifeListener listener : new ArrayList<>(mLifeListeners)) {
            listener.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are dropped with the fragment; a new activity gets a new fragment.
        for (ZGLVideoPlayerLifeListener listener : new ArrayList<>(mLifeListeners)) {
            listener.onDestroy();
        }
        mLifeListeners.clear();
    }
}
