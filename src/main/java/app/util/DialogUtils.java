/*
 * Builds and shows simple message dialogs through a pluggable builder. newBuilder asks the static
 * factory for a DialogBuilder, which here is a CommonDialog.Builder. show fills in the message,
 * positive button and optional title before calling build and then show. DialogBuilder stores the
 * dialog settings and exposes them through getters to the concrete subclass that builds the
 * Dialog.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import app.dialog.CommonDialog;

public class DialogUtils {

    /**
     * This is where the concrete builder type is chosen; every builder from newBuilder comes from
     * here.
     */
    private static DialogBuilderFactory factory = new DialogBuilderFactory() {
        @Override
        public DialogBuilder create(Context context) {
            return new CommonDialog.Builder(context);
        }
    };

    public static void show(Context context, String title, String msg, String positiveText, DialogInterface.OnClickListener listener) {
        DialogBuilder builder = newBuilder(context);
        builder.setMessage(msg);
        builder.setPositiveButton(positiveText, listener);
        // An empty or null title is left unset rather than stored.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // build must return a non-null Dialog, since show is called on it directly.
        builder.build().show();
    }


    public static DialogBuilder newBuilder(Context context) {
        return factory.create(context);
    }

    /**
     * Holds the settings a subclass reads in build. Only message, title and the positive button
     * have setters here, so the other protected fields are set by subclasses.
     */
    public abstract static class DialogBuilder {

        public DialogBuilder(Context context) {
            this.context = context;
        }

        protected CharSequence message;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected CharSequence title;

        protected DialogInterface.OnClickListener positiveListener;
        protected DialogInterface.OnClickListener negativeListener;

        protected CloseCallback closeCallback;

        protected View view;
        /**
         * -1 is the default colour and icon resource when none has been set, and gravity defaults
         * to 0.
         */
        @ColorRes protected int colorRes = -1;
        @DrawableRes protected int iconRes = -1;

        protected int gravity = 0;

        protected Context context;

        protected boolean showCloseButton = false;
        /**
         * By default there is no close button and the dialog can be dismissed.
         */
        protected boolean dismissable = true;

        public abstract Dialog build();

        /**
         * Setters return this so calls can be chained.
         */
        public DialogBuilder setMessage(CharSequence msg) {
            message = msg;
            return this;
        }

        public DialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /**
         * The getters are final, so subclasses can read these values but cannot change what the
         * getters return.
         */
        public final CharSequence getMessage() {
            return message;
        }

        public final CharSequence getNegativeText() {
            return negativeText;
        }

        public final CloseCallback getCloseCallback() {
            return closeCallback;
        }

        public final DialogInterface.OnClickListener getNegativeListener() {
            return negativeListener;
        }

        public final DialogInterface.OnClickListener getPositiveListener() {
            return positiveListener;
        }

        @ColorRes
        public final int getColorRes() {
            return colorRes;
        }

        public final CharSequence getPositiveText() {
            return positiveText;
        }

        public final int getGravity() {
            return gravity;
        }

        public final CharSequence getTitle() {
            return title;
        }

        public final View getView() {
            return view;
        }

        @DrawableRes
        public final int getIconRes() {
            return iconRes;
        }

        public boolean isDismissable() {
            return dismissable;
        }

        public boolean hasCloseButton() {
            return showCloseButton;
        }

        /**
         * DialogBuilder only stores and returns this callback.
         */
        public interface CloseCallback {
            public void onClose();
        }
    }

    /**
     * Implement this to supply a different builder type. The factory field is private and has no
     * setter in this class.
     */
    public interface DialogBuilderFactory {
        DialogBuilder create(Context context);
    }

}
