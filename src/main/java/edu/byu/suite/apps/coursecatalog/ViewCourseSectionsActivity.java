/*
 * Shows the sections of one course in a year term, narrowed twice: by the flag passed in from the
 * previous screen (all sections or available sections) and by the location radio group on this
 * screen. Year term, department and course summary travel as Parcelables, while the course details
 * travel as a JSON string that CourseJsonHelper writes and parses. The state comes from the saved
 * bundle if there is one, otherwise from the intent extras. Then showSections rebuilds the adapter
 * from getListForLocation on create, on restore and on every radio change. Tapping a row sends the
 * same state, plus the chosen section as JSON, to ViewSectionDetailsActivity.
 */
package edu.byu.suite.apps.coursecatalog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import edu.byu.suite.R;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.CourseDetails;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.CourseJsonHelper;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.CourseSection;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.CourseSummary;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.Department;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.YearTerm;
import edu.byu.suite.common.ViewUtils;
import edu.byu.suite.common.ui.loading.LoadingListActivity;
import edu.byu.suite.security.Secure;

import java.util.ArrayList;
import java.util.List;

public class ViewCourseSectionsActivity extends LoadingListActivity implements Secure {
    private static final String TAG = "coursecat"; // 'course catalog'
    private volatile YearTerm yt;
    private volatile Department dept;
    private volatile CourseSummary course;
    private volatile CourseDetails det;
    /**
     * Holds a view id, compared against R.id.course_view_all_sections and
     * R.id.course_view_available_sections; it is saved and forwarded, so it must stay an int id.
     */
    private volatile int flag;
    /**
     * Created lazily by getHelper, which onCreate calls before anything else needs JSON
     * conversion.
     */
    private volatile CourseJsonHelper help;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_catalog_section_list);

        // The adapter is created only when none is set yet; showSections and getView both cast it
        // to SectionArrayAdapter.
        if (getListAdapter() == null) {
            setListAdapter(new SectionArrayAdapter(this));
        }

        // Saved state wins over intent extras. On a fresh start the launching intent must carry
        // extras, because extras is dereferenced without a null check.
        if(savedInstanceState != null) {
            yt = savedInstanceState.getParcelable("yearterm");
            dept = savedInstanceState.getParcelable("dept");
            course = savedInstanceState.getParcelable("course");
            // The course details are kept as a JSON string under "cdet" rather than as a
            // Parcelable, so they are parsed back through the helper.
            det = getHelper().parseCourseDetailsFromJson(savedInstanceState.getString("cdet"), false);
            flag = savedInstanceState.getInt("flag");
        } else {
            Bundle extras = getIntent().getExtras();
            yt = extras.getParcelable("yearterm");
            dept = extras.getParcelable("dept");
            course = extras.getParcelable("course");
            det = getHelper().parseCourseDetailsFromJson(extras.getString("cdet"), false);
            flag = extras.getInt("flag");
        }

        // The heading is set only when all three objects are present; otherwise the layout's own
        // text stays. Example: department name "MATH" and catalog number "112" give "MATH 112 - "
        // followed by the formatted year term.
        if(dept != null && course != null && yt != null) {
            String heading = dept.getName() + " " + course.getCatalogNumber() + " - " + yt.getFormattedYearTerm();
            ViewUtils.setViewText(heading, (TextView) findViewById(R.id.course_sections_title));
            // Any flag other than the two known ids leaves the description blank.
            switch(flag) {
            case R.id.course_view_all_sections:
                ViewUtils.setViewText("ALL SECTIONS", (TextView) findViewById(R.id.course_sections_description));
                break;
            case R.id.course_view_available_sections:
                ViewUtils.setViewText("AVAILABLE SECTIONS", (TextView) findViewById(R.id.course_sections_description));
                break;
            default:
                ViewUtils.setViewText("", (TextView) findViewById(R.id.course_sections_description));
            }
        }

        getListView().setTextFilterEnabled(true);
        RadioGroup rg = (RadioGroup) findViewById(R.id.course_section_list_location);
        // Changing the location selection rebuilds the list through showSections.
        rg.setOnCheckedChangeListener(new SelectLocationListener(this));
        // The list is built from the radio button checked at this moment.
        showSections();
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            yt = savedInstanceState.getParcelable("yearterm");
            dept = savedInstanceState.getParcelable("dept");
            course = savedInstanceState.getParcelable("course");
            det = getHelper().parseCourseDetailsFromJson(savedInstanceState.getString("cdet"), false);
            flag = savedInstanceState.getInt("flag");
            // super restores view state first, so rebuilding after it picks up the restored radio
            // selection and the restored det and flag.
            showSections();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("yearterm", yt);
        outState.putParcelable("dept", dept);
        outState.putParcelable("course", course);
        // det goes back out as JSON so that onCreate and onRestoreInstanceState can parse it with
        // the same key.
        outState.putString("cdet", getHelper().createJsonString(det));
        outState.putInt("flag", flag);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        selectSection(position);
    }

    /**
     * The adapter is cleared and refilled in full on every call, so its positions always match the
     * list just returned by getListForLocation.
     */
    private void showSections() {
        // Remove all the old items from the adapter
        ((SectionArrayAdapter) getListAdapter()).clear();

        // Get the list for the selected location
        List<CourseSection> list = getListForLocation();

        // Add each section of that list to the adapter
        for (CourseSection cs : list) {
            ((SectionArrayAdapter) getListAdapter()).add(cs);
        }
    }

    /**
     * Picks one of four lists from the course details by flag and checked location. For example,
     * flag course_view_available_sections with the slc button checked gives
     * getAvailableSlcSections. The same flag with no button checked (id -1) or another button
     * gives getAvailableSections. Any other flag uses getSlcSections or getSections the same way.
     */
    private List<CourseSection> getListForLocation() {
        int loc = ((RadioGroup) findViewById(R.id.course_section_list_location)).getCheckedRadioButtonId();
        List<CourseSection> list;
        if(det == null) {
            // Without course details an empty list is returned, so the screen shows no sections
            // instead of failing.
            list = new ArrayList<CourseSection>(0);
        } else {
            switch(flag) {
            case R.id.course_view_available_sections:
                switch(loc) {
                case R.id.course_section_list_slc:
                    list = det.getAvailableSlcSections();
                    break;
                default:
                    list = det.getAvailableSections();
                }
                break;
            default:
                switch(loc) {
                case R.id.course_section_list_slc:
                    list = det.getSlcSections();
                    break;
                default:
                    list = det.getSections();
                }
            }
        }
        return list;
    }

    /**
     * pos indexes the adapter, which showSections filled from the currently selected list.
     */
    private void selectSection(int pos) {
        Intent intent = new Intent(this, ViewSectionDetailsActivity.class);
        intent.putExtra("yearterm", yt);
        intent.putExtra("dept", dept);
        intent.putExtra("course", course);
        intent.putExtra("cdet", getHelper().createJsonString(det));
        // The chosen section is sent as JSON under "sec", the key ViewSectionDetailsActivity
        // parses with parseSectionFromJson.
        intent.putExtra("sec", getHelper().createJsonString(((SectionArrayAdapter) getListAdapter()).getItem(pos)));
        intent.putExtra("flag", flag);
        startActivity(intent);
    }

    /**
     * Creates the helper once on first use and reuses it afterwards.
     */
    private CourseJsonHelper getHelper() {
        if(help == null) {
            help = new CourseJsonHelper();
        }
        return help;
    }

    /**
     * Ignores which button was checked; every change triggers a full rebuild, which reads the
     * selection itself.
     */
    private static class SelectLocationListener implements RadioGroup.OnCheckedChangeListener {
        private final ViewCourseSectionsActivity act;

        private SelectLocationListener(ViewCourseSectionsActivity act) {
            this.act = act;
        }

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            act.showSections();
        }
    }

    /**
     * Renders each section row with its section number, instructor and formatted days.
     */
    private static class SectionArrayAdapter extends ArrayAdapter<CourseSection> {
        private final ViewCourseSectionsActivity act;

        public SectionArrayAdapter(ViewCourseSectionsActivity act) {
            super(act, R.layout.course_section_list_item);
            this.act = act;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            CourseSection section = getItem(position);
            if (view == null) {
                // A new row is inflated only when there is no recycled view to reuse; a recycled
                // row keeps its layout and gets new text.
                view = act.getLayoutInflater().inflate(R.layout.course_section_list_item, parent, false);
            }
            ViewUtils.setViewText(section.getSectionNumber(), (TextView) view.findViewById(R.id.course_section_list_number));
            ViewUtils.setViewText(section.getInstructor(), (TextView) view.findViewById(R.id.course_section_list_instructor));
            ViewUtils.setViewText(section.getFormattedDays(), (TextView) view.findViewById(R.id.course_section_list_days));
            return view;
        }
    }
}
