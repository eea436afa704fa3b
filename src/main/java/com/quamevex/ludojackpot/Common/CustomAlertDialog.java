package com.quamevex.ludojackpot.Common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's plain alert: a title, a message, an OK button and, when its text is not empty, a
 * second button that only closes the alert. The tag "exit" ends the calling activity on OK.
 */
public class CustomAlertDialog {

    public static void showAlertPopup(final Context context, String title, String message,
                                      String positiveText, String negativeText, final String tag,
                                      boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if ("exit".equals(tag) && context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        if (negativeText != null && !negativeText.isEmpty()) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.show();
    }
}
