/*
 * Handles the save dialog's choice: picking the first entry starts the download of the
 * long-pressed photo's URL through the activity.
 */
package com.quanoto.image.activity;

import android.content.DialogInterface;

public class SaveChoiceListener
        implements DialogInterface.OnClickListener
{
    public final ImageLongClickListener listener;

    public SaveChoiceListener(ImageLongClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Index 1, the cancel entry, does nothing here.
        if (which == 0)
        {
            this.listener.activity.startDownload(this.listener.url);
        }
    }
}
