package org.briverix.android.wtm2.check;

import android.app.Activity;

/**
 * {@code ZhRegistChecker} class is used for checking the registration and expiration for the Chinese version.
 */
public class ZhRegistChecker implements RegistChecker {

    /**
     * No check is made, so this version never shows a trial or expiry dialog.
     */
    @Override
    public void check(Activity activity) {

    }
}
