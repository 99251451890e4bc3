/*
 * Loads business-card data and shows it as a QR code image, in two chained steps. secureOnCreate
 * starts GetDataTask; its result comes back to doneWithTask, which stores the map and starts
 * GetCardQrImageTask with it. That task's Drawable fills the image view and closes the loading
 * dialog. Each onResume opens a fresh loading dialog and clears the image, and the same callbacks
 * close it on success, error or cancel.
 */
package edu.byu.suite.apps.businessCard;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import edu.byu.suite.Constants;
import edu.byu.suite.R;
import edu.byu.suite.common.TaskCallback;
import edu.byu.suite.common.ui.loading.LoadDialogCloser;
import edu.byu.suite.common.ui.loading.LoadingDelegate;
import edu.byu.suite.common.ui.loading.LoadingDuration;
import edu.byu.suite.common.util.ExceptionUtil;
import edu.byu.suite.security.SecureActivity;

import java.util.Map;

public class ShowQrCodeActivity extends SecureActivity implements LoadDialogCloser, TaskCallback {

	private static final String TAG = "buscard";
		//logcat identifier
	private static ShowQrCodeActivity self;
	
	/**
	 * Stays null until the data task reports, so onResume can tell whether an image load is safe
	 * to start yet.
	 */
	private volatile Map<Integer, CardInfo> data = null;
	/**
	 * Reads the map through the static self, so it returns the data of the most recently
	 * constructed instance.
	 */
	public static Map<Integer, CardInfo> getDataMap(){
		return self.data;
	}
	private final LoadingDelegate ld;
	/**
	 * Holds the id returned by the last showLoading call, so closeLoadingDialog hides that dialog
	 * and not an earlier one.
	 */
	private volatile int loadingDialogInstanceId;
	
	public ShowQrCodeActivity(){
		super();
		self = this;
		ld = new LoadingDelegate(this);
	}
	
	@Override
	protected void secureOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.business_card_display_image);
		GetDataTask gdt = new GetDataTask(this, R.id.buscard_load_data_task);
		gdt.execute(Constants.VOID);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If data is still null here, the dialog stays open until the running data task chains
		// into the image task and that finishes.
		loadingDialogInstanceId = ld.showLoading(LoadingDuration.LONG);
		ImageView qrImage = (ImageView) findViewById(R.id.businessCard_image);
		if (qrImage != null)
			qrImage.setImageDrawable(null);
		if (data != null)  // avoids re-loading qrCode while data is loading
			loadQrCode(data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.business_card_qr_menu, menu);
		menu.findItem(R.id.businessCard_edit).setOnMenuItemClickListener
		(new EditQrContentMenuItemClickListener(this));
		return true;
	}
	
	private static class EditQrContentMenuItemClickListener implements MenuItem.OnMenuItemClickListener{
		private final ShowQrCodeActivity act;
		public EditQrContentMenuItemClickListener(ShowQrCodeActivity act){
			this.act = act;
		}
		
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			Log.d(TAG, act.toString());
			act.startActivity(new Intent(act,BusinessCardActivity.class));
			return true;
		}
		
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args){
		Dialog d = null;
		switch(id){
			case R.id.basic_progress_dialog:
				d = ld.createLoadingDialog(args);
				break;
			default:
				d = super.onCreateDialog(id, args);
		}
		return d;
	}
	
	@Override
	public void closeLoadingDialog() {
		this.ld.hideLoading(loadingDialogInstanceId);
	}

	private void loadQrCode(Map<Integer, CardInfo> data){
		GetCardQrImageTask task = new GetCardQrImageTask(this, R.id.buscard_load_img_task);
		task.execute(data);
	}
	
	/**
	 * The task id picks the step: the data result starts the image task, and only the image result
	 * closes the dialog.
	 */
	@Override
	public void doneWithTask(Object result, int taskID) {
		Log.d(TAG, "in task callback" + result);
		switch(taskID){
		case R.id.buscard_load_data_task:
			data = (Map<Integer, CardInfo>)result;
			loadQrCode(data);
			break;
		case R.id.buscard_load_img_task:
			ImageView qrImage = (ImageView) findViewById(R.id.businessCard_image);
			Drawable qrCode = (Drawable)result;
			qrImage.setImageDrawable(qrCode);
			closeLoadingDialog();
			break;
		}
	}

	@Override
	public void taskHadError(Throwable error, int taskID) {
		closeLoadingDialog();
        ExceptionUtil.handleError(this, error, "Error loading business card information.");
	}

	@Override
	public void taskCancelled(int taskID) {
		closeLoadingDialog();
	}

}
