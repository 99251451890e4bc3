/*
 * Shows the details of one course section: its days, seats, size, credit hours, instructor, dates,
 * fee and similar values. Year term, department and course summary arrive as Parcelables, while
 * the course details and the section arrive as JSON strings parsed by CourseJsonHelper. onCreate
 * reads them from saved state or intent extras, builds the heading and fills the views through
 * showSection. onSaveInstanceState writes the same keys back. onRestoreInstanceState re-reads the
 * fields without redrawing, since onCreate has already filled the views.
 */
package edu.byu.suite.apps.coursecatalog;

import android.os.Bundle;
import android.widget.TextView;

import edu.byu.suite.R;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.CourseDetails;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.CourseJsonHelper;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.CourseSection;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.CourseSummary;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.Department;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.YearTerm;
import edu.byu.suite.common.ConverterUtils;
import edu.byu.suite.common.ViewUtils;
import edu.byu.suite.common.ui.loading.LoadingActivity;
import edu.byu.suite.security.Secure;

public class ViewSectionDetailsActivity extends LoadingActivity implements Secure {
    private static final String TAG = "coursecat"; // 'course catalog'
    private volatile YearTerm yt;
    private volatile Department dept;
    private volatile CourseSummary course;
    private volatile CourseDetails det;
    /**
     * Parsed from the "sec" JSON string; showSection requires it to be non-null.
     */
    private volatile CourseSection sec;
    private volatile CourseJsonHelper help;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_catalog_section_details);

        // Saved state takes priority; on a fresh start the intent must carry extras, because
        // getExtras is dereferenced repeatedly without a check.
        if(savedInstanceState != null) {
            yt = savedInstanceState.getParcelable("yearterm");
            dept = savedInstanceState.getParcelable("dept");
            course = savedInstanceState.getParcelable("course");
            det = getHelper().parseCourseDetailsFromJson(savedInstanceState.getString("cdet"), false);
            sec = getHelper().parseSectionFromJson(savedInstanceState.getString("sec"));
        } else {
            yt = getIntent().getExtras().getParcelable("yearterm");
            dept = getIntent().getExtras().getParcelable("dept");
            course = getIntent().getExtras().getParcelable("course");
            det = getHelper().parseCourseDetailsFromJson(getIntent().getExtras().getString("cdet"), false);
            sec = getHelper().parseSectionFromJson(getIntent().getExtras().getString("sec"));
        }

        // Example: "MATH", "112" and section "001" give "MATH 112 - 001 - " followed by the
        // formatted year term; if any part is missing the heading is left unset.
        if(dept != null && course != null && sec != null && yt != null) {
            String heading = dept.getName() + " " + course.getCatalogNumber() + " - " +
                sec.getSectionNumber() + " - " + yt.getFormattedYearTerm();
            ViewUtils.setViewText(heading, (TextView) findViewById(R.id.course_section_title));
        }
        // Throws if the section could not be read, so this screen cannot open without one.
        showSection(sec);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only the fields are refreshed here; the views are not redrawn.
        if(savedInstanceState != null) {
            yt = savedInstanceState.getParcelable("yearterm");
            dept = savedInstanceState.getParcelable("dept");
            course = savedInstanceState.getParcelable("course");
            det = getHelper().parseCourseDetailsFromJson(savedInstanceState.getString("cdet"), false);
            sec = getHelper().parseSectionFromJson(savedInstanceState.getString("sec"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("yearterm", yt);
        outState.putParcelable("dept", dept);
        outState.putParcelable("course", course);
        // Both JSON values are re-created from the parsed objects under the same keys that
        // onCreate reads.
        outState.putString("cdet", getHelper().createJsonString(det));
        outState.putString("sec", getHelper().createJsonString(sec));
    }

    /**
     * Yes/no fields go through convertToYesNoString and seat counts and size go through
     * convertToString before being set as text; the other values are set directly.
     */
    private void showSection(CourseSection section) {
        // Fill in the views with the section's details
        if(section == null) {
            throw new IllegalStateException("trying to show null section.");
        }
        ViewUtils.setViewText(section.getFormattedDays(), (TextView) findViewById(R.id.course_section_days));
        ViewUtils.setViewText(ConverterUtils.convertToYesNoString(section.getPermissionCodeRequired()),
                    (TextView) findViewById(R.id.course_section_permission));
        ViewUtils.setViewText(section.getAddAction(), (TextView) findViewById(R.id.course_section_add_action));
        ViewUtils.setViewText(section.getLimitations(), (TextView) findViewById(R.id.course_section_limitations));
        ViewUtils.setViewText(section.getSectionType(), (TextView) findViewById(R.id.course_section_type));
        ViewUtils.setViewText(ConverterUtils.convertToString(section.getAvailableSeats()),
                    (TextView) findViewById(R.id.course_section_avail_seats));
        ViewUtils.setViewText(ConverterUtils.convertToString(section.getSectionSize()), (TextView) findViewById(R.id.course_section_size));
        ViewUtils.setViewText(section.getLabQuizSection(),
                    (TextView) findViewById(R.id.course_section_lab_quiz_section));
        ViewUtils.setViewText(section.getCreditHours(), (TextView) findViewById(R.id.course_section_credit_hours));
        ViewUtils.setViewText(ConverterUtils.convertToYesNoString(section.getHonors()),
                    (TextView) findViewById(R.id.course_section_honors));
        ViewUtils.setViewText(ConverterUtils.convertToYesNoString(section.getServiceLearning()),
                    (TextView) findViewById(R.id.course_section_service));
        ViewUtils.setViewText(section.getInstructor(), (TextView) findViewById(R.id.course_section_instructor));
        ViewUtils.setViewText(section.getSectionBeginDate(), (TextView) findViewById(R.id.course_section_begin));
        ViewUtils.setViewText(section.getSectionEndDate(), (TextView) findViewById(R.id.course_section_end));
        ViewUtils.setViewText(section.getCourseFee(), (TextView) findViewById(R.id.course_section_fee));
    }

    /**
     * Creates the helper on first use and reuses it afterwards.
     */
    private CourseJsonHelper getHelper() {
        if(help == null) {
            help = new CourseJsonHelper();
        }
        return help;
    }
}
