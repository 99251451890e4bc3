/*
 * Keeps the building map in the app's cache directory as two files: a Java-serialized map and a
 * text timestamp of the last write in milliseconds. Reads return null whenever the data is
 * missing, unreadable or more than a week older than its timestamp, and callers treat null as a
 * cache miss. All methods share one read-write lock, so reads wait while a write or clear holds
 * it.
 */
package edu.byu.suite.apps.map.buildings.service;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class BuildingCache {

	/**
	 * One week in milliseconds, 604,800,000, which fits in an int.
	 */
	private static final int CACHE_DURATION = 1000*60*60*24*7; // 1 week
	private static final String CACHE_FILE_NAME = "map-buildings.cache";
	private static final String CACHE_FILE_TIMESTAMP = "map-buildings.cache.timestamp";
	private static final ReadWriteLock LOCK = new ReentrantReadWriteLock();
	
	private BuildingCache() {
	}
	
	public static Map<String, Building> readMap(Context context) throws IOException {
		final File cacheFile = getCacheFile(context);
		final File timestampFile = getTimestampFile(context);
		
		LOCK.readLock().lock();
		try {
			if (!timestampFile.exists() || !cacheFile.exists()) {
				return null;
			}
			
			BufferedReader reader = null;
			String line = null;
			try {
				reader = new BufferedReader(new FileReader(timestampFile));
				line = reader.readLine();
			} catch (IOException ioe) {
				Log.w("CachingFindAllBuildingsTask", "unable to load cache timestamp file", ioe);
				return null;
			} finally {
				if (reader != null) { reader.close(); }
			}
			
			// An empty timestamp file counts as a miss.
			if (line == null) {
				return null;
			}
			
			final long lastReadTime = Long.parseLong(line);
			// For example, a timestamp written eight days ago is past lastReadTime plus
			// CACHE_DURATION, so the stored map is ignored.
			if (System.currentTimeMillis() > (lastReadTime + CACHE_DURATION)) {
				return null;
			}
			
			FileInputStream in = null;
			try {
				in = new FileInputStream(getCacheFile(context));
				ObjectInputStream ois = new ObjectInputStream(in);
				// Any exception while opening or deserializing the file is logged and reported as
				// a miss rather than thrown.
				return (Map<String, Building>) ois.readObject();
			} catch (Exception ex) {
				Log.w("CachingFindAllBuildingsTask", "Unable to read cached XML", ex);
				return null;
			} finally {
				if (in != null) { in.close(); }
			}
		} finally {
			LOCK.readLock().unlock();
		}
	}
	
	/**
	 * Null still means a miss, as in readMap; otherwise the values are copied into a new list and
	 * sorted by Building.compareTo.
	 */
	public static List<Building> readList(Context context) throws IOException {
		final Map<String, Building> map = readMap(context);
		List<Building> result;
		if (map == null) {
			result = null;
		} else {
			result = new ArrayList<Building>(map.values());
			Collections.sort(result);
		}
		return result;
	}
	
	public static void writeToCache(Map<String, Building> toCache, boolean updateTimestamp, Context context) throws IOException {
		// ObjectOutputStream needs a Serializable object, so any other map is copied into a
		// HashMap first.
		if (!(toCache instanceof Serializable)) {
			toCache = new HashMap<String, Building>(toCache);
		}
		
		LOCK.writeLock().lock();
		ObjectOutputStream cacheOutput = null;
		try {
			cacheOutput = new ObjectOutputStream(new FileOutputStream(getCacheFile(context)));
			cacheOutput.writeObject(toCache);
			cacheOutput.flush();
		} finally {
			LOCK.writeLock().unlock();
			if (cacheOutput != null) { cacheOutput.close(); }
		}
		
		final File timestampFile = getTimestampFile(context);
		// Without updateTimestamp an existing timestamp is left alone, so rewritten data keeps its
		// original expiry.
		if (updateTimestamp || !timestampFile.exists()) {
			LOCK.writeLock().lock();
			BufferedWriter timestampWriter = null;
			try {
				timestampWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(timestampFile)));
				timestampWriter.write(String.valueOf(System.currentTimeMillis()));
				timestampWriter.flush();
			} finally {
				LOCK.writeLock().unlock();
				if (timestampWriter != null) { timestampWriter.close(); }
			}
		}
	}

	public static void writeToCache(Collection<Building> buildings, boolean updateTimestamp, Context context) throws IOException {
		final Map<String, Building> toCache = new HashMap<String, Building>(buildings.size());
		for (Building each : buildings) {
			// Keyed by display acronym, so buildings that share one collapse to the last in
			// iteration order.
			toCache.put(each.getDisplayAcronym(), each);
		}
		writeToCache(toCache, updateTimestamp, context);
	}

	public static void writeToCache(Map<String, Building> toCache, Context context) throws IOException {
		writeToCache(toCache, true, context);
	}
	
	public static void writeToCache(Collection<Building> buildings, Context context) throws IOException {
		writeToCache(buildings, true, context);
	}

	/**
	 * Deleting the timestamp alone is already enough for readMap to report a miss.
	 */
	public static void clearCache(Context context) {
		LOCK.writeLock().lock();
		try {
			getTimestampFile(context).delete();
			getCacheFile(context).delete();
		} finally {
			LOCK.writeLock().unlock();
		}
	}

	private static File getCacheFile(Context context) {
		return new File(context.getCacheDir(), CACHE_FILE_NAME);
	}

	private static File getTimestampFile(Context context) {
		return new File(context.getCacheDir(), CACHE_FILE_TIMESTAMP);
	}
}
