/*
 * Dialog that inflates an alert layout and listens to its view: it returns no yes handler, and its
 * no handler dismisses the dialog on any message.
 */
package org.briverix.android.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import org.briverix.android.wtm2.R;

public class ExAlertDialogWOW extends Dialog implements ExConfirmDialogView.ExConfirmListener{

    Handler noHandler;

    public ExAlertDialogWOW(Context context) {
        super(context, R.style.Theme_Unopaque);
        setContentView(R.layout.dialog_exalert_wow);

        ExAlertDialogView view = (ExAlertDialogView)findViewById(R.id.exAlertDialogViewWOW);

        view.setExConfirmListener(this);
    }

    @Override
    public Handler getYesHandler(View view) {
        return null;
    }

    @Override
    public Handler getNoHandler(View view) {
        // Created on first request and reused after that; new Handler() binds to the calling
        // thread's Looper.
        if (noHandler == null)
            noHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    dismiss();
                }
            };

        return noHandler;
    }

    /**
     * Returns null for the yes handler and leaves the rest of ExConfirmListener to subclasses.
     */
    public static abstract class ExAlertListener implements ExConfirmDialogView.ExConfirmListener {

        @Override
        public Handler getYesHandler(View view) {
            return null;
        }

    }
}
