/*
 * Shows a modal progress dialog with an optional message line. create applies the dialog style and
 * content layout, and createWithMessage builds on it, so getMessage and setMessage only work once
 * that layout has been set, because both look up the message view inside it.
 */
package widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import res.ContentLayoutIds;
import res.Ids;
import res.Styles;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context, Styles.loadingDialog);
    }

    public static LoadingDialog create(Context context) {
        LoadingDialog dialog = new LoadingDialog(context);
        // Taps outside the dialog do not dismiss it, but setCancelable(true) still lets the back
        // key close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setContentView(ContentLayoutIds.loadingDialog);
        return dialog;
    }

    public static LoadingDialog createWithMessage(Context context,
            String message) {
        LoadingDialog dialog = LoadingDialog.create(context);
        dialog.setMessage(message);
        return dialog;
    }

    public String getMessage() {
        return ((TextView) findViewById(Ids.message)).getText()
                .toString().trim();
    }

    /**
     * Null or empty text hides the message view entirely instead of leaving a blank line.
     */
    public void setMessage(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            TextView messageText = (TextView) findViewById(Ids.message);
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(text);
            messageText.invalidate();
        } else {
            findViewById(Ids.message)
                    .setVisibility(View.GONE);
        }
    }
}
