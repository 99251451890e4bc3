package edu.byu.suite.apps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;

import edu.byu.suite.R;
import edu.byu.suite.common.LinkedMultiValueMap;
import edu.byu.suite.common.MultiValueMap;
import edu.byu.suite.favorites.FavoritesDBAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Creates a map of the name of each activity in the BYU-Suite apk to its meta-tagged value.
 *
 * This meta-tagged value is also a map, which it to be interpreted as it relates to the activity with that name.
 */
public class AppManager {

    /** A singleton reference to the {@link AppManager} class */
    private static AppManager instance = null;

    /** All BYU-Suite apps, keyed by app id. */
    private final Map<String, App> allApps = new TreeMap<>();
    /** Each category contains all of the apps that are members of that category. */
    private final MultiValueMap<String, App> sortedByCategory = new LinkedMultiValueMap<>();

    /**
     * Maps the names of meta-data tags to apps that are tagged with those meta-data tags.
     *
     * For every String key value in this map, {@code metadataMap.get(metaDataKey)} returns a map
     * (MultiValueMap) of <em>values</em> to Apps.
     *
     * For example, if metaDataKey = "my_favorite_color" and values (a member of metadataMap.get(metaDataKey) = "blue"),
     * then the Apps in metadataMap.get(metaDataKey).get(values) would be those apps whose meta-data values contain
     * {@code <meta metaDataKey="values" />}.
     */
	private final Map<String, MultiValueMap<Object, App>> metadataMap = new HashMap<>();

    /** Constant keypairs/categories */
    private String CATEGORY_STUDENT;
    /**
     * Filled from string resources in initializeCategories, which must run before initializeAppMap
     * because getCategories and the category loop read them.
     */
    private String CATEGORY_COMMUNITY;
    private String CATEGORY_EMPLOYEE;
    private String CATEGORY_FACULTY;
    private String[] ALL_CATEGORIES;
    private final List<App> favorites = new ArrayList<>();
    /** The application context */
    private Context context;
    /** A reference to an instance of the Favorites Database Adapter to access the Favorites Database */
    private FavoritesDBAdapter favoritesDBAdapter;

    /**
     * Creates an instance of the AppManager.
     * @param ctx the current {@link android.content.Context Context}
     */
    private AppManager(Context ctx){
        super();
        this.context = ctx;
        favoritesDBAdapter = FavoritesDBAdapter.getInstance(context);
        initializeCategories();
        initializeAppMap();
        initializeFavoritesList();
    }

    /**
     * Gets a singleton instance of the AppManager.
     * Use <code>AppManager.close()</code> to close the instance.
     * @param ctx the current {@link android.content.Context Context}
     * @return a singleton instance of the AppManager
     */
    public static synchronized AppManager getInstance(Context ctx){
        // The check happens under the same lock as init, so two threads arriving together get
        // the one instance.
        if(instance == null){
            init(ctx);
        }

        return instance;
    }

    private static synchronized void init(Context ctx){
        if(instance != null){
            throw new IllegalStateException("Cannot have more than one instance");
        }

        // The application context is kept so the singleton does not hold on to an activity.
        instance = new AppManager(ctx.getApplicationContext());
    }

    /**
     * Sets up the category strings from the string resources
     */
    private void initializeCategories(){
        this.CATEGORY_COMMUNITY = context.getString(R.string.app_category_community);
        this.CATEGORY_EMPLOYEE = context.getString(R.string.app_category_employee);
        this.CATEGORY_FACULTY = context.getString(R.string.app_category_faculty);
        this.CATEGORY_STUDENT = context.getString(R.string.app_category_student);
        // This order is the order getCategories() returns and the order apps are grouped in.
        this.ALL_CATEGORIES = new String[] {CATEGORY_STUDENT, CATEGORY_EMPLOYEE, CATEGORY_FACULTY, CATEGORY_COMMUNITY};
    }

    /**
     * Closes the AppManager.
     */
    public static synchronized void close(){
        if(instance != null){
            instance.cleanup();
        }
        instance = null;
    }

    private void cleanup(){
        // no-op
    }

    /**
     * Initializes the mapping of activity names to <code>Bundle</code>s of meta-data.
     */
    private void initializeAppMap() {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo("edu.byu.suite",
                    PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            // The current application with this package should always be found, so it should never make it to here.
            throw new IllegalStateException("Unable to obtain package information", e);
        }
        // Null when the manifest declares no activities, since GET_ACTIVITIES was requested.
        ActivityInfo activities[] = packageInfo.activities;
        if (activities == null) {
            throw new IllegalStateException("Unable to find any activities in manifest");
        }
        for (ActivityInfo each : activities) {
            App app = buildApp(each, pm);
            Bundle meta = each.metaData;

            // Every activity with metadata is indexed, including ones not marked as apps, so
            // metadata lookups can return non-app activities.
            processMetadata(app, meta);

            // Only activities whose metadata sets is_app to true become menu apps.
            boolean isApp = (meta != null && meta.getBoolean("is_app", false));
            if (isApp) {
				// A missing appid gives a null key, and the TreeMap then throws a
				// NullPointerException on put.
				String appId = meta.getString("appid");
                for (String category : ALL_CATEGORIES) {
                    if (app.isInCategory(category)) {
                        // Only the four known categories are grouped; any other category string on
                        // an app is kept on the App but appears in no group.
                        this.sortedByCategory.add(category, app);
                    }
                }
                this.allApps.put(appId, app);
            }
        }
    }

