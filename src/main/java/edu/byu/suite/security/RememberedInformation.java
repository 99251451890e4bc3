package edu.byu.suite.security;

import android.content.Context;
import android.content.SharedPreferences;

import edu.byu.suite.common.Crypto;

/**
 * This is a container for storing remembered information used at logins.
 * This automatically handles persisting and reading the data in to memory.
 */
public class RememberedInformation {
    
    /**
     * Username and password live in their own preferences file, separate from the app settings
     * file used by LoginActivity.
     */
    private static final String PREFERENCES_NAME = "remembered-info";
    //The storage key doesn't have to be anything in particular, we just need one as part of the encryption
    private static final String STORAGE_PASSWORD = "STORAGE_PASSWORD_PLACEHOLDER";
    
    private String username;
    private String password;
    
    public RememberedInformation(String username, String password){
        this.username = username;
        this.password = password;
    }
    
    public String getPassword() {
        return password;
    }
    
    public void setPassword(String password) {
        this.password = password;
    }
    
    public String getUsername() {
        return username;
    }
    
    public void setUsername(String username) {
        this.username = username;
    }
    
    /**
     * Persists ONLY the username and the password (password is encrypted when stored)
     * @param context The context to use to retrieve SharedPreferences
     */
    public void persist(Context context){
        persist(this, context);
    }
    
    public void removePassword(Context context) {
        clearPassword(this, context);
    }
    
    /**
     * Removes the password from {@code ri} as well as from the {@code context}'s SharedPreferences
     * @param ri The remembered information to remove the password from
     * @param context The context used to access SharedPreferences
     */
    public static void clearPassword(RememberedInformation ri, Context context) {
        ri.setPassword(null);
        clearPassword(context);
    }
    
    /**
     * Removes the stored password from SharedPreferences on a background thread
     * @param context The context to use to clear preferences
     */
    public static void clearPassword(final Context context){
        // Runs asynchronously, so get may still return the password right after this call.
        new Thread(){
            @Override
            public void run() {
                SharedPreferences prefs = getPrefs(context);
                prefs.edit().remove("p").commit();
            }
        }.start();
    }
    
    public void remove(Context context) {
        clear(this, context);
    }
    
    /**
     * Removes the user info from {@code ri} as well as from {@code context}'s SharedPreferences
     * @param ri The remembered information to remove
     * @param context The context used to access SharedPreferences
     */
    public static void clear(RememberedInformation ri, Context context) {
        ri.setPassword(null);
        ri.setUsername(null);
        clear(context);
    }
    
    /**
     * Removes the user info from {@code ri} as well as from {@code context}'s SharedPreferences
     * @param ri The remembered information to remove
     * @param context The context used to access SharedPreferences
     * @param inBackground Clear SharedPreferences on a background thread if true, on the current thread otherwise
     */
    public static void clear(RememberedInformation ri, Context context, boolean inBackground) {
        ri.setPassword(null);
        ri.setUsername(null);
        clear(context, inBackground);
    }
    
    /**
     * Clears both the username and password from SharedPreferences asynchronously
     * @param context The context to use to clear SharedPreferences
     */
    public static void clear(Context context) {
        clear(context, true);
    }
    
    /**
     * Clears both the username and password from SharedPreferences
     * @param context The context to use to clear SharedPreferences
     * @param inBackground Clear on a background thread if true, on the current thread otherwise
     */
    public static void clear(final Context context, boolean inBackground) {
        Thread r = new Thread() {
            @Override
            public void run() {
                SharedPreferences prefs = getPrefs(context);
                // Clears every key in this file, including the stored time.
                prefs.edit().clear().commit();
            }
        };
        if(inBackground) {
            r.start();
        } else {
            // Calling run() directly does the clearing on the current thread and starts no new
            // thread.
            r.run();
        }
    }
    
    /**
     * Retrieves the RememberedInformation from the context's SharedPreferences
     * @param context The context to use to retrieve SharedPreferences
     * @return The RememberedInformation from SharedPreferences if both the username and password exist, null otherwise
     */
    public synchronized static RememberedInformation get(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Returns null unless both keys exist. A decryption failure is thrown as
        // IllegalStateException.
        return exists(prefs) ? new RememberedInformation(prefs.getString("u", null), decrypt(prefs.getString("p", null))) : null;
    }
    
    /**
     * Whether both the username and password are persisted in the context's SharedPreferences
     * @param context The context to use to retrieve SharedPreferences
     * @return Yes if the username and password are both persisted in SharedPreferences
     */
    public synchronized static boolean exists(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return exists(prefs);
    }
    
    /**
     * Stores {@code ri} in the {@code context}'s SharedPreferences. The password is encrypted.
     * @param ri The RememberedInformation object that should be stored
     * @param context The context to use to store SharedPreferences
     */
    public synchronized static void persist(final RememberedInformation ri, final Context context) {
        new Thread() {
            @Override
                public void run() {
                SharedPreferences prefs = getPrefs(context);
                long stored = System.currentTimeMillis();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("u", ri.getUsername());
                editor.putString("p", encrypt(ri.getPassword()));
                editor.putLong("stored", stored);
                editor.commit();
            }
        }.start();
    }
    
    private static boolean exists(SharedPreferences prefs) {
        // A username with no password counts as nothing remembered, so a cleared password turns
        // off auto-login.
        return prefs.contains("u") && prefs.contains("p");
    }
    
    private static String decrypt(String p) {
        try {
            return Crypto.decrypt(STORAGE_PASSWORD, p);
        } catch (Exception e) {
            throw new IllegalStateException("Unable to decrypt password", e);
        }
    }
    
    private static String encrypt(String p) {
        try {
            return Crypto.encrypt(STORAGE_PASSWORD, p);
        } catch (Exception e) {
            throw new IllegalStateException("Unable to encrypt password", e);
        }
    }
    
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
    
}
