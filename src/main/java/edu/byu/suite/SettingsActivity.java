/*
 * Shows the preference screen from R.xml.preferences and reacts to two entries: a remember-me
 * checkbox and a logout item. Ticking remember-me starts LoginActivity with SHOW_REMEMBER_ME_EXTRA
 * set to false, and unticking it clears remembered information. Logout clears remembered
 * information and calls SecurityContext.logout in an AsyncTask, then updates the logout item and
 * shows a toast. The logout item is enabled only while the user is logged in or remembered
 * information exists, and this is rechecked on every resume.
 */
package edu.byu.suite;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import edu.byu.suite.security.LoginActivity;
import edu.byu.suite.security.RememberedInformation;
import edu.byu.suite.security.SecurityContext;

/**
 * This class is the one that lays out the settings.
 */
public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private String rememberMePrefKey;
    private String logoutKey;
    private CheckBoxPreference rememberMe;
    private Preference logout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        getListView().setDividerHeight(2);

        rememberMePrefKey = getString(R.string.prefs_key_remember_me);
        logoutKey = getString(R.string.prefs_key_logout);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // This listener is registered on the default preferences and unregistered in onDestroy.
        prefs.registerOnSharedPreferenceChangeListener(this);
        rememberMe = (CheckBoxPreference) findPreference(rememberMePrefKey);
        logout = findPreference(logoutKey);
        logout.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // The clearing and logout run in doInBackground; onPostExecute runs on the UI
                // thread, where the preference can be updated and a toast shown.
                AsyncTask<Void, Void, Void> logoutTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // Remembered information is cleared before logout is attempted, so it is
                        // removed even when logout throws; that exception is only logged.
                        RememberedInformation.clear(SettingsActivity.this, false);
                        try {
                            SecurityContext.logout();
                        } catch (Exception e) {
                            Log.e("SettingsActivity", "Unable to log out", e);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        updateLogOutStatus();
                        Toast.makeText(SettingsActivity.this, "You have been logged out.", Toast.LENGTH_SHORT).show();
                    }
                };
                logoutTask.execute();
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    /**
     * Example: logged out but with remembered information still present, the item stays enabled so
     * that the information can still be cleared.
     */
    void updateLogOutStatus() {
        logout.setEnabled(SecurityContext.isLoggedIn() || RememberedInformation.exists(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateLogOutStatus();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String key) {

        // The listener fires for every key in the default preferences, so changes to other keys
        // are ignored.
        if (rememberMePrefKey.equals(key)) {
            boolean rememberMe = sharedPreferences.getBoolean(key, false);
            if(rememberMe) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra(LoginActivity.SHOW_REMEMBER_ME_EXTRA, false);
                // Request code 0; onActivityResult only passes the result to super, so the login
                // outcome isn't examined here.
                startActivityForResult(intent, 0);
            } else {
                RememberedInformation.clear(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the shared preferences from calling back into
        // this activity after it is destroyed.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
