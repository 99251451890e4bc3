package edu.byu.suite.apps.grades;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.byu.suite.R;
import edu.byu.suite.basicDataAccess.academicSummary.service.IndividualClass;

import java.util.List;

/**
 * Each row shows one class's title and grade from the inflated resource layout.
 */
public class TermClassesAdapter extends ArrayAdapter<IndividualClass> {
	
	int resource;
	
	TermClassesAdapter(Context context, int resource, List<IndividualClass> items) {
		super(context, resource, items);
		this.resource = resource;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		//Use a LinearLayout to hold all the views
		LinearLayout classView;

        // Get the data item for this position
        IndividualClass ic = getItem(position);

        // get data from class object
        String title = ic.getTitle();
        // Read before the view is found so a reused row is always overwritten with this position's
        // data.
        String grade = ic.getGrade();

        //check to see if view exists yet
        if (convertView == null){
        	//create new LinearLayout
        	classView = new LinearLayout(getContext());

        	String service = Context.LAYOUT_INFLATER_SERVICE;
        	LayoutInflater vi = (LayoutInflater)getContext().getSystemService(service);
            // Inflated into a fresh LinearLayout and attached, so the layout's ids are found
            // through classView.
            vi.inflate(resource, classView, true);
        }
        else{
        	//re-use existing LinearLayout
        	classView = (LinearLayout) convertView;
        }
        
        //get title TextView
        TextView classTitle = (TextView) classView.findViewById(R.id.classTitle);
        //get grade TextView
        TextView classGrade = (TextView) classView.findViewById(R.id.classGrade);
         
        //set title and grade TextViews
        classTitle.setText(title);
        // A reused convertView is cast to LinearLayout, so this adapter's rows must always be the
        // LinearLayout built above.
        classGrade.setText(grade);
  
        return classView;
    }
}
