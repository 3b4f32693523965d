/*
 * Host-owned screen that puts the SDK's player view under a title in a layout built in code. It
 * plays the URI in its "file" extra with autoplay on. The view's listener calls become text lines
 * in heard, which callers read after driving the screen. A back press goes to the player view
 * first, and onDestroy hands teardown to the view before the activity's own.
 */
package com.pelvavex.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavex.live.player.ZGLVideoPlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A host app's own screen with the SDK's player view in its layout (built in code): plays the
 * media file its intent names ("file") and keeps what the view tells it.
 */
public class ExamplePlayerActivity extends Activity {
    /**
     * Null until onCreate runs; callers reach the view's player through this field.
     */
    public ZGLVideoPlayerView player;
    /** The player view's reports, one line each. */
    public final List<String> heard = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Lesson replay");
        root.addView(title);
        player = new ZGLVideoPlayerView(this);
        // Height 0 with weight 1 makes the player fill the space the title leaves.
        root.addView(player, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        player.setVideoTitle("Algebra 1, lesson 3");
        // Autoplay and the listener are set before startPlay, so the first play and its reports go
        // through them.
        player.setAutoPlay(true);
        player.setOnPlayerListener(new ZGLVideoPlayerView.OnPlayerListener() {
            @Override
            public void onSwitch(boolean isFullScreen) {
                heard.add("full screen: " + isFullScreen);
            }

            @Override
            public void onBackClick() {
                heard.add("back");
                // A tap on the view's back control closes the screen, as well as being recorded.
                finish();
            }

            @Override
            public void onPlayingTime(String playUrl, long currentTime, long maxCurrentTime, long totalTime) {
                heard.add("played " + playUrl + " to " + currentTime + " ms (furthest " + maxCurrentTime + " of " + totalTime + ")");
            }
        });
        player.startPlay(getIntent().getStringExtra("file"), ExampleActivity.NAME);
    }

    @Override
    public void onBackPressed() {
        // The activity's default back handling runs only when the player view returns false, that
        // is, when it did not take the press itself.
        if (!player.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The player view is torn down before the activity's own onDestroy.
        player.onDestroy();
        super.onDestroy();
    }
}
