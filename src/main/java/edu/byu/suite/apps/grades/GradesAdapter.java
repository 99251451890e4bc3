package edu.byu.suite.apps.grades;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import edu.byu.suite.R;
import edu.byu.suite.basicDataAccess.academicSummary.service.IndividualClass;
import edu.byu.suite.basicDataAccess.academicSummary.service.TermOfClasses;
import edu.byu.suite.common.ViewUtils;

/**
 * GradesAdapter is an array adapter that takes TermsOfClasses objects and makes
 * Views to be displayed by grades activity.
 * 
 */
public class GradesAdapter extends ArrayAdapter<TermOfClasses> {

	private final GradesActivity act;
	
	public GradesAdapter(GradesActivity act) {
		// R.layout.grades_term is the row layout that getView inflates.
		super(act, R.layout.grades_term);
		this.act = act;
	}

	 @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
		 TermOfClasses term = getItem(position);
		 
		 // if there is no view to reuse then make one
		 if(convertView == null) {
			 // Inflated with attachToRoot false so the list's parent adds the view itself.
			 convertView = act.getLayoutInflater().inflate(R.layout.grades_term, parent, false);
		 }
		 
		 // fill the views with appropriate data
		 ViewUtils.setViewText(term.getFormattedYearTerm(), (TextView)convertView.findViewById(R.id.grades_term_name));
		 ViewUtils.setViewText(term.getGpa(), (TextView)convertView.findViewById(R.id.grades_term_gpa));
		 ViewUtils.setViewText(term.getGradedHours(), (TextView)convertView.findViewById(R.id.grades_term_credit_hours));
		 // One line per class, each ending in a newline, so the titles and grades columns line up
		 // row by row; an empty class list leaves both blank.
		 String titles = "";
		 String grades = "";
		 for (IndividualClass klass : term.getClassList()) {
			titles += klass.getTitle() + "\n";
			grades += klass.getGrade() + "\n";
		}
		 ViewUtils.setViewText(titles, (TextView)convertView.findViewById(R.id.grades_term_titles));
		 ViewUtils.setViewText(grades, (TextView)convertView.findViewById(R.id.grades_term_grades));
		 
		 return convertView;
	    }	



}
