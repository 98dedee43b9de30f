/*
 * Builds a themed confirmation dialog from a layout with a title, a message and two buttons.
 * Builder collects texts and listeners; create inflates the layout and hides the title when it is
 * empty. create then wires each button through bind and sets the width to 280 dp. A button with no
 * listener is hidden.
 */
package com.brinovan.app.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brinovan.app.R;

/**
 * Confirmation dialog: an optional title, a message and two buttons. In the app the negative
 * button is the one that acts ("确定") and the positive one only closes ("取消").
 */
public class CommonDialog extends Dialog {

    /**
     * Private, so dialogs are made only through Builder.
     */
    private CommonDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Builds dialogs from what was set so far: create() copies the current title, message, labels
     * and listeners, so one builder can go on to make another dialog. Buttons given a
     * DialogInterface.OnClickListener close the dialog after the listener runs; buttons given a
     * View.OnClickListener leave closing to the listener.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        /**
         * These default labels stay in use when only the View.OnClickListener overloads are
         * called, because those overloads set no text.
         */
        private String positiveText = "取消";
        private String negativeText = "确定";
        /**
         * Holds either a DialogInterface.OnClickListener or a View.OnClickListener, and bind tells
         * them apart with instanceof; null hides the button.
         */
        private Object positiveListener;
        private Object negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /**
         * Keeps the current label and only changes what the button does.
         */
        public Builder setPositiveButton(View.OnClickListener listener) {
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(View.OnClickListener listener) {
            negativeListener = listener;
            return this;
        }

        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(context, R.style.common_dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
            TextView titleView = (TextView) layout.findViewById(R.id.common_dialog_title);
            titleView.setText(title);
            // A null or empty title is removed from the layout with GONE, not just blanked.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            ((TextView) layout.findViewById(R.id.common_dialog_message)).setText(message);
            bind(dialog, (Button) layout.findViewById(R.id.common_dialog_positive), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            bind(dialog, (Button) layout.findViewById(R.id.common_dialog_negative), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // Converts 280 dp to pixels; at density 2.0 this gives 560 px, and the height wraps
            // the content.
            int width = (int) (280 * context.getResources().getDisplayMetrics().density);
            dialog.setContentView(layout, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }

        private static void bind(final CommonDialog dialog, Button button, String text, final Object listener,
                                 final int which) {
            button.setText(text);
            // A button without a listener is hidden, so a click can only reach the handler below
            // when a listener is set.
            button.setVisibility(listener == null ? View.GONE : View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A View listener receives the button and is left to close the dialog itself.
                    // A DialogInterface listener receives the dialog and the BUTTON_POSITIVE or
                    // BUTTON_NEGATIVE constant.
                    if (listener instanceof View.OnClickListener) {
                        ((View.OnClickListener) listener).onClick(v);
                    } else {
                        ((DialogInterface.OnClickListener) listener).onClick(dialog, which);
                        // Dismissed only after the listener has run, so the listener still sees
                        // the dialog open.
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
