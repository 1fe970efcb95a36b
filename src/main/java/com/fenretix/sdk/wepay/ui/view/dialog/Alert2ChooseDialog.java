package com.fenretix.sdk.wepay.ui.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

/**
 * 提示框: 一条消息和一个或两个按钮
 * <p>
 * The left button reports to the cancel listener and the right one to the confirm listener, each
 * with its own label; an empty left label leaves a single button. Either button closes the dialog.
 * Listeners may be set after showMessage, as they are read when a button is tapped.
 */
public class Alert2ChooseDialog {

    public interface OnConfirmClickListener {
        void confirm(String text);
    }

    public interface OnCancelClickListener {
        void cancel(String text);
    }

    private AlertDialog dialog;

    private OnConfirmClickListener onConfirmClickListener;

    private OnCancelClickListener onCancelClickListener;

    public Alert2ChooseDialog() {
    }

    /**
     * Shown on the activity's UI thread; nothing is shown for a missing or finishing activity.
     */
    public void showMessage(final Activity activity, final String message, final String leftText, final String rightText) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (activity.isFinishing()) {
                return;
            }
            dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(rightText, (d, which) -> {
                        if (onConfirmClickListener != null) {
                            onConfirmClickListener.confirm(rightText);
                        }
                    });
            if (!TextUtils.isEmpty(leftText)) {
                builder.setNegativeButton(leftText, (d, which) -> {
                    if (onCancelClickListener != null) {
                        onCancelClickListener.cancel(leftText);
                    }
                });
            }
            dialog = builder.show();
        });
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.onConfirmClickListener = listener;
    }

    public void setOnCancleClickListener(OnCancelClickListener listener) {
        this.onCancelClickListener = listener;
    }

    /**
     * Safe to call when the dialog was never shown or is already closed.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the activity's window is already gone
            }
        }
        dialog = null;
    }
}
