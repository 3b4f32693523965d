/*
 * Opens the photo viewer locked to portrait, passing the start page, photo URLs and download
 * switch as intent extras.
 */
package com.quanoto.image.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import imagekit.Anims;

/**
 * The photo viewer in portrait: same pages, taps and saving as {@link PhotoFullLandActivity}.
 */
public class PhotoFullActivity extends PhotoFullLandActivity {

    public static void launch(Activity activity, int startPosition, List<String> photoUrls, boolean downloadEnabled) {
        Intent intent = new Intent(activity, PhotoFullActivity.class);
        intent.putExtra("photo_full_intent_position", startPosition);
        // The list is copied into a new ArrayList, the type this extra takes; a null list becomes
        // an empty one.
        intent.putStringArrayListExtra("photo_full_intent_list",
                photoUrls == null ? new ArrayList<String>() : new ArrayList<>(photoUrls));
        intent.putExtra("photo_full_intent_download_enabled", downloadEnabled);
        activity.startActivity(intent);
        // Plays the enter animation for the viewer and none for the activity being left.
        activity.overridePendingTransition(Anims.enter, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested after the parent's setup has run.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
