/*
 * Lists the available camera streams and opens a live feed for the one tapped. onCreate shows a
 * loading indicator and runs StreamsLoadingTask, whose doWork asks CamerasClient for the streams.
 * The result, error or cancellation comes back through the TaskCallback methods, each of which
 * hides the loading indicator first.
 */
package edu.byu.suite.apps.cameras;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import edu.byu.suite.Constants;
import edu.byu.suite.R;
import edu.byu.suite.apps.cameras.service.CamerasClient;
import edu.byu.suite.apps.cameras.service.Stream;
import edu.byu.suite.common.ErrorHandlingAsyncTask;
import edu.byu.suite.common.TaskCallback;
import edu.byu.suite.common.ui.loading.LoadingDuration;
import edu.byu.suite.common.ui.loading.LoadingListActivity;
import edu.byu.suite.common.util.ExceptionUtil;

import java.util.ArrayList;

public class CampusCamerasActivity extends LoadingListActivity implements AdapterView.OnItemClickListener, TaskCallback {
	
	/**
	 * Set only once the streams arrive, so list items, and therefore clicks, exist only after
	 * that.
	 */
	private ArrayAdapter<Stream> adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cameras_list);
		getListView().setOnItemClickListener(this);
		showLoading(LoadingDuration.LONG);
		// This screen runs only one task, so the id 0 is never checked in the callbacks.
		StreamsLoadingTask task = new StreamsLoadingTask(this, 0);
		task.execute(Constants.VOID);
	}

	@Override
	public void doneWithTask(Object taskResult, int taskId) {
		forceHideLoading();
		ArrayList<Stream> streams = (ArrayList<Stream>)taskResult;
		adapter = new ArrayAdapter<Stream>(this, R.layout.basic_list_item, streams);
		setListAdapter(adapter);
	}

	@Override
	public void taskHadError(Throwable error, int taskId) {
		forceHideLoading();
		ExceptionUtil.handleError(this, error, "Unable to load camera feeds.");
	}

	/**
	 * Cancelling the stream load leaves nothing to show, so the activity closes.
	 */
	@Override
	public void taskCancelled(int taskId) {
		forceHideLoading();
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Stream stream = adapter.getItem(position);
		startActivity(RefreshingFeedActivity.getStartingIntent(this, stream));
	}
	
	private static final class StreamsLoadingTask extends ErrorHandlingAsyncTask<Void, Void, ArrayList<Stream>>{
		private StreamsLoadingTask(TaskCallback delegate, int taskId) {
			super(delegate, taskId);
		}
		@Override
		protected ArrayList<Stream> doWork(Void... params) throws Exception {
			return CamerasClient.getInstance().getStreams();
		}

	}
}
