/*
 * Login screen that takes a Net ID and password, or replays remembered credentials, and runs a
 * SecurityInformationLoader. On success it returns the ticket granting ticket as the activity
 * result and may start the destination activity named in the launching intent. If someone is
 * already logged in when onCreate runs, it does the same at once without showing the form. The
 * activity is its own TaskCallback for the loader and its own LoadingDialogPreparator, so
 * cancelling the progress dialog cancels the loader.
 */
package edu.byu.suite.security;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import edu.byu.suite.R;
import edu.byu.suite.common.TaskCallback;
import edu.byu.suite.common.ui.SingleKeyDownListener;
import edu.byu.suite.common.ui.loading.LoadingActivity;
import edu.byu.suite.common.ui.loading.LoadingDialogPreparator;
import edu.byu.suite.common.ui.loading.LoadingDuration;
import edu.byu.suite.common.util.ConnectivityUtil;
import edu.byu.suite.common.util.ExceptionUtil;

public class LoginActivity extends LoadingActivity implements LoadingDialogPreparator, TaskCallback {
    
    /**
     * Boolean intent extra; false hides the remember-me checkbox, and when the extra is missing it
     * counts as true.
     */
    public static final String SHOW_REMEMBER_ME_EXTRA = "edu.byu.suite.security.LoginActivity:showRememberMe";
    /**
     * Key of the result extra that carries the ticket granting ticket back to the caller.
     */
    public static final String TICKET_GRANTING_TICKET_RESULT = "edu.byu.suite.security.cas.TicketGrantingTicket";
    
    /**
     * Passed to the loader and checked in each callback, so results tagged with any other id are
     * ignored.
     */
    private static final int LOGIN_TASK_ID = 1;
    
    private EditText usernameField;
    private EditText passwordField;
    private TextView errorMessage;
    private CheckBox rememberMeField;
    
