/*
 * Builder takes the values gathered in DialogUtils.DialogBuilder and sets them on a new
 * CommonDialog in build.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import app.util.DialogUtils;

/**
 * The app's dialog: title, message and a positive button that calls its listener and dismisses.
 */
public class CommonDialog extends AlertDialog {

    protected CommonDialog(Context context) {
        super(context);
    }

    public static class Builder extends DialogUtils.DialogBuilder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public Dialog build() {
            // Each build makes a new dialog and reads the builder's values at that moment, so
            // later changes to the builder don't reach a dialog already built.
            CommonDialog dialog = new CommonDialog(context);
            dialog.setTitle(getTitle());
            dialog.setMessage(getMessage());
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getPositiveText(), getPositiveListener());
            // When not dismissable, the back key does not close the dialog; only the positive
            // button does.
            dialog.setCancelable(isDismissable());
            return dialog;
        }
    }
}
