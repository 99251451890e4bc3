/*
 * Holds one offered section of a course as plain fields plus two lists that link sections to each
 * other: child sections (such as labs, per the setChild doc) and parent sections. Links become
 * two-way through addParent, which also puts this section into the parent's child list. Both
 * constructors that take a child list call addParent for each child. getFormattedDays walks the
 * child links to build a schedule text. equals and hashCode identify a section by eight schedule
 * fields, and writeToParcel with the private Bundle constructor moves a section and its child tree
 * through a Parcel under matching string keys.
 */
package edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import edu.byu.suite.common.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseSection implements Parcelable {

	//all data members of the course section
	private String sequence;
	private boolean permissionCodeRequired;
	private String addAction;
	private String limitations;
	private String sectionNumber;
	private String sectionType;
	private int availableSeats;
	private int sectionSize;
	private String labQuizSection;
	private String creditHours;
	private String classPeriod;
	private String days;
	private String room;
	private String building;
	private boolean honors;
	private boolean serviceLearning;
	private String na1;
	private String instructor;
	private String sectionBeginDate;
	private String sectionEndDate;
	private String courseFee;
	private int roomCapacity;
	private int totalEnrolled;
	/**
	 * Sections hung under this one. getFormattedDays and the parcel constructor walk this list, so
	 * it must be non-null before they run; the constructors with arguments set it, the no-argument
	 * constructor does not.
	 */
	private List<CourseSection> child;
	/**
	 * Sections this one hangs under; filled by addParent and never written to a parcel.
	 */
	private List<CourseSection> parent;
	
	/**
	 * returns a blank object; the child and parent lists are left null
	 */
	public CourseSection() {}
	
	/**
	 * Stores every value as given and starts both link lists empty, so a section made here can
	 * take addChild and addParent calls at once.
	 */
	public CourseSection(String sequence, boolean permissionCodeRequired, String addAction, 
			String limitations, String sectionNumber, String sectionType, int availableSeats,
			int sectionSize, String labQuizSection, String creditHours, String classPeriod, 
			String days, String room, String building, boolean honors, boolean serviceLearning,
			String na1, String instructor, String sectionBeginDate, String sectionEndDate, 
			String courseFee, int roomCapacity, int totalEnrolled) {
		this.sequence = sequence;
		this.permissionCodeRequired = permissionCodeRequired;
		this.addAction = addAction;
		this.limitations = limitations;
		this.sectionNumber = sectionNumber;
		this.sectionType = sectionType;
		this.availableSeats = availableSeats;
		this.sectionSize = sectionSize;
		this.labQuizSection = labQuizSection;
		this.creditHours = creditHours;
		this.classPeriod = classPeriod;
		this.days = days;
		this.room = room;
		this.building = building;
		this.honors = honors;
		this.serviceLearning = serviceLearning;
		this.na1 = na1;
		this.instructor = instructor;
		this.sectionBeginDate = sectionBeginDate;
		this.sectionEndDate = sectionEndDate;
		this.courseFee = courseFee;
		this.roomCapacity = roomCapacity;
		this.totalEnrolled = totalEnrolled;
		parent = new ArrayList<CourseSection>();
		child = new ArrayList<CourseSection>();
	}
	
	public CourseSection(String sequence, boolean permissionCodeRequired, String addAction, 
			String limitations, String sectionNumber, String sectionType, int availableSeats,
			int sectionSize, String labQuizSection, String creditHours, String classPeriod, 
			String days, String room, String building, boolean honors, boolean serviceLearning,
			String na1, String instructor, String sectionBeginDate, String sectionEndDate, 
			String courseFee, int roomCapacity, int totalEnrolled, List<CourseSection> child) {
		// Runs the full constructor first so this section's parent list exists before any child
		// links back to it.
		this(sequence, permissionCodeRequired, addAction, limitations, sectionNumber, sectionType,
				availableSeats, sectionSize, labQuizSection, creditHours, classPeriod, 
				days, room, building, honors, serviceLearning, na1, instructor,
				sectionBeginDate, sectionEndDate, courseFee, roomCapacity, totalEnrolled);
		// The loop links each child back so that each child's parent list holds this section.
		// Because this section's child list already contains that child, addParent does not add it
		// a second time. Each child must itself have a non-null parent list.
		this.child = CollectionUtils.nullSafeArrayList(child);
		for (CourseSection cs : this.child) {
			cs.addParent(this);
		}
	}
	
	/*
	 * Parses information about class days, times, and building location
	 * of the current course section and, if present, all of its children
	 * course sections
	 * @return a formatted String that displays class days, times, and building
	 * location
	 */
	public String getFormattedDays() {
		// Builds one line of days, period, building and room joined by two spaces, for example
		// "MWF  9:00a  JKB  120"; a null field prints as the word null. Each child then appends
		// its own line and recurses through its own children, so a section with one lab that has
		// no children returns two lines.
		String formattedDays = days + "  " + classPeriod + "  " 
				+ building + "  " + room;
		for (CourseSection curChild : child) {
			formattedDays += "\n" + curChild.getFormattedDays();
		}
		return formattedDays;
	}
	
	
	///////////////////////////////////////////////////////////////
	// Getters and Setters
	///////////////////////////////////////////////////////////////
	
	public String getSequence() {
		return sequence;
	}
	public void setSequence(String sequence) {
		this.sequence = sequence;
	}
	public boolean getPermissionCodeRequired() {
		return permissionCodeRequired;
	}
	public void setPermissionCodeRequired(boolean permissionCodeRequired) {
		this.permissionCodeRequired = permissionCodeRequired;
	}
	public String getAddAction() {
		return addAction;
	}
	public void setAddAction(String addAction) {
		this.addAction = addAction;
	}
	public String getLimitations() {
		return limitations;
	}
	public void setLimitations(String limitations) {
		this.limitations = limitations;
	}
	public String getSectionNumber() {
		return sectionNumber;
	}
	public void setSectionNumber(String sectionNumber) {
		this.sectionNumber = sectionNumber;
	}
	public String getSectionType() {
		return sectionType;
	}
	public void setSectionType(String sectionType) {
		this.sectionType = sectionType;
	}
	public int getAvailableSeats() {
		return availableSeats;
	}
	public void setAvailableSeats(int availableSeats) {
		this.availableSeats = availableSeats;
	}
	public int getSectionSize() {
		return sectionSize;
	}
	public void setSectionSize(int sectionSize) {
		this.sectionSize = sectionSize;
	}
	public String getLabQuizSection() {
		return labQuizSection;
	}
	public void setLabQuizSection(String labQuizSection) {
		this.labQuizSection = labQuizSection;
	}
	public String getCreditHours() {
		return creditHours;
	}
	public void setCreditHours(String creditHours) {
		this.creditHours = creditHours;
	}
	public String getClassPeriod() {
		return classPeriod;
	}
	public void setClassPeriod(String classPeriod) {
		this.classPeriod = classPeriod;
	}
	public String getDays() {
		return days;
	}
	public void setDays(String days) {
		this.days = days;
	}
	public String getRoom() {
		return room;
	}
	public void setRoom(String room) {
		this.room = room;
	}
	public String getBuilding() {
		return building;
	}
	public void setBuilding(String building) {
		this.building = building;
	}
	public boolean getHonors() {
		return honors;
	}
	public void setHonors(boolean honors) {
		this.honors = honors;
	}
	public boolean getServiceLearning() {
		return serviceLearning;
	}
	public void setServiceLearning(boolean serviceLearning) {
		this.serviceLearning = serviceLearning;
	}
	public String getNa1() {
		return na1;
	}
	public void setNa1(String na1) {
		this.na1 = na1;
	}
	public String getInstructor() {
		return instructor;
	}
	public void setInstructor(String instructor) {
		this.instructor = instructor;
	}
	public String getSectionBeginDate() {
		return sectionBeginDate;
	}
	public void setSectionBeginDate(String sectionBeginDate) {
		this.sectionBeginDate = sectionBeginDate;
	}
	public String getSectionEndDate() {
		return sectionEndDate;
	}
	public void setSectionEndDate(String sectionEndDate) {
		this.sectionEndDate = sectionEndDate;
	}
	public String getCourseFee() {
		return courseFee;
	}
	public void setCourseFee(String courseFee) {
		this.courseFee = courseFee;
	}
	public int getRoomCapacity() {
		return roomCapacity;
	}
	public void setRoomCapacity(int roomCapacity) {
		this.roomCapacity = roomCapacity;
	}
	public int getTotalEnrolled() {
		return totalEnrolled;
	}
	public void setTotalEnrolled(int totalEnrolled) {
		this.totalEnrolled = totalEnrolled;
	}
	/**
	 * Returns the live list, not a copy, so a caller's changes show up in this section.
	 */
	public List<CourseSection> getChild() {
		return child;
	}
	
	/**
	 * Adds an individual item to the child list of the course section
	 * @param child - child course section you want to add
	 */
	public void addChild(CourseSection child) {
		// Links only the child side: the added section's parent list is left unchanged, unlike
		// addParent. Needs a non-null child list, which the no-argument constructor does not
		// provide.
		this.child.add(child);
	}
	
	/**
	 * Sets all information of course section children from another list
	 * @param child - list of course sections that you want to use as 
	 * children (such as labs) for this parent course section
	 */
	public void setChild(List<CourseSection> child) {
		// Replaces the reference as given and links nothing back, so the entries do not get this
		// section in their parent lists.
		this.child = child;
	}
	
	public List<CourseSection> getParent() {
		return parent;
	}
	
	/**
	 * Adds an individual course section to the parent list of this course section as long as
	 * the course section you want to add is not null
	 * @param parent - parent course section of this course section
	 */
	public void addParent(CourseSection parent) {
		// A null parent is ignored. Otherwise this section records the parent, then joins the
		// parent's child list unless an equal section is already there. contains uses equals, so a
		// different section with the same eight compared fields counts as present and is not
		// added.
		if (parent != null) {
			this.parent.add(parent);
			if(!parent.getChild().contains(this))
				parent.addChild(this);
		}
	}
	
	/**
	 * Replaces the reference as given; the listed sections' child lists are not touched.
	 */
	public void setParent(List<CourseSection> parent) {
		this.parent = parent;
	}
	
	///////////////////////////////////////////////////////////////
	// end of Getters and Setters
	///////////////////////////////////////////////////////////////
	
	
	//////////////////////////////////////////////////////////////////////
	// begin implementation of Object equals(), hashCode(), and toString()
	//////////////////////////////////////////////////////////////////////

	@Override
	public boolean equals(Object o) {
		boolean equal = false;
		// The same reference is equal at once; otherwise only another CourseSection can match, and
		// null or other types leave the result false.
		if(this != o) {
			if(o instanceof CourseSection) {
				CourseSection that = (CourseSection) o;
				// Two sections match when honors and seven string fields agree, with two nulls
				// counting as equal. Seats, enrolment, instructor, room, building, fee and both
				// link lists are ignored, so sections with different rosters can be equal.
				equal = this.honors == that.honors
						&& (this.classPeriod != null
								? this.classPeriod.equals(that.classPeriod) : that.classPeriod == null)
						&& (this.days != null
								? this.days.equals(that.days) : that.days == null)
						&& (this.labQuizSection != null
								? this.labQuizSection.equals(that.labQuizSection) : that.labQuizSection == null)
						&& (this.sectionBeginDate != null
								? this.sectionBeginDate.equals(that.sectionBeginDate) : that.sectionBeginDate == null)
						&& (this.sectionEndDate != null
								? this.sectionEndDate.equals(that.sectionEndDate) : that.sectionEndDate == null)
						&& (this.sectionNumber != null
								? this.sectionNumber.equals(that.sectionNumber) : that.sectionNumber == null)
						&& (this.sectionType != null
								? this.sectionType.equals(that.sectionType) : that.sectionType == null);
			}
		} else {
			equal = true;
		}
		return equal;
	}

	@Override
	public int hashCode() {
		int result = 0;
		// Combines the same eight fields that equals compares, so equal sections get equal hashes.
		// Each step multiplies the running value by 31 and adds the next field's hash, or 0 for a
		// null field. With only sectionNumber (hash h) and honors set, the result is h times 31 to
		// the seventh power plus 31 squared, in wrapping int arithmetic.
		result = this.sectionNumber != null ? this.sectionNumber.hashCode() : 0;
		result = 31 * result + (this.sectionType != null ? this.sectionType.hashCode() : 0);
		result = 31 * result + (this.labQuizSection != null ? this.labQuizSection.hashCode() : 0);
		result = 31 * result + (this.classPeriod != null ? this.classPeriod.hashCode() : 0);
		result = 31 * result + (this.days != null ? this.days.hashCode() : 0);
		result = 31 * result + (this.honors ? 1 : 0);
		result = 31 * result + (this.sectionBeginDate != null 
				? this.sectionBeginDate.hashCode() : 0);
		result = 31 * result + (this.sectionEndDate != null 
				? this.sectionEndDate.hashCode() : 0);
		return result;
	}
	
	@Override
	public String toString() {
		// Returns the section number alone, which is null when none was set.
		return this.sectionNumber;
	}
	
	
	/////////////////////////////////////////////////////////////////////
	// End of implementation of Object hashCode(), equals(), and toString()
	/////////////////////////////////////////////////////////////////////
	

	/////////////////////////////////////////////////////////////////////
	// begin Parcelable implementation
	/////////////////////////////////////////////////////////////////////
	
	@Override
	public int describeContents() {
		// don't have to worry about "special objects", so just return 0;
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// All fields go into one Bundle under keys that the private Bundle constructor reads back
		// by the same names. A key renamed on one side only comes back as null, false or 0.
		Bundle b = new Bundle();
		b.putString("sequence", sequence);
		b.putBoolean("permissionCodeRequired", permissionCodeRequired);
		b.putString("addAction", addAction);
		b.putString("limitations", limitations);
		b.putString("sectionNumber", sectionNumber);
		b.putString("sectionType", sectionType);
		b.putInt("availableSeats", availableSeats);
		b.putInt("sectionSize", sectionSize);
		b.putString("labQuizSection", labQuizSection);
		b.putString("creditHours", creditHours);
		b.putString("classPeriod", classPeriod);
		b.putString("days", days);
		b.putString("room", room);
		b.putString("building", building);
		b.putBoolean("honors", honors);
		b.putBoolean("serviceLearning", serviceLearning);
		b.putString("na1", na1);
		b.putString("instructor", instructor);
		b.putString("sectionBeginDate", sectionBeginDate);
		b.putString("sectionEndDate", sectionEndDate);
		b.putString("courseFee", courseFee);
		b.putInt("roomCapacity", roomCapacity);
		b.putInt("totalEnrolled", totalEnrolled);
		// Only the child list is written. Parent links are not; a rebuilt section is set as the
		// parent of its rebuilt children. Each child is written with its own children, so a cycle
		// in the child links would never finish writing.
		b.putParcelableArrayList("child", CollectionUtils.nullSafeArrayList(child));
		dest.writeBundle(b);
	}
	
	public static final Parcelable.Creator<CourseSection> CREATOR =
			new Parcelable.Creator<CourseSection>() {
				@Override
				public CourseSection createFromParcel(Parcel source) {
					// Reads the bundle with this class's loader so the CourseSection entries in
					// the child list can be rebuilt; each nested entry comes back through this
					// same creator.
					return new CourseSection(source.readBundle(CourseSection.class.getClassLoader()));
				}

				@Override
				public CourseSection[] newArray(int size) {
					return new CourseSection[size];
				}
			};
	
	/**
	 * constructor - builds an individual CourseSection object from a parcel's bundle
	 * @param b - bundle to be built into a object
	 */
	private CourseSection(Bundle b) {
		this.sequence = b.getString("sequence");
		this.permissionCodeRequired = b.getBoolean("permissionCodeRequired");
		this.addAction = b.getString("addAction");
		this.limitations = b.getString("limitations");
		this.sectionNumber = b.getString("sectionNumber");
		this.sectionType = b.getString("sectionType");
		this.availableSeats = b.getInt("availableSeats");
		this.sectionSize = b.getInt("sectionSize");
		this.labQuizSection = b.getString("labQuizSection");
		this.creditHours = b.getString("creditHours");
		this.classPeriod = b.getString("classPeriod");
		this.days = b.getString("days");
		this.room = b.getString("room");
		this.building = b.getString("building");
		this.honors = b.getBoolean("honors");
		this.serviceLearning = b.getBoolean("serviceLearning");
		this.na1 = b.getString("na1");
		this.instructor = b.getString("instructor");
		this.sectionBeginDate = b.getString("sectionBeginDate");
		this.sectionEndDate = b.getString("sectionEndDate");
		this.courseFee = b.getString("courseFee");
		this.roomCapacity = b.getInt("roomCapacity");
		this.totalEnrolled = b.getInt("totalEnrolled");		
		this.child = b.getParcelableArrayList("child");
		this.parent = new ArrayList<CourseSection>();
		// Linking each rebuilt child back restores the parent links that writeToParcel leaves out.
		// Each rebuilt child lists only the section it was read under, and the parent list starts
		// empty because nothing else is restored.
		for (CourseSection cs : this.child) {
			cs.addParent(this);
		}
	}
	
	///////////////////////////////////////////////////////////////////////
	// end Parcelable implementation
	///////////////////////////////////////////////////////////////////////
	
}