    /**
     * Kept so the progress dialog's cancel listener can cancel the running login.
     */
    private SecurityInformationLoader loader;
    /**
     * Handle returned by showLoading; taskCancelled uses it to hide that same indicator.
     */
    private int loadingId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if(SecurityContext.isLoggedIn()) { // They're already logged in
            // Set up result
            Intent result = new Intent();
            result.putExtra(TICKET_GRANTING_TICKET_RESULT, SecurityContext.getTicketGrantingTicket());
            setResult(RESULT_OK, result);
            // The result is set before the target starts and this screen finishes, so the caller
            // gets RESULT_OK even when no target is started.
            startTargetActivity();
            finish();
        } else { // Not logged in, so show the login screen
            setupUI();
            addListeners();
            handleRememberedInformation();
        }
    }
    
    private void startTargetActivity() {
        String target = getTargetActivity();
        // Only a class that loads and is both an Activity and Secure is started. For example, an
        // extra naming a plain Activity starts nothing.
        if(target != null && isSecureActivity(target)) {
            Intent started = getIntent();
            // Copying the launching intent keeps all its extras for the target; setClassName only
            // changes the component.
            Intent intent = new Intent(started);
            intent.setClassName(this, target);
            startActivity(intent);
        }
    }
    
    private void setupUI() {
        setContentView(R.layout.login_screen);
        
        // Interact with login screen
        usernameField = (EditText) findViewById(R.id.login_field_username);
        passwordField = (EditText) findViewById(R.id.login_field_pw);
        errorMessage = (TextView) findViewById(R.id.login_text_error);
        rememberMeField = (CheckBox) findViewById(R.id.login_field_remember);
        Button login = (Button) findViewById(R.id.login_button_login);
        Button cancel = (Button) findViewById(R.id.login_button_cancel);
        
        login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doLogin();
            }
        });
        
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        
        // Set default preferences
        String rememberMePrefName = getString(R.string.prefs_key_remember_me);
        // The checkbox defaults to checked until a successful login saves its state in
        // doneWithTask.
        boolean rememberPref = getSharedPreferences("edu.byu.suite_preferences", MODE_PRIVATE).getBoolean(rememberMePrefName, true);
        rememberMeField.setChecked(rememberPref);
        
        // Whether to show remember me
        boolean showRememberMe = getIntent().getBooleanExtra(SHOW_REMEMBER_ME_EXTRA, true);
        if (!showRememberMe) {
            rememberMeField.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Hides any loading indicator when the activity stops.
        forceHideLoading();
    }
    
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        // Only the progress dialog gets the login message; every other dialog id passes its
        // arguments through unchanged.
        if (R.id.basic_progress_dialog == id) {
            // Copies args so the caller's bundle is not changed; the copy is passed on to the
            // superclass.
            Bundle dialogArgs = args != null ? new Bundle(args) : new Bundle();
            dialogArgs.putString(LOADING_MESSAGE_KEY, "Logging you in.");
            args = dialogArgs;
        }
        
        return super.onCreateDialog(id, args);
    }
    
    public void onPrepareLoadingDialog(ProgressDialog dialog, Bundle args) {
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                // The loader is null until the first login attempt, so a cancel before then does
                // nothing.
                if (loader != null) {
                    loader.cancel(true);
                }
            }
        });
    }
    
    private void addListeners() {
        // Pressing Enter in the password field submits the form, the same as the login button.
        passwordField.setOnKeyListener(new SingleKeyDownListener(KeyEvent.KEYCODE_ENTER) {
            protected boolean react(View view, int keyCode, KeyEvent event) {
                doLogin();
                return true;
            }
        });
    }
    
    private void handleRememberedInformation() {
        // exists needs both username and password stored, so after taskHadError clears the
        // password only the username remains and no automatic login happens.
        if (RememberedInformation.exists(this)) {
            final RememberedInformation ri = RememberedInformation.get(this);
            runOnUiThread(new Runnable() {
                public void run() {
                    usernameField.setText(ri.getUsername());
                    // The automatic attempt leaves the password field empty and passes false for
                    // remember-me.
                    doLogin(ri.getUsername(), ri.getPassword(), false); //p could be incorrect
                }
            });
        }
    }
    
    private void doLogin() {
        // An empty field does nothing here. A whitespace-only Net ID such as "  " passes this
        // check and is then rejected by the trimmed check in the other doLogin.
        if(!"".equals(usernameField.getText().toString())){
            //should always lowercase the user's name returned from the username field
            usernameField.setText(usernameField.getText().toString().toLowerCase());
            String user = usernameField.getText().toString();
            String pw = passwordField.getText().toString();
            
            // An unchecked box wipes all stored credentials before the attempt; a checked box is
            // only passed on to the loader.
            if(!rememberMeField.isChecked()) {
                RememberedInformation.clear(this);
            }
            
            doLogin(user,pw, rememberMeField.isChecked());
        }
    }
    
    private void doLogin(String user, String pw, boolean rememberMe){
        // Any earlier error is hidden first. The Net ID is then checked before the password, so an
        // empty form reports only the missing Net ID.
        errorMessage.setVisibility(View.GONE);
        if(user != null && user.trim().length() != 0){
            if(pw == null || pw.trim().length() == 0){
                showErrorMessage("Please enter your password.");
                return;
            }
            
            // When offline, no task starts, and loader and loadingId keep their previous values.
            if(!ConnectivityUtil.isConnected(this)){
                ConnectivityUtil.showNoConnectivityNotification(this);
            }else{
                loader = new SecurityInformationLoader(this, LOGIN_TASK_ID, rememberMe);
                // The loading indicator is shown before execute, so it is already up when the task
                // begins.
                loadingId = showLoading(LoadingDuration.LONG);
                loader.execute(user,pw);
            }
        } else {
            showErrorMessage("Please enter your Net ID.");
        }
    }
    
    private String getTargetActivity(){
        return getIntent().getStringExtra(SecureIntent.DESTINATION_CLASS_DATA_KEY);
    }
    
    private boolean isSecureActivity(String className) {
        try {
            // Passing false loads the class without running its static initializers, which is
            // enough for the type checks.
            Class<?> cls = Class.forName(className, false, getClassLoader());
            return Activity.class.isAssignableFrom(cls) && Secure.class.isAssignableFrom(cls);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
    
    private void showErrorMessage(String message) {
        errorMessage.setText(message);
        errorMessage.setVisibility(View.VISIBLE);
    }
    
    public void doneWithTask(Object result, int taskId) {
        // A null result or another task id is ignored. A result with a null tgt also ends here
        // without setting a result.
        if(taskId == LOGIN_TASK_ID && result != null){
            SecurityContext.SecurityInformation si = (SecurityContext.SecurityInformation) result;
            if(si.tgt != null){ //just in case tgt comes in as null
                // onLogin throws ExpiredCredentialsException unless SecurityContext already
                // reports a login, so the loader must have stored the session before this
                // callback.
                LoginHelper.onLogin();
                
                String rememberMePrefName = getString(R.string.prefs_key_remember_me);
                SharedPreferences.Editor edit = getSharedPreferences("edu.byu.suite_preferences", MODE_PRIVATE).edit();
                // Saves the checkbox state so the next login screen starts with it preset.
                edit.putBoolean(rememberMePrefName, rememberMeField.isChecked());
                edit.commit();
                
                Intent data = new Intent();
                data.putExtra(TICKET_GRANTING_TICKET_RESULT, si.tgt);
                
                setResult(RESULT_OK, data);
                
                startTargetActivity();
                finish();
            }
        }
    }
    
    public void taskHadError(Throwable error, int taskId) {
        forceHideLoading();
        if (taskId == LOGIN_TASK_ID) {
            // A trace containing UnableToLoginException means the credentials were rejected; any
            // other failure goes to the generic handler.
            if (ExceptionUtil.hasExceptionInTrace(UnableToLoginException.class, error)) {
                //wrong credentials rather than an unexpected error
                Log.e("Login Activity", "Unable to log in", error);
                
                // Removing the stored password stops the next launch from replaying the rejected
                // pair, while the username stays stored.
                RememberedInformation.clearPassword(this);
                
                // Uses the exception's own message when it has one, otherwise a fixed hint.
                showErrorMessage("Unable to log in: " + (error.getMessage() != null ? error.getMessage() : "Invalid Net ID/Password"));
            } else {
                ExceptionUtil.handleError(this, error, "Unable to log in.");
            }
        }
    }
    
    public void taskCancelled(int taskId) {
        // Hides only the indicator recorded in loadingId, while the error path uses
        // forceHideLoading.
        hideLoading(loadingId);
    }
    
}
