/*
 * Confirmation screen for printing a file handed over by PrintActivity. It resolves the file from
 * the forwarded intent's data or stream extra and rejects it if it is missing or lies in the app's
 * private data directory. It then shows the path, the size and an editable job name. The print
 * button stores a loading-dialog id and runs SubmitPharosPrintTask, which calls PharosClient in
 * the background. The TaskCallback methods all hide that dialog and then either open
 * SentToPrinterActivity or show a toast, depending on the task id and the result.
 */
package edu.byu.suite.apps.pharos;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import edu.byu.suite.R;
import edu.byu.suite.common.TaskCallback;
import edu.byu.suite.common.ui.CancelListener;
import edu.byu.suite.common.ui.loading.LoadDialogCloser;
import edu.byu.suite.common.ui.loading.LoadingDelegate;
import edu.byu.suite.common.ui.loading.LoadingDuration;
import edu.byu.suite.common.util.ExceptionUtil;
import edu.byu.suite.security.IdentityDetails;
import edu.byu.suite.security.SecureActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SendToPrinterActivity extends SecureActivity implements TaskCallback, LoadDialogCloser {
	/**
	 * Sizes up to MAX_BYTES are shown in bytes; above MAX_KB kilobytes the size is shown in
	 * megabytes.
	 */
	private static final int MAX_BYTES = 4096, MAX_KB = 1024;	
	private static final String TAG = "print";
	
	private final LoadingDelegate ld = new LoadingDelegate(this);
	/**
	 * Set when a job is submitted and read by each task callback, so the callbacks hide the same
	 * loading dialog that was opened.
	 */
	private volatile int loadingDialogInstanceId;
	
	@Override
	protected void secureOnCreate(Bundle savedInstanceState) {
		// Get the root intent and its uri
		Intent rootIntent = getIntent().getParcelableExtra("edu.byu.suite.rootIntent");
		Uri fileUri = extractUri(rootIntent);
		
		setContentView(R.layout.pharos_confirm_send_to_printer);
		// Validation failures here use task id -1, which taskHadError sends to the generic error
		// handler instead of a toast.
		if (fileUri == null) {
			taskHadError(new FileNotFoundException("No file was given."), -1);
			return;
		}
		
        String path = Uri.decode(fileUri.toString());
        // Matches when the first five characters all come from the letters of "file" or a colon,
        // so a decoded "file:/sdcard/a.pdf" becomes "/sdcard/a.pdf".
        if (path.matches("^[FfIiLlEe:]{5}.+?$")) {
        	path = path.substring(5); // strip off extra "file:" junk if necessary
        }
        File file = new File(path);
        // The check compares canonical paths, so a path with .. segments that resolves into the
        // private directory is also caught.
        if (isInsideAppData(file)) {
        	taskHadError(new FileNotFoundException("File is not accessible."), -1);
        	return;
        }
        long len = file.length();
        if (len <= 0) {
        	taskHadError(new FileNotFoundException("No data in file."), -1);
        }
        ((TextView) findViewById(R.id.pharos_file_path)).setText("File: " + fileUri.getPath());
        ((TextView) findViewById(R.id.pharos_file_size)).setText("Size: " + calculateFileSizeString(len));
        // The default job name is the last path segment without its final extension:
        // "report.v2.pdf" becomes "report.v2", and a name with no dot is kept whole.
        String lastSeg = fileUri.getLastPathSegment();
        int extIndex = lastSeg.lastIndexOf('.');
        ((EditText) findViewById(R.id.pharos_file_job_name)).setText(extIndex < 0 ? lastSeg : lastSeg.substring(0, extIndex));
        
		// Set up the listeners
        findViewById(R.id.pharos_cancel).setOnClickListener(new CancelListener(this, "Print cancelled."));
        // The net ID is taken from the logged-in person when the screen is created, not when the
        // button is clicked.
        findViewById(R.id.pharos_print).setOnClickListener(new SubmitPrintJobListener(this, fileUri, file, IdentityDetails.getLoggedInPerson().getNetId()));
	}
	
	/**
	 *  Returns the intent's data uri, falling back to the EXTRA_STREAM extra
	 *  when the data is null.
	 */
    private Uri extractUri(Intent intent) {
		Uri uri = intent.getData();
		if (uri == null) {
			uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		}
		return uri;
	}

	/**
	 *  Returns true when the file resolves to a location inside this
	 *  application's private data directory.
	 */
	private boolean isInsideAppData(File file) {
		try {
			// The trailing separator stops a sibling directory whose name merely extends the data
			// directory's name from counting as inside it.
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(dataDir);
		} catch (IOException e) {
			// If a path cannot be resolved, the file is treated as inside the data directory, so
			// the caller rejects it.
			return true;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		// The loading delegate builds the progress dialog when showLoading asks for it; any other
		// id falls through to the default.
		case R.id.basic_progress_dialog:
			return ld.createLoadingDialog(args);
		default:
			return super.onCreateDialog(id, args);
		}
	}
	
	public void closeLoadingDialog() {
		ld.hideLoading(loadingDialogInstanceId);
	}
	
	/**
	 * Examples: 1 gives "1 byte", 4096 gives "4096 bytes", 5120 gives "5.00 KB", and 2097152 (2048
	 * KB, which is over MAX_KB) gives "2.00 MB".
	 */
	private static String calculateFileSizeString(long len) {
		String sizeStr;
		if (len == 1) {
			sizeStr = "1 byte";
		} else if (len <= MAX_BYTES) {
			sizeStr = String.format("%d bytes", len);
		} else {
			double newLen = len / 1024.0;
			if (newLen > MAX_KB) {
				sizeStr = String.format("%1.2f MB", newLen / 1024.0);
			} else {
				sizeStr = String.format("%1.2f KB", newLen);
			}
		}
		return sizeStr;
	}

    /**
     * Upon a successful rest call we show the sent-to-printer screen.
     */
	@Override
	public void doneWithTask(Object taskResult, int taskId) {
		ld.hideLoading(loadingDialogInstanceId);
		
		switch (taskId) {
		case R.id.pharos_send_to_printer:
			String requestId = (String) taskResult;
			// The response counts as success only if it contains "Success" or "success" somewhere;
			// (?s) lets the match span line breaks. Otherwise the raw response, or null, is shown
			// in the toast.
			if (requestId == null || !requestId.matches("(?s)^.*?[Ss]{1}uccess.*?$")) {
				Toast toast = Toast.makeText(SendToPrinterActivity.this, "An error occurred when submitting this print job: " + requestId, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			else {
				startActivity(new Intent(this, SentToPrinterActivity.class));
				finish(); // finish this activity if we are starting the next one.
			}
			break;
		}
	}

	@Override
	public void taskHadError(Throwable error, int taskId) {
		ld.hideLoading(loadingDialogInstanceId);
		
		switch( taskId ) {
		// Local file problems reported from secureOnCreate.
		case -1:
			ExceptionUtil.handleError(this, error, "The application was unable to process the file for printing.", false);
			break;
		case R.id.pharos_send_to_printer:
			Toast toast = Toast.makeText(SendToPrinterActivity.this, "An error occurred when submitting this print job.\n" + error.getMessage(), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			break;
		}
	}

	@Override
	public void taskCancelled(int taskId) {
		ld.hideLoading(loadingDialogInstanceId);
		
		switch (taskId) {
		case R.id.pharos_send_to_printer:
			Toast toast = Toast.makeText(SendToPrinterActivity.this, "Print job submission cancelled.", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			break;
		}
	}
	
	private String determineJobName(File file) {
		String jobName = ((EditText) findViewById(R.id.pharos_file_job_name)).getText().toString();
		// An empty or one-character job name falls back to the full file name, extension included.
		if (jobName == null || jobName.length() <= 1) {
			jobName = file.getName();
		}
		return jobName;
	}
	
	private void submitPrintJob(File file, Uri fileUri, String netId) {
		// The dialog id is stored before the task starts because the task's callbacks hide the
		// dialog by this id.
		loadingDialogInstanceId = ld.showLoading(LoadingDuration.LONG);
		new SubmitPharosPrintTask(this, R.id.pharos_send_to_printer).execute(new SubmitPharosPrintParameters(file, fileUri, netId, determineJobName(file)));
	}
	
	/**
	 * Static class that holds explicit references to everything the click needs to submit the job.
	 */
	private static class SubmitPrintJobListener implements View.OnClickListener {
		private final SendToPrinterActivity activity;
		private final Uri fileUri;
		private final File file;
		private final String netId;
		
		public SubmitPrintJobListener(SendToPrinterActivity activity, Uri fileUri, File file, String netId) {
			this.activity = activity;
			this.fileUri = fileUri;
			this.file = file;
			this.netId = netId;
		}

		@Override
		public void onClick(View v) {
			activity.submitPrintJob(file, fileUri, netId);
		}
	}
}
