/*
 * Lets the user choose which business-card fields to include, using checkboxes tied to the shared
 * map from `ShowQrCodeActivity.getDataMap()`, whose keys are checkbox view ids. On resume, each
 * checkbox takes its checked state and label from that map. Save writes the checked states back
 * into the same map objects and then finishes; Cancel finishes without writing. Refresh shows a
 * loading dialog and runs `GetDataTask`. Its result is merged into the shared map through
 * `BusinessCardClient.updateCardData`, then the checkboxes are redrawn and the dialog is closed.
 */
package edu.byu.suite.apps.businessCard;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import edu.byu.suite.Constants;
import edu.byu.suite.R;
import edu.byu.suite.common.TaskCallback;
import edu.byu.suite.common.ui.loading.LoadDialogCloser;
import edu.byu.suite.common.ui.loading.LoadingDelegate;
import edu.byu.suite.common.ui.loading.LoadingDuration;
import edu.byu.suite.common.util.ExceptionUtil;
import edu.byu.suite.security.SecureActivity;

import java.util.Map;

public class BusinessCardActivity extends SecureActivity implements LoadDialogCloser, TaskCallback
{
	/**
	 * Id passed to `GetDataTask`; `doneWithTask` uses it to recognise that task's result.
	 */
	private static final int DATA_LOAD_TASK = 1;
	private static final String TAG = "buscard";
	
	private final LoadingDelegate ld = new LoadingDelegate(this);
	/**
	 * Holds the id returned by `showLoading`, so `closeLoadingDialog` hides the same dialog
	 * instance that `beginDataRefresh` opened.
	 */
	private volatile int loadingDialogInstanceId;

	@Override
	protected void secureOnCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.business_card_main);
		
		findViewById(R.id.businessCard_btnSave).setOnClickListener(new SaveHandler(this));
		findViewById(R.id.businessCard_btnCancel).setOnClickListener(new CancelHandler(this));
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Every key in this map must be the id of a `CheckBox` in this layout, because
		// `handleResult` looks each key up and casts the view.
		Map<Integer, CardInfo> map = ShowQrCodeActivity.getDataMap();
		handleResult(map);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.business_card_update_menu, menu);
		
		menu.findItem(R.id.businessCard_updatePersonInfo).setOnMenuItemClickListener(new UpdatePersonInfoListener(this));
		menu.findItem(R.id.businessCard_refreshPersonInfo).setOnMenuItemClickListener(new RefreshInfoListener(this));
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args)
	{
		Dialog dialog = null;
		switch (id)
		{
			case R.id.basic_progress_dialog:
				dialog = ld.createLoadingDialog(args);
				break;
			default:
				dialog = super.onCreateDialog(id, args);
				break;
		}
		return dialog;
	}

	@Override
	public void closeLoadingDialog()
	{
		ld.hideLoading(loadingDialogInstanceId);
	}
	
	/**
	 * Visits every entry in the map; the order does not matter, since each entry only touches its
	 * own checkbox.
	 */
	private void handleResult(Map<Integer, CardInfo> data)
	{
		for (Integer i : data.keySet())
		{
			prepareDisplayString(i, data.get(i));
		}
	}
	
	private void prepareDisplayString(int key, CardInfo info)
	{
		CheckBox box = (CheckBox)findViewById(key);
		// The include flag is applied before the empty-data check, so a field with no data still
		// shows its checked state but keeps its old label.
		box.setChecked(info.getInclude());
		
		if (info.getData() == null || info.getData().length == 0)
			return;
		
		// The name field shows only the first element, the preferred name. Every other field joins
		// all its elements with newlines, so `{"A","B","C"}` is shown as "A\nB\nC" with no
		// trailing newline.
		if (key == R.id.businessCard_name)
		{
			box.setText(info.getData()[0]);
		}
		else
		{
			StringBuilder sb = new StringBuilder(256);
			for (int i = 0; i < info.getData().length; i++)
			{
				sb.append(info.getData()[i]);
				if (i < info.getData().length - 1)
					sb.append('\n');
			}
		
			box.setText(sb.toString());
		}
	}

	private void saveChecksIntoMap()
	{
		Map<Integer, CardInfo> map = ShowQrCodeActivity.getDataMap();
		// Changes the `CardInfo` objects held in the shared map rather than copies, so later
		// readers of `getDataMap()` see the user's choices; only the Save button calls this.
		for (Integer i : map.keySet())
		{
			CheckBox box = (CheckBox)findViewById(i);
			boolean before = map.get(i).getInclude();
			map.get(i).setInclude(box.isChecked());
			Log.d(TAG, "updating " + i + " " + before + " to " + box.isChecked());
		}
	}
	
	private void beginDataRefresh()
	{
		// The dialog opens before the task starts. Each completion path (done, error, cancelled)
		// calls `closeLoadingDialog`, so the dialog is closed whichever way the task ends.
		loadingDialogInstanceId = ld.showLoading(LoadingDuration.LONG);
		new GetDataTask(this, DATA_LOAD_TASK).execute(Constants.VOID);
	}

	@Override
	public void doneWithTask(Object taskResult, int taskId)
	{
		switch (taskId)
		{
		case DATA_LOAD_TASK:
			// Existing entries keep their include flags and take only the new data. Keys that are
			// missing from the shared map are added as they are.
			BusinessCardClient.getClient().updateCardData((Map<Integer, CardInfo>)taskResult, ShowQrCodeActivity.getDataMap());
			
			// The checkboxes are redrawn from the merged map before the dialog closes, so the
			// refreshed text is visible once loading ends.
			handleResult(ShowQrCodeActivity.getDataMap());
			closeLoadingDialog();
			break;
		}
	}

	@Override
	public void taskHadError(Throwable error, int taskId)
	{
		closeLoadingDialog();
		// The dialog is closed first, so the error report is not hidden behind it.
		ExceptionUtil.handleError(this, error, "Unable to load business card information");
	}

	@Override
	public void taskCancelled(int taskId)
	{
		closeLoadingDialog();
	}

	/**
	 * The handlers are static nested classes that hold the activity explicitly rather than through
	 * an implicit outer reference.
	 */
	private static class SaveHandler implements View.OnClickListener
	{
		private final BusinessCardActivity act;

		public SaveHandler(BusinessCardActivity act)
		{
			this.act = act;
		}

		@Override
		public void onClick(View v)
		{
			// The checks are saved before `finish()`, so the map is updated before anything that
			// resumes next reads it.
			act.saveChecksIntoMap();
			act.finish();
		}
	}

	private static class CancelHandler implements View.OnClickListener
	{
		private final BusinessCardActivity act;

		public CancelHandler(BusinessCardActivity act)
		{
			this.act = act;
		}

		@Override
		public void onClick(View v)
		{
			act.finish();
		}
	}

	private static class UpdatePersonInfoListener implements MenuItem.OnMenuItemClickListener
	{
		private final BusinessCardActivity act;

		public UpdatePersonInfoListener(BusinessCardActivity act)
		{
			this.act = act;
		}

		@Override
		public boolean onMenuItemClick(MenuItem item)
		{
			// Opens the page in whatever app handles the view intent. Returning true marks the
			// click as handled.
			act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://gamma.campus.example/ry/ae/prod/person/cgi/address.cgi")));
			return true;
		}
	}

	private static class RefreshInfoListener implements MenuItem.OnMenuItemClickListener
	{
		private final BusinessCardActivity act;

		public RefreshInfoListener(BusinessCardActivity act)
		{
			this.act = act;
		}

		@Override
		public boolean onMenuItemClick(MenuItem item)
		{
			act.beginDataRefresh();
			return true;
		}
	}
}
