/*
 * Stores the time of the first check in the app's private preferences, then compares the elapsed
 * time with a three-day trial window on every call. Once the window has passed, a confirm dialog
 * appears: its yes handler opens the app's market page and finishes the activity, and its no
 * handler finishes the activity and ends the process. Within the window, an alert shows the
 * remaining days and hours filled into the trialInfo text, and its only handler just dismisses it.
 */
package org.briverix.android.wtm2.check;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.View;

import org.briverix.android.component.ExAlertDialogView;
import org.briverix.android.component.ExAlertDialogWOW;
import org.briverix.android.component.ExBaseDialog;
import org.briverix.android.component.ExConfirmDialogView;
import org.briverix.android.wtm2.R;

/**
 * {@code EnRegistChecker} class is used for checking the registration and expiration for the English version.
 */
public class EnRegistChecker implements RegistChecker {

    /**
     * The int product 3*24*3600 (259200) is widened by the trailing long factor, giving
     * 259,200,000 ms.
     */
    public static final long EXPIRE = 3 * 24 * 3600 * 1000L; // Expire after 3 days

    @Override
    public void check(final Activity activity) {
        // Register application.
        SharedPreferences sp = activity.getSharedPreferences("org.briverix.android.wtm2.config", Context.MODE_PRIVATE);
        // -1 marks that no start time is stored yet; the first call writes the current time, so
        // later calls measure from it.
        long registedTime = sp.getLong("registedTime", -1L);
        if (registedTime == -1L) {
            registedTime = System.currentTimeMillis();
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("registedTime", registedTime);
            editor.commit();
        }
        // Check time bomb.
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - registedTime;
        // A diff exactly equal to EXPIRE still counts as trial time; a clock set back makes diff
        // negative and lengthens the remaining time shown.
        if (diff > EXPIRE) {
            final ExBaseDialog dialog = new ExBaseDialog(activity, R.layout.dialog_exconfirm_wow);
            ExConfirmDialogView confirmView = (ExConfirmDialogView) dialog.findViewById(R.id.exConfirmDialogViewWOW);
            String info = activity.getResources().getString(R.string.expireInfo);
            confirmView.setContent(info);
            confirmView.setExConfirmListener(new ExConfirmDialogView.ExConfirmListener() {

                Handler yesHandler;
                Handler noHandler;

                @Override
                public Handler getYesHandler(View button) {
                    // Each handler is created on first request and the same instance is returned
                    // afterwards.
                    if (yesHandler == null) {
                        yesHandler = new Handler() {

                            @Override
                            public void handleMessage(Message msg) {
                                // The market intent is started before the activity finishes;
                                // FLAG_ACTIVITY_NEW_TASK lets it run in its own task.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri = Uri.parse("market://details?id=org.briverix.android.wtm2");
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                                dialog.dismiss();
                                activity.finish();
                            }

                        };
                    }
                    return yesHandler;
                }

                @Override
                public Handler getNoHandler(View button) {
                    if (noHandler == null) {
                        noHandler = new Handler() {

                            @Override
                            public void handleMessage(Message msg) {
                                // The dialog is dismissed and the activity finished before the
                                // process is ended.
                                dialog.dismiss();
                                activity.finish();
                                System.exit(0);
                                Process.killProcess(Process.myPid());
                            }

                        };
                    }
                    return noHandler;
                }

            });
            dialog.show();
        }
        else {
            // Whole remaining hours, split into days and hours, with one added to the hours; for
            // example, diff of 10 hours leaves 62 hours, so day 2 and hour 15.
            long lessInHour = (EXPIRE - diff) / 3600000;
            long day = lessInHour / 24;
            long hour = lessInHour % 24 + 1;
            String info = activity.getResources().getString(R.string.trialInfo);
            // Only the [DAY] and [HOUR] placeholders are replaced; text without them is shown
            // unchanged.
            info = info.replace("[DAY]", String.valueOf(day));
            info = info.replace("[HOUR]", String.valueOf(hour));
            final ExAlertDialogWOW dialog = new ExAlertDialogWOW(activity);
            ExAlertDialogView alertView = (ExAlertDialogView) dialog.findViewById(R.id.exAlertDialogViewWOW);
            alertView.setContent(info);
            alertView.setExConfirmListener(new ExAlertDialogWOW.ExAlertListener() {

                Handler noHandler;

                @Override
                public Handler getNoHandler(View button) {
                    if (noHandler == null) {
                        noHandler = new Handler() {

                            @Override
                            public void handleMessage(Message msg) {
                                dialog.dismiss();
                            }

                        };
                    }
                    return noHandler;
                }

            });
            dialog.show();
        }
    }

}