    /**
     * Converts activity information from the manifest into a data object.
     * @param info the ActivityInfo object that was pulled from the app manifest
     * @param pm the current {@link PackageManager}
     * @return a newly built {@link App} with information from the <code>info</code> argument.
     */
    private App buildApp(ActivityInfo info, PackageManager pm) {
        Bundle meta = info.metaData;
        int icon = info.icon;
        String className = info.name;
        // The label falls back to the application label when the activity has none, so name is
        // never null here.
        String name = String.valueOf(info.loadLabel(pm));
        String description = (meta != null) ? meta.getString("description") : null;
        String id = (meta != null) ? meta.getString("appid") : null;
        boolean website = (meta != null && meta.getBoolean(context.getString(R.string.is_website_app)));
        return new App(
                id,
                name,
                description,
                icon,
                className,
                getCategories(meta),
                getKeywords(meta),
                website,
                meta);
    }

    /**
     * Processes the Bundle of metadata to associate <code>app</code> with each of its meta-data values.
     *
     * @param app the application that is currently being processed
     * @param meta the Bundle of meta-data stored in the {@link android.app.Activity Activity's}
     *             {@link android.content.pm.ActivityInfo ActivityInfo}
     */
    private void processMetadata(App app, Bundle meta) {
        // Process collection of meta-data values
        if (meta != null) {
            for (String key : meta.keySet()) {
				// Adds an entry into the metadataMap<String, * -> App>
				String lowerKey = key.toLowerCase();
				// Keys are stored lower-cased, so lookups match whatever case the manifest used.
				MultiValueMap<Object, App> map = metadataMap.get(lowerKey);
				if (map == null) {
					map = new LinkedMultiValueMap<>();
					metadataMap.put(lowerKey, map);
				}
				// Values are stored in their String form (a Boolean true as "true"), so a lookup by a
				// resource string matches Boolean and Integer values too.
				map.add(String.valueOf(meta.get(key)), app);
			}
        }
    }

    /**
     * Finds all of the activities that have a meta-tag <code>{@literal <meta-data name="name" value="value"/>}</code>.
     *
     * @param name the name of the meta-data tag
     * @param value the value of the meta-tag
     * @return a <code>List</code> of <code>App</code> objects
     */
    public List<App> findActivitiesWithMetadata(String name, Object value){
		// Throws if name is null.
		MultiValueMap<Object, App> map = metadataMap.get(name.toLowerCase());
		if (map == null) {
			return Collections.emptyList();
		}

		// The values are stored as Strings, so the value is tried as given, as a String and as a
		// lower case String.
		String valueString = String.valueOf(value);
		String lowerCaseValue = valueString.toLowerCase();
		// A value is tried first as given, then as its string form, then lower-cased; for example,
		// a Boolean true stored from the manifest matches true, "true" or "TRUE".
		if (map.containsKey(value)) {
			return map.get(value);
		} else if (map.containsKey(valueString)){
			return map.get(valueString);
		} else if (map.containsKey(lowerCaseValue)) {
			return map.get(lowerCaseValue);
		}
		return Collections.emptyList();
    }

    /**
     * Finds all of the activities that have a meta-tag <code>{@literal <meta-data name="name" value="value"/>}</code>,
     * where name and value are the <code>String</code> representations of <code>nameId</code> and
     * <code>valueId</code>, respectively.
     *
     * @param nameId the resource ID for the name of the meta-data tag
     * @param valueId the resource ID for the value of the meta-data tag
     * @return a <code>List</code> of <code>App</code> objects
     */
    public List<App> findActivitiesWithMetadata(int nameId, int valueId) {
        final Resources res = context.getResources();
        return findActivitiesWithMetadata(res.getString(nameId), res.getString(valueId));
    }

    /**
     * Gets the favorites list from the Favorites Database app and protects the app from becoming out of sync with favorites list. Any
     * invalid favorites (i.e. favorites that no longer match an activity from the manifest) are removed automatically from the favorites
     * back end database.
     */
    private void initializeFavoritesList(){
        // Stale ids are purged from the database first, so the loop below only meets current apps,
        // and the null check guards whatever is still left.
        favoritesDBAdapter.removeInvalidAppsFromFavorites(allApps.keySet());
        Set<String> list = favoritesDBAdapter.getAllFavorites();
        for(String s : list){
            App curApp = allApps.get(s);
            if (curApp != null) {
                curApp.setFavorite(true);
                favorites.add(curApp);
            }
        }
    }

