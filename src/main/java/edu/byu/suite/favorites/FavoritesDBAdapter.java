/*
 * Keeps the ordered list of favorite app IDs in a private SharedPreferences file as one
 * comma-separated string. Each mutator reads the current list through getAllFavorites into a
 * LinkedHashSet, which keeps insertion order and drops duplicate IDs. It then changes the set and
 * writes it back through updateToValue, which joins the IDs, strips stray commas with cleanString
 * and commits. One lazily created instance is shared through getInstance.
 */
package edu.byu.suite.favorites;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import edu.byu.suite.apps.App;
import edu.byu.suite.common.ConverterUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FavoritesDBAdapter {

    private static final String TAG = "favorites";
    private static final String KEY = "favorites.list";
    private static final String SEP = ",";
    private static final String SEP2 = SEP+SEP;     // doubled separator
    
    private final Context context;
    private final SharedPreferences prefs;
    
    private static volatile FavoritesDBAdapter instance;
    /**
     * Synchronized, and paired with the volatile field, so that concurrent first calls to
     * getInstance create one instance; the null check is repeated inside the lock because a second
     * caller can arrive after the first has already built it.
     */
    private static synchronized void createInstance(Context ctx) {
    	if (instance == null)
    		instance = new FavoritesDBAdapter(ctx);
    }
    public static FavoritesDBAdapter getInstance(Context ctx) {
    	if (instance == null)
    		createInstance(ctx);
    	return instance;
    }
    
    private FavoritesDBAdapter(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }
    
	public LinkedHashSet<String> getAllFavorites() {
	    LinkedHashSet<String> favs;
	    if (!prefs.contains(KEY)) {
	        favs = new LinkedHashSet<String>(1);
	    }
	    else {
	        String str = prefs.getString(KEY, "");
	        // A stored empty string splits into one empty element; cleanString removes the stray
	        // comma that this element leaves on the next write.
	        String[] strings = str.split(SEP);
	        favs = new LinkedHashSet<String>(strings.length);
	        Collections.addAll(favs, strings);
	    }
	    return favs;
	}

	public void removeFavoriteApp(String appId) {
	    LinkedHashSet<String> favs = getAllFavorites();
	    favs.remove(appId);
	    updateToValue(favs);
	}
	
	public void addFavoriteApp(String appId) {
	    LinkedHashSet<String> favs = getAllFavorites();
	    favs.add(appId);
	    updateToValue(favs);
	}
	
	/**
	 * A null or empty after puts appId first; otherwise a null or empty before puts it last;
	 * otherwise appId goes right after after. If after is not found, appId is dropped from the list.
	 */
	public void moveFavoriteToPosition(String appId, String after, String before) {
	    Log.d(TAG, "moving "+appId+" between "+after+" "+before);
	    LinkedHashSet<String> favs = getAllFavorites();
	    LinkedHashSet<String> reordered = new LinkedHashSet<String>(favs.size());
	    // appId is removed first so that adding it again sets its new place; for example,
	    // [a,b,c,d] with appId d and after a produces a,d,b,c from the loop. before is only tested
	    // for being empty.
	    favs.remove(appId);
	    
	    if (after == null || "".equals(after)) {
	        reordered.add(appId);
	        reordered.addAll(favs);
	    }
	    else if (before == null || "".equals(before)) {
	        reordered.addAll(favs);
	        reordered.add(appId);
	    }
	    else {
	        for (String item : favs) {
	            reordered.add(item);
	            if (after.equals(item)) reordered.add(appId);
	        }
	    }
	    
	    updateToValue(reordered);
	}
	
	public void removeInvalidAppsFromFavorites(Set<String> validApps) {
	    LinkedHashSet<String> favs = getAllFavorites();
	    // Collects the IDs that are not in validApps and then removes them, which keeps the order
	    // of the rest; for example, [x,y,z] with valid {x,z} gives rem [y] and saves [x,z].
	    List<String> rem = new ArrayList<String>(favs);
	    rem.removeAll(validApps);
	    favs.removeAll(rem);
	    updateToValue(favs);
	}
	
	private void updateToValue(LinkedHashSet<String> favs) {
	    String s = ConverterUtils.join(SEP, favs);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(KEY, cleanString(s));
	    // commit writes before it returns, so the re-read in dumpFavoriteList sees the new value.
	    editor.commit();
	    
	    dumpFavoriteList();
	}

	private void dumpFavoriteList() {
	    Set<String> strings = getAllFavorites();
	    for (String s : strings) {
	        Log.d(TAG, s);
	    }
	}
    
	/**
	 * Each call removes one kind of stray separator and recurses until none remain; for example,
	 * ",a,,b," becomes "a,,b,", then "a,,b", then "a,b".
	 */
	private String cleanString(String s) {
	   // remove potential leading/trailing separator/commas
	   // and extra separators
	  
	   if (s.startsWith(SEP)) {
	       s = cleanString(s.replaceAll("^,", ""));
	   }
	   else if (s.endsWith(SEP)) {
	       s = cleanString(s.replaceAll(",$", ""));
	   }
	   else if (s.contains(SEP2)) {
	       s = cleanString(s.replaceAll(SEP2, SEP));
	   }
	   return s;
	}

	public void updateFavorites(Collection<App> content) {
	    LinkedHashSet<String> favs = new LinkedHashSet<String>(content.size());
	    // Replaces the stored list entirely with the IDs in the collection's iteration order; a
	    // repeated ID keeps its first position.
	    for (App each : content) favs.add(each.getId());
        updateToValue(favs);
	}
	
}
