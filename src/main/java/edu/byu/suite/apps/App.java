package edu.byu.suite.apps;

import android.content.Intent;
import android.os.Bundle;

import edu.byu.suite.common.util.ClassUtil;
import edu.byu.suite.security.SecureIntent;

import java.io.Serializable;
import java.util.Arrays;

/**
 * An App represents any {@link android.app.Activity} within BYU-Suite that is classified as an App.
 * Each App represents a menu item in the BYU-Suite menu.
 *
 * This class tags each App with various properties and exposes getters and setters for those properties.
 * These properties are used to construct the menus, search options, etc.
 */
public class App implements Comparable<App>, Serializable {
    /**
     * Key used by AppManager for the app map and the favorites database; hashCode depends on it,
     * so it must be non-null once the App is hashed.
     */
    private final String id;
    private final String name;
    /**
     * Lower-cased once here so compareTo does not convert on every comparison.
     */
    private final String lcasename;
    private final String description;
    private final int icon;
    private final String className;
    private final String[] categories;
    private final String[] keywords;
    private final boolean website;
    private boolean isFavorite;
    private final transient Bundle metadata;


    App(String id, String name, String description, int icon, String className, String[] categories, Bundle metadata){
        // A zero-length keyword array rather than null, so keyword searches just find nothing.
        this(id, name, description, icon, className, categories, new String[0], false, metadata);
    }

    /** Creates an application and records metadata for search, menu location, etc. */
    public App(String id, String name, String description, int icon, String className,
                     String[] categories, String[] keywords, boolean website, Bundle metadata){
        super();
        this.id = id;
        this.name = name;
        this.description = description;
        this.icon = icon;
        this.className = className;
        this.categories = categories;
        this.metadata = metadata;

        // The caller's array is sorted in place, not copied, so whoever passed it sees the new
        // order too.
        if (categories != null)
            Arrays.sort(this.categories);

        this.keywords = keywords;
        if (keywords != null)
            Arrays.sort(this.keywords);

        this.website = website;

        // Throws if name is null, so every App needs a label.
        this.lcasename = name.toLowerCase();
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String[] getCategories() {
        return categories;
    }

    /**
     * Uses linear search. Returns true if this App belongs to the given category. Returns false otherwise.
     * @param category category to search
     * @return true if this App is a member of <code>category</code>, false otherwise
     */
    public boolean isInCategory(String category){
        // Throws if categories is null; AppManager always passes a non-null array.
        for (String each : categories)
            if (each.equals(category))
                return true;
        return false;
    }

	/**
     * Gets the class name that needs to be set in an Intent in order to open this activity.
     * <p/>
     * Use {@link android.content.Context#startActivity(Intent intent)} to start this Activity.
     * @return the class name of the main activity of the application
     */
    public String getClassName() {
        return className;
    }

    public String getDescription() { return description; }

    public int getIcon() { return icon; }

	public String getId() {
        return id;
    }

	public String getName() {
        return name;
    }

	public String[] getKeywords() {
        return keywords;
    }

	public boolean isWebsite(){
    return website;
}

    /** Helper method that gets the Intent for this App.
     * Same as: <code>new SecureIntent().setClassName("edu.byu.suite", getClassName());</code>
     * @return an intent which will start the main activity of this App
     */
    public Intent getIntent(){
        // The component is resolved inside the edu.byu.suite package, so className must name an
        // activity there.
        return new SecureIntent().setClassName("edu.byu.suite", className);
    }

    /** Gets the activity class of this application.
     *
     * @return an activity class corresponding to the main activity of this App
     */
    public Class<?> getActivityClass(){
        return ClassUtil.getClass("edu.byu.suite", className);
    }

    /** Gets the un-parsed application metadata. */
    public Bundle getMetadata() {
        return metadata;
    }

    ////////////////
    // Java stuff
    ////////////////

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof App))
            return false;

        App that = (App) o;
        // Equality goes by name while hashCode goes by id; two Apps with the same name but
        // different ids are equal yet hash apart, so hashed collections need each name to have a
        // single id.
        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "Name: " + name + '\n' + "Description: " + description;
    }

	@Override
	public int compareTo(App that) {
		// A null argument sorts before this App instead of throwing.
		if (that == null)
			return 1;
		// Case-insensitive order, e.g. "alpha" comes before "Beta".
		return lcasename.compareTo(that.lcasename);
	}

    /**
     * Performs simple search for the string <code>query</code> among {@link #getName()}, {@link #getDescription()},
     * {@link #getCategories()}, and {@link #getKeywords()}.
     */
    public boolean matchesQuery(String query) {
        // Only the query is lowered here; each field is lowered in lowerCaseContains, so matching
        // ignores case on both sides.
        String lower = query.toLowerCase();
        return (lowerCaseContains(lower, name) || lowerCaseContains(lower, description)
                || arrayContains(lower, categories) || arrayContains(lower, keywords));
    }

    private static boolean arrayContains(String query, String[] param) {
        if (param != null) {
            for (String each : param) {
                if (lowerCaseContains(query, each)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A null <code>param</code> returns false. */
    private static boolean lowerCaseContains(String query, String param) {
        return param != null && param.toLowerCase().contains(query);
    }
}
