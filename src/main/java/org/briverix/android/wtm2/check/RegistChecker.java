package org.briverix.android.wtm2.check;

import android.app.Activity;

/**
 * {@code RegistChecker} interface is used for checking the registration and expiration.
 */
public interface RegistChecker {
    /**
     * Checks the registration and expiration state of the application.
     * 
     * @param activity The activity on which the check runs.
     */
    void check(Activity activity);

}
