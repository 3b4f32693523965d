package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

/**
 * Two-button confirm dialogs.
 */
public class DialogUtils {

    private DialogUtils() {
    }

    /**
     * Builds and shows a confirm dialog; a null or empty title shows none. Each button dismisses the
     * dialog and then calls its listener with the button view. Returns the shown dialog so it can be
     * shown again later.
     */
    public static Dialog showConfirmDialog(Context context, String title, String message,
                                           String positive, String negative,
                                           final View.OnClickListener onPositive,
                                           final View.OnClickListener onNegative,
                                           boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dispatch(dialog, which, onPositive);
            }
        });
        builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dispatch(dialog, which, onNegative);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        return dialog;
    }

    private static void dispatch(DialogInterface dialog, int which, View.OnClickListener listener) {
        View button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : null;
        dialog.dismiss();
        if (listener != null) {
            listener.onClick(button);
        }
    }
}