    /**
     * Gets all the categories from android metadata and returns it as a string array<br> If the category metadata contains 'all' as its
     * only tokenized string then it will return all categories
     *
     * @param meta the metadata Bundle object
     * @return String array of categories (tokenized)
     */
    private String[] getCategories(Bundle meta) {
        String[] tmp = getArrayOfStrings(meta, context.getString(R.string.app_categories));
        // Exactly one token equal to "all", ignoring case, expands to every category;
        // "all,student" is kept as literal tokens.
        if (tmp.length == 1 && "all".equalsIgnoreCase(tmp[0])) {
            //if only member of 'all' than have it be a part of all
            tmp = ALL_CATEGORIES;
        }
        return tmp;
    }

    /**
     * Gets all keywords from the android metadata and returns it as a String[]
     *
     * @param meta the metadata Bundle object
     * @return String[] of keywords
     */
    private String[] getKeywords(Bundle meta) {
        return getArrayOfStrings(meta, context.getString(R.string.search_keyword));
    }

    /**
     * Gets every string tokenized by a comma from the specified metadata bundle and key value
     *
     * @param meta the Metadata Bundle object
     * @param key the metadata key
     * @return The comma separated string as a String[]
     */
    private String[] getArrayOfStrings(Bundle meta, String key) {
        String[] tmp;
        if (meta == null) {
            tmp = new String[0];
        } else {
            String str = meta.getString(key);
            // Tokens are not trimmed, so "a, b" gives " b" with a leading space, which will not
            // match a category string.
            tmp = str != null ? str.split(",") : new String[0];
        }
        return tmp;
    }

    /**
     * Gets the set of categories that apps belong to.
     * @return the set of all categories
     */
	public String[] getCategories(){
		return ALL_CATEGORIES;
	}

    /** Gets a sorted List of applications in <code>category</code>. */
    public List<App> getAppsForCategory(String category) {
        // Sorts the stored list in place and returns it, not a copy.
        List<App> result = this.sortedByCategory.get(category);
        Collections.sort(result);
        return result;
    }

    /**
     * Adds an app to the favorites back end database, and alters the in memory map of favorites by flipping the button bit
     *
     * @param c the app that was added to favorites
     */
	public boolean addToFavorites(App c) {
        // Never checks for duplicates; adding an app that is already a favorite puts it in the
        // list twice.
        favoritesDBAdapter.addFavoriteApp(c.getId());
        c.setFavorite(true);
        favorites.add(c);
        return true;
    }

	public List<App> getFavorites(){
		return Collections.unmodifiableList(favorites);
	}

    /**
     * Removes an app from the favorites back end database, and alters the in memory map of favorites by flipping the button bit.
     *
     * @param appId the id of the App to be removed from the list of favorites
     */
    public boolean removeFromFavorites(String appId){
    	favoritesDBAdapter.removeFavoriteApp(appId);
        // An unknown id leaves app null, and the next line throws a NullPointerException.
        App app = allApps.get(appId);
        app.setFavorite(false);
        favorites.remove(app);
        return true;
    }

    /**
     * Changes the order of the favorites given the app to move and the apps it is placed between.
     *
     * @param appIdToMove the app that is being changed in the favorites order
     * @param moveAfter the app after the new position
     * @param moveBefore the app before the new position
     */
    public boolean moveFavorite(String appIdToMove, String moveAfter, String moveBefore){
    	// Only the database order changes; the in-memory favorites list keeps its old order until
    	// updateFavorites replaces it.
    	favoritesDBAdapter.moveFavoriteToPosition(appIdToMove, moveAfter, moveBefore);
        return true;
    }

	public void startFavoriteAppAtIndex(int i){
		if(i >= 0 && i < favorites.size())
			context.startActivity(favorites.get(i).getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** Gets all apps whose name, description, categories or keywords contain the string <code>query</code>. */
    public List<App> search(String query) {
        // A set removes duplicates, which relies on equals and hashCode; the resulting order is
        // unspecified.
        Set<App> found = new HashSet<>();
        for (App each : this.allApps.values()) {
            if (each.matchesQuery(query)) {
                found.add(each);
            }
        }
        return new ArrayList<>(found);
    }

    /** Makes sure the given <code>content</code> is consistent with the underlying databases. */
	public void updateFavorites(Collection<App> content) {
		this.favoritesDBAdapter.updateFavorites(content);
		// The database is updated before the in-memory list is replaced, so both hold the
		// content's order.
		this.favorites.clear();
		this.favorites.addAll(content);
	}

}
