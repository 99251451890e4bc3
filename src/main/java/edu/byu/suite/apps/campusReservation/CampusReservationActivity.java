/*
 * Lists the campus reservation providers and shows one provider's details in a popup when its row
 * is tapped. A LoadingDelegate made in the constructor shows a long loading dialog while
 * LoadCampusReservationInfoTask fetches the providers in the background. The task's result comes
 * back through doneWithTask, which builds the list and closes the dialog. Clicks use the
 * activity's managed dialogs: the provider goes into a Bundle under "rpi", onCreateDialog builds a
 * SingleInfoPopup, and onPrepareDialog loads that bundle's provider into it each time it is shown.
 */
package edu.byu.suite.apps.campusReservation;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import edu.byu.suite.Constants;
import edu.byu.suite.R;
import edu.byu.suite.common.TaskCallback;
import edu.byu.suite.common.ViewUtils;
import edu.byu.suite.common.ui.loading.LoadingDelegate;
import edu.byu.suite.common.ui.loading.LoadingDuration;
import edu.byu.suite.common.util.ExceptionUtil;

import java.util.List;

/**
 * Campus Reservation Activity
 */
public class CampusReservationActivity extends ListActivity implements TaskCallback {
	
	private static final int LIST_ITEM_LAYOUT = R.layout.basic_two_field_list_item;
	
	private static final String TAG = "campusReservation";
	
	/**
	 * Holds the id returned when the loading dialog was shown; closeLoadingDialog passes it back
	 * so the delegate hides that same dialog.
	 */
	private volatile int loadingDialogInstanceId;

	private final LoadingDelegate ld;
	
	/**
	 * default constructor
	 */
	public CampusReservationActivity(){
		super();
		// The delegate is bound to this activity before onCreate, so it is ready when onCreate
		// shows the loading dialog.
		ld = new LoadingDelegate(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		loadingDialogInstanceId = ld.showLoading(
				LoadingDuration.LONG);
		// The load starts before the layout is set; its result is only used through doneWithTask,
		// and that call builds the adapter.
		new LoadCampusReservationInfoTask(this, R.id.campres_load_data_task).execute(Constants.VOID);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_list);
		
		ListView lv = getListView();
		lv.setTextFilterEnabled(false);
		lv.setOnItemClickListener(new MyOnItemClickListener(this));
	}
	
	protected void buildList(List<ReservationProviderInfo> data){
		// The list becomes an array for the adapter, which keeps the order the client returned.
		setListAdapter(new CampusReservationAdapter(this, 
				data.toArray(new ReservationProviderInfo[data.size()])));
		closeLoadingDialog();
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		Dialog dialog;
		switch (id) {
		case R.id.basic_progress_dialog:
			dialog = ld.createLoadingDialog(bundle);
			break;
		case R.id.campres_info_dialog:
			// The popup is built without a provider; the provider to show is set in
			// onPrepareDialog.
			dialog = createDetailDialog((ReservationProviderInfo)bundle.get("rpi"));
			break;
		default:
			dialog = super.onCreateDialog(id, bundle);
		}
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args){
		switch (id){
		// The provider is set here rather than at creation because a managed dialog is created
		// once per id and then reused, while this method runs before every show.
		case R.id.campres_info_dialog:
			ReservationProviderInfo rpi = (ReservationProviderInfo)args.get("rpi");
			((SingleInfoPopup)dialog).setRpi(rpi);
			dialog.setTitle(rpi.getName());
			break;
		}
		super.onPrepareDialog(id, dialog, args);
	}

	@Override
	public void doneWithTask(Object taskResult, int taskId) {
		switch(taskId){
		// Only the load task's id is handled; results for any other id are ignored.
		case R.id.campres_load_data_task:
			buildList((List<ReservationProviderInfo>)taskResult);
			break;
		}
	}

	@Override
	public void taskHadError(Throwable error, int taskId) {
		// Hides the loading dialog before reporting the error so the message isn't covered.
		closeLoadingDialog();
		ExceptionUtil.handleError(this, error, "Unable to load directory information.");
	}
	
	@Override
	public void taskCancelled(int taskId) {
		closeLoadingDialog();
		// Nothing is left to show after a cancelled load, so the activity closes.
		finish();
	}
	
	private void closeLoadingDialog(){
		ld.hideLoading(loadingDialogInstanceId);
	}
	
	private Dialog createDetailDialog(ReservationProviderInfo rpi){
		return new SingleInfoPopup(this);
	}
	
	private static class MyOnItemClickListener implements AdapterView.OnItemClickListener{

		private final CampusReservationActivity act;
		
		public MyOnItemClickListener(CampusReservationActivity act){
			this.act = act;
		}
		
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
			// The "rpi" key must match the key read in onCreateDialog and onPrepareDialog.
			ReservationProviderInfo rpi = (ReservationProviderInfo)adapterView.getItemAtPosition(pos);
			Bundle args = new Bundle(1);
			args.putParcelable("rpi", rpi);
			Log.w("dummy",Thread.currentThread().toString());
			act.showDialog(R.id.campres_info_dialog,args);
		}
		
	}
	
	private static class CampusReservationAdapter extends ArrayAdapter<ReservationProviderInfo>{
		private final CampusReservationActivity act;
		
		public CampusReservationAdapter(Context context,
				ReservationProviderInfo[] objects) {
			super(context, LIST_ITEM_LAYOUT, objects);
			// The context must be a CampusReservationActivity, or this cast throws; its inflater
			// is used to build rows.
			this.act = (CampusReservationActivity) context;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			ReservationProviderInfo rpi = getItem(position);
			View cv = determineConvertView(convertView, parent);
			
			// Row top line is the provider name, bottom line the description.
			ViewUtils.setViewText(rpi.getName(), (TextView) cv.findViewById(R.id.basic_two_field_list_item_big));
			ViewUtils.setViewText(rpi.getDescription(), (TextView) cv.findViewById(R.id.basic_two_field_list_item_small));
			
			return cv;
		}
		
		private View determineConvertView(View convertView, ViewGroup parent){
			// A recycled row is reused as is; otherwise a new row is inflated, not attached to the
			// parent, since the list attaches it.
			return (convertView == null ? 
					this.act.getLayoutInflater().inflate(LIST_ITEM_LAYOUT, parent, false) : convertView);
		}
		
	}
}
