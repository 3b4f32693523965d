/*
 * Long-pressing a photo opens a two-item dialog (save image, cancel) whose choice goes to
 * SaveChoiceListener, but only when the activity allows downloads.
 */
package com.quanoto.image.activity;

import android.app.AlertDialog;
import android.view.View;

public class ImageLongClickListener implements View.OnLongClickListener {

    public final PhotoFullLandActivity activity;
    public final String url;

    public ImageLongClickListener(PhotoFullLandActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public boolean onLongClick(View v) {
        if (!activity.downloadEnabled) {
            // Returning true consumes the long press even when no dialog is shown.
            return true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String[] strings = new String[2];
        strings[0] = "保存图片";
        strings[1] = "取消";
        builder.setItems(strings, new SaveChoiceListener(this));
        builder.create().show();
        return true;
    }
}
