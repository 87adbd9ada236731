/*
 * Builds and shows an AlertDialog in a single call, mapping its two buttons onto the OnDialogClick
 * methods.
 */
package com.zenbefen.android.factory.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

/**
 * A confirm dialog: title, message, an OK and a cancel button answered through {@link OnDialogClick}.
 */
public class MMAlert {

    public interface OnDialogClick {
        void onOkListener(String value);

        void onCancelListener(EditText editText);

        void onClickPreListener(EditText editText);
    }

    /**
     * listener is called without a null check, so it must be non-null. If cancelable is true,
     * closing the dialog with back or an outside tap calls no listener method, because no cancel
     * listener is set.
     */
    public static void showAlert(Context context, View contentView, String message, String title, String okText,
                                 String cancelText, final OnDialogClick listener, boolean cancelable) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(contentView)
                .setCancelable(cancelable)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK calls onClickPreListener(null) and then onOkListener("") in that
                        // order. Neither call reads contentView.
                        listener.onClickPreListener(null);
                        listener.onOkListener("");
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cancel method receives null rather than an EditText.
                        listener.onCancelListener(null);
                    }
                })
                .show();
    }
}
