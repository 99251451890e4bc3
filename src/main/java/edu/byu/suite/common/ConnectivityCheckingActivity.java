package edu.byu.suite.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import edu.byu.suite.Constants;
import edu.byu.suite.common.ui.loading.LoadingActivity;
import edu.byu.suite.common.ui.loading.LoadingDuration;
import edu.byu.suite.common.util.ConnectivityUtil;
import edu.byu.suite.common.util.ExceptionUtil;

/**
 * An activity that encapsulates checking for connectivity and displays a message
 * to the user indicating connectivity issues. When connected, the wrapped intent,
 * if any, is started.
 */
public class ConnectivityCheckingActivity extends LoadingActivity implements TaskCallback {

	/** Intent key for the key of the operation that requires connectivity. The value is the intent. */
	public static final String NEXT_INTENT_EXTRA_KEY = ConnectivityCheckingActivity.class.getName() + ":nextIntent";
	/** Returned to indicate that connectivity was not reached, and the current operation was not executed. */
	public static final int RESULT_NOT_CONNECTED = RESULT_FIRST_USER + 1;

	public static Intent getStartingIntent(Context context) {
		return new Intent(context, ConnectivityCheckingActivity.class);
	}
	
	/**
	 * Returns the starting intent based on whether a connectivity check is needed or not.
	 * If a connectivity check is needed to continue and there is network connection, the next will
	 * be the one shown to the user.
	 */
	public static Intent getStartingIntent(Context context, Intent next) {
		// When no check is needed the caller's intent is returned unchanged, so this activity is
		// skipped entirely.
		if (ConnectivityUtil.needsConnectivityCheck(context)) {
			return new Intent(context, ConnectivityCheckingActivity.class).putExtra(NEXT_INTENT_EXTRA_KEY, next);
		}
		return next;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showLoading(LoadingDuration.LONG);
		// The connectivity check runs off the UI thread; its result arrives in doneWithTask.
		new Loader(this, this, 0).execute(Constants.VOID);
	}
	
	public void doneWithTask(Object result, int taskId) {
		forceHideLoading();
		Boolean fullyConnected = (Boolean)result;
		// A null result counts as not connected.
		if (fullyConnected != null && fullyConnected == true) {
			// it is connected--keep going
			setResult(RESULT_OK);
			final Intent startingIntent = getIntent();
			// Without a wrapped intent this activity only reports RESULT_OK and closes.
			if (startingIntent.hasExtra(NEXT_INTENT_EXTRA_KEY)) {
				Intent next = startingIntent.getParcelableExtra(NEXT_INTENT_EXTRA_KEY);
				startActivity(next);
			}
		}
		else {
			setResult(RESULT_NOT_CONNECTED);
			// show a message indicating that things won't work
			final Dialog dialogShown = ConnectivityUtil.showBlockedNotification(this);
			// A null dialog means nothing was shown, so the activity finishes at once.
			if (dialogShown != null) {
				dialogShown.setOnDismissListener(new DismissListener(this));
				// wait for the dialog to be dismissed before closing the activity
				return;
			}
		}
		finish();
	}
	
	/**
	 * Unlike the other callbacks, this one does not hide loading or finish the activity.
	 */
	public void taskHadError(Throwable error, int taskId) {
		ExceptionUtil.handleError(this, error, "Error checking network connection.");
	}
	
	public void taskCancelled(int taskId) {
		forceHideLoading();
		setResult(RESULT_CANCELED);
		finish();
	}
	
	private static final class Loader extends ErrorHandlingAsyncTask<Void, Void, Boolean> {
		private final Context context;

		private Loader(Context context, TaskCallback taskCallback, int taskId) {
			super(taskCallback, taskId);
			this.context = context;
		}

		@Override
		protected Boolean doWork(Void... params) throws Exception {
			return ConnectivityUtil.isFullyConnected(context);
		}
	}
	
	private static final class DismissListener implements DialogInterface.OnDismissListener {
		private final Activity activity;

		public DismissListener(Activity activity) {
			this.activity = activity;
		}

		public void onDismiss(DialogInterface dialog) {
			// Finishing here keeps the activity alive until the user has read the blocked message.
			activity.finish();
		}
	}
	
}
