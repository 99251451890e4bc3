package edu.byu.suite.security;

import android.app.Activity;
import android.os.Bundle;

import edu.byu.suite.common.ui.loading.LoadingActivity;

/**
 * Each child will call secureOnCreate instead of onCreate and will be called
 * after the security check.
 */
public abstract class SecureActivity extends LoadingActivity implements Secure {

    /**
     * Final so subclasses cannot skip the login check; their setup belongs in secureOnCreate,
     * which runs only when the user is logged in.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ensureLoggedIn(this)) {
            secureOnCreate(savedInstanceState);
        } else {
            finish();
        }
    }

    /**
     * No-op hook; subclasses may override it to react to errors.
     */
    protected void errorOccurred(Throwable e) {
    }

    /**
     * Returns true when already logged in or when the activity is not Secure; otherwise starts
     * login aimed back at this activity's class and returns false.
     */
    public static boolean ensureLoggedIn(Activity context) {
        boolean loggedIn;
        if (!SecurityContext.isLoggedIn() && context instanceof Secure) {
            SecureIntent secureIntent = new SecureIntent(context, context.getClass());
            context.startActivity(secureIntent);
            loggedIn = false;
        } else {
            loggedIn = true;
        }

        return loggedIn;
    }

	/**
	 * The normal onCreate method that will be called when this Activity starts and
	 * the user is logged in.
	 * @param savedInstanceState the saved state passed to onCreate
	 */
	protected abstract void secureOnCreate(Bundle savedInstanceState);
}
