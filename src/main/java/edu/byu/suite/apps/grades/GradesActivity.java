package edu.byu.suite.apps.grades;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import edu.byu.suite.R;
import edu.byu.suite.basicDataAccess.ParseException;
import edu.byu.suite.basicDataAccess.UnableToRetrieveDataException;
import edu.byu.suite.basicDataAccess.academicSummary.service.AcademicSummary;
import edu.byu.suite.basicDataAccess.academicSummary.service.TermOfClasses;
import edu.byu.suite.basicDataAccess.academicSummary.task.AcademicSummaryTask;
import edu.byu.suite.common.ViewUtils;
import edu.byu.suite.common.ui.loading.LoadingActivity;
import edu.byu.suite.common.ui.loading.LoadingDuration;
import edu.byu.suite.security.Secure;

/**
 * This Activity is used to display the user's grades.
 * 
 * @see LoadingActivity
 * @see Secure
 */
public class GradesActivity extends LoadingActivity implements Secure {
	
	/**
	 * Filled from each finished summary's year terms and handed to the gallery in
	 * displayAcademicSummary.
	 */
	private ArrayAdapter<TermOfClasses> mAdapter;
	
	private AcademicSummary mAcademicSummary;
	private enum State {
		LOADING, LOADED
	}
	private State state;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.grades_main);
		mAdapter = new GradesAdapter(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		requestAcademicSummary();
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Hands the loaded summary across a configuration change so it need not be fetched again.
		return mAcademicSummary;
	}
	
	/**
	 * Asks for the academic summary
	 */
	private void requestAcademicSummary() {
		AcademicSummary lastNonConfigurationInstance = (AcademicSummary)getLastNonConfigurationInstance();
		// A summary handed over across a configuration change is taken up with its terms.
		if(mAcademicSummary == null && lastNonConfigurationInstance != null) {
			mAcademicSummary = lastNonConfigurationInstance;
			mAdapter.addAll(mAcademicSummary.getYearTerms());
		}
		// A non-null summary means a task already finished for this instance or the one before a
		// configuration change, so no second request or loading dialog is made.
		if(mAcademicSummary != null) {
			// Reuse the summary that is already loaded
			displayAcademicSummary();
		} else {
			try {
				AcademicSummaryTaskHandler handler = new AcademicSummaryTaskHandler(this);
				handler.execute();
			} catch(UnableToRetrieveDataException e) {
				// A retrieval or parse failure closes the screen instead of showing partial data.
				this.finish();
			} catch (ParseException e) {
				this.finish();
			}
		}
	}
	
	/**
	 * Displays the academic summary
	 */
	private void displayAcademicSummary() {
		// Requires mAcademicSummary to be set; it is called only after the null check or after the
		// task stores its result.
		ViewUtils.setViewText(mAcademicSummary.getTotalGpa().getGpa(), (TextView)findViewById(R.id.grades_cumulative_gpa));
		ViewUtils.setViewText(mAcademicSummary.getTotalGpa().getHoursEarned(), (TextView)findViewById(R.id.grades_credit_hours));
		Gallery terms = (Gallery)findViewById(R.id.grades_gallery);
		terms.setAdapter(mAdapter);
	}

	/**
	 * Static nested class so it reaches the activity only through the explicit reference passed
	 * in.
	 */
	private static class AcademicSummaryTaskHandler extends AcademicSummaryTask {
		private final GradesActivity act;
		/**
		 * Set in onPreExecute so the same dialog instance is hidden on success, error or cancel.
		 */
		private int loadingId;

		public AcademicSummaryTaskHandler(GradesActivity act) {
			this.act = act;
		}
		
		@Override
		protected void doOnPostExecute(AcademicSummary byuAcademicSummary) {
			super.doOnPostExecute(byuAcademicSummary);
			// Save off the byuAcademic summary
			act.mAcademicSummary = byuAcademicSummary;
			// Display the data
			act.displayAcademicSummary();
			// Hide the loading dialog
			act.hideLoading(loadingId);
			
			// Add all of the individual terms to the gallery of terms
			for (TermOfClasses terms : byuAcademicSummary.getYearTerms()) {
				// Terms are appended on every successful load, so a repeat load on the same
				// adapter adds them again.
				act.mAdapter.add(terms);
			}
			
			act.mAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onError(Throwable error) {
			act.hideLoading(loadingId);
			// A failed load closes the screen, as requestAcademicSummary does for a failure it
			// catches.
			act.finish();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the work starts; the returned id is what hideLoading needs later.
			loadingId = act.showLoading(LoadingDuration.LONG);
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			act.hideLoading(loadingId);
		}
	}
	
}
