/*
 * Carries one course's catalog text and its two lists of sections, the regular ones and the slc
 * ones, and passes them between Android components as a Parcelable. writeToParcel packs every
 * field into a Bundle under a fixed string key, and CREATOR rebuilds the object through the
 * private Bundle constructor, which reads the same keys back; a key renamed on one side only comes
 * back as null. getAvailableSections and getAvailableSlcSections filter the stored lists by seat
 * count without changing them.
 */
package edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import edu.byu.suite.common.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseDetails implements Parcelable {
    private String courseName;
    private String description;

    private String headerText;

    private String creditHours;

    // header text list
    private String[] headerList;

    // courseDetails
    private String prerequisites;

    private String recommended;

    private String note;

    private String whenTaught;

    private String offered;

    private String semester;

    private String curriculumId;

    private String titleCode;

    // course section info
    private List<CourseSection> sections;

    // slc course section info
    private List<CourseSection> slcSections;

    /**
     * Leaves every field null, so the lists must be set before getAvailableSections or
     * getAvailableSlcSections is called, since both iterate their list directly.
     */
    public CourseDetails() {
    }

    /**
     * Stores each argument as given, so null lists stay null here, while setSections and
     * setSlcSections route theirs through CollectionUtils.nullSafeArrayList. The parameter order
     * puts creditHours before headerText, the reverse of the field order, so positional callers
     * must follow the signature.
     */
    public CourseDetails(String courseName, String description,
            String creditHours, String headerText, String[] headerList,
            String prerequisites, String recommended, String note,
            String whenTaught, String offered, String semester,
            String curriculumId, String titleCode,
            List<CourseSection> sections, List<CourseSection> slcSections) {

        super();
        this.courseName = courseName;
        this.description = description;
        this.creditHours = creditHours;
        this.headerText = headerText;
        this.headerList = headerList;
        this.prerequisites = prerequisites;
        this.recommended = recommended;
        this.note = note;
        this.whenTaught = whenTaught;
        this.offered = offered;
        this.semester = semester;
        this.curriculumId = curriculumId;
        this.titleCode = titleCode;
        this.sections = sections;
        this.slcSections = slcSections;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreditHours() {
        return creditHours;
    }

    public void setCreditHours(String creditHours) {
        this.creditHours = creditHours;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show up in this object.
     */
    public String[] getHeaderList() {
        return headerList;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public void setHeaderList(String[] headerList) {
        this.headerList = headerList;
    }

    public String getPrerequisites() {
        return prerequisites;
    }

    public void setPrerequisites(String prerequisites) {
        this.prerequisites = prerequisites;
    }

    public String getRecommended() {
        return recommended;
    }

    public void setRecommended(String recommended) {
        this.recommended = recommended;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getWhenTaught() {
        return whenTaught;
    }

    public void setWhenTaught(String whenTaught) {
        this.whenTaught = whenTaught;
    }

    public String getOffered() {
        return offered;
    }

    public void setOffered(String offered) {
        this.offered = offered;
    }

    public String getSemester() {
        return semester;
    }

    public void setSemester(String semester) {
        this.semester = semester;
    }

    public String getCurriculumId() {
        return curriculumId;
    }

    public void setCurriculumId(String curriculumId) {
        this.curriculumId = curriculumId;
    }

    public String getTitleCode() {
        return titleCode;
    }

    public void setTitleCode(String titleCode) {
        this.titleCode = titleCode;
    }

    public List<CourseSection> getSections() {
        return sections;
    }

    public void setSections(List<CourseSection> sections) {
        // Unlike the constructor, this passes the list through CollectionUtils.nullSafeArrayList
        // and stores whatever that returns.
        this.sections = CollectionUtils.nullSafeArrayList(sections);
    }

    public List<CourseSection> getSlcSections() {
        return slcSections;
    }

    public void setSlcSections(List<CourseSection> slcSections) {
        // Same handling as setSections, for the slc list.
        this.slcSections = CollectionUtils.nullSafeArrayList(slcSections);
    }

    /**
     * Returns 0, so the parcel is not marked as containing file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds a new list of the sections whose available seat count is above zero, keeping their
     * order; for seats 3, 0 and 5 it returns the first and third. The list is presized to
     * sections.size(), the most it can hold, and sections must not be null.
     */
    public List<CourseSection> getAvailableSections() {
        List<CourseSection> availSections = new ArrayList<CourseSection>(
                sections.size());
        for (CourseSection section : sections) {
            if (section.getAvailableSeats() > 0) {
                availSections.add(section);
            }
        }
        return availSections;
    }

    /**
     * Same filter as getAvailableSections, applied to slcSections.
     */
    public List<CourseSection> getAvailableSlcSections() {
        List<CourseSection> availSections = new ArrayList<CourseSection>(
                slcSections.size());
        for (CourseSection section : slcSections) {
            if (section.getAvailableSeats() > 0) {
                availSections.add(section);
            }
        }
        return availSections;
    }

    /**
     * The flags argument i is not read; everything goes through one Bundle, so only the keys
     * matter, not the order of the puts.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Bundle b = new Bundle();
        b.putString("courseName", courseName);
        b.putString("description", description);
        b.putString("creditHours", creditHours);
        b.putString("headerText", headerText);
        b.putStringArray("headerList", headerList);
        b.putString("prerequisites", prerequisites);
        b.putString("recommended", recommended);
        b.putString("note", note);
        b.putString("whenTaught", whenTaught);
        b.putString("offered", offered);
        b.putString("semester", semester);
        b.putString("curriculumId", curriculumId);
        b.putString("titleCode", titleCode);
        // putParcelableArrayList takes an ArrayList while the fields are declared as List, so each
        // list is converted with nullSafeArrayList first.
        b.putParcelableArrayList("sections",
                CollectionUtils.nullSafeArrayList(sections));
        b.putParcelableArrayList("slcSections",
                CollectionUtils.nullSafeArrayList(slcSections));

        parcel.writeBundle(b);
    }

    /**
     * Rebuilds instances on the receiving side; newArray only allocates an array of nulls of the
     * requested size.
     */
    public static final Parcelable.Creator<CourseDetails> CREATOR = new Creator<CourseDetails>() {
        @Override
        public CourseDetails createFromParcel(Parcel source) {
            // The bundle is read with this class's loader so the CourseSection objects inside it
            // can be resolved when their lists are unpacked.
            return new CourseDetails(source.readBundle(CourseDetails.class.getClassLoader()));
        }

        @Override
        public CourseDetails[] newArray(int size) {
            return new CourseDetails[size];
        }
    };

    /**
     * Reads back each key written by writeToParcel; a missing key yields null, and the section
     * lists are stored as the bundle returns them, without the setters' conversion.
     */
    private CourseDetails(Bundle bundle) {
        courseName = bundle.getString("courseName");
        description = bundle.getString("description");
        creditHours = bundle.getString("creditHours");
        headerText = bundle.getString("headerText");
        headerList = bundle.getStringArray("headerList");
        prerequisites = bundle.getString("prerequisites");
        recommended = bundle.getString("recommended");
        note = bundle.getString("note");
        whenTaught = bundle.getString("whenTaught");
        offered = bundle.getString("offered");
        semester = bundle.getString("semester");
        curriculumId = bundle.getString("curriculumId");
        titleCode = bundle.getString("titleCode");
        sections = bundle.getParcelableArrayList("sections");
        slcSections = bundle.getParcelableArrayList("slcSections");
    }
}
