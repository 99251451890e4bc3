package edu.byu.suite.security;

import android.os.Bundle;

import edu.byu.suite.common.ui.loading.LoadingListActivity;

/**
 * Each child will call secureOnCreate instead of onCreate and will be called
 * after the security check.
 */
public abstract class SecureListActivity extends LoadingListActivity implements Secure {

    /**
     * Final so subclasses cannot bypass the check.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same gate as SecureActivity: setup runs only when logged in, otherwise login is started
        // for this class and this screen closes.
        if (SecurityContext.isLoggedIn()) {
            secureOnCreate(savedInstanceState);
        } else {
            SecureIntent secureIntent = new SecureIntent(this, getClass());
            startActivity(secureIntent);
            finish();
        }
    }

    /**
     * The normal onCreate method that will be called when this Activity starts and
     * the user is logged in.
     * @param savedInstanceState the saved state passed to onCreate
     */
    protected abstract void secureOnCreate(Bundle savedInstanceState);
}
