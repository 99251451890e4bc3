/*
 * Keeps the ID photo on disk, keyed by the person's ID, next to a stamp file that holds the card's
 * issue number. A cached image counts as valid only while the stamp matches the current issue
 * number. One static read-write lock is shared by all three public methods: checking and loading
 * take the read lock and saving takes the write lock, so a save never overlaps a read. The files
 * live in a subdirectory of the app cache dir that is created when first needed.
 */
package edu.byu.suite.apps.idCard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class IdCardCache {
	
	public static final String CACHE_SUB_DIR = "idcard/";
	public static final String IMAGE_SUFFIX = ".cache";
	/**
	 * For an ID such as 123, this gives the files 123.cache and 123.cache.stamp.
	 */
	public static final String STAMP_SUFFIX = IMAGE_SUFFIX + ".stamp";

	private static final String TAG = "idcard";
	private static final ReadWriteLock LOCK;
	
	static {
		LOCK = new ReentrantReadWriteLock();
	}

	private IdCardCache() {
		// this class is uninstantiatable
	}

	/**
	 * Returns true only when both files exist and the stamp's first line equals the issue number,
	 * ignoring case. A missing file or an empty stamp gives false.
	 */
	public static boolean hasValidCache(Context ctx, IdCardData idData) throws IOException {
		File cache;
		File stamp;
		boolean hasCache;
		// set up
		cache = getCacheFile(ctx, idData);
		stamp = getStampFile(ctx, idData);
		hasCache = false;
		LOCK.readLock().lock();
		try {
			// complete check
			if(stamp.exists() && cache.exists()) {
				BufferedReader r;
				String line;
				r = null;
				try {
					r = new BufferedReader(new FileReader(stamp));
					line = r.readLine();
				} catch(FileNotFoundException e) {
					// should never happen
					Log.w(TAG, "Unable to load cache stamp file", e);
					line = null;
				} finally {
					if(r != null) {
						r.close();
					}
				}
				if(line != null) {
					hasCache = line.equalsIgnoreCase(idData.getIssueNumber());
				}
			}
		} finally {
			LOCK.readLock().unlock();
		}
		return hasCache;
	}

	public static Bitmap loadFromCache(Context ctx, IdCardData idData) throws IOException {
		Bitmap bitmap;
		LOCK.readLock().lock();
		try {
			// The nested call takes the read lock again, which the reentrant lock allows while
			// this thread already holds it.
			if(hasValidCache(ctx, idData)) {
				File cache = getCacheFile(ctx, idData);
				FileInputStream in = new FileInputStream(cache);
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} else {
				// Callers get null when there is no valid cache. BitmapFactory also returns null
				// for bytes it cannot decode.
				bitmap = null;
			}
		} finally {
			LOCK.readLock().unlock();
		}
		return bitmap;
	}

	/**
	 * The photo bytes are written first and the stamp second; both files are overwritten.
	 */
	public static void saveToCache(Context ctx, IdCardData idData, byte[] photo) throws IOException {
		// save cache and stamp files
		LOCK.writeLock().lock();
		OutputStream out = null;
		BufferedWriter w = null;
		try {
			File cache = getCacheFile(ctx, idData);
			File stamp = getStampFile(ctx, idData);
			out = new FileOutputStream(cache);
			out.write(photo);
			out.flush();
			w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(stamp)));
			w.write(idData.getIssueNumber());
			w.flush();
		} finally {
			LOCK.writeLock().unlock();
			if(out != null) {
				out.close();
			}
			if(w != null) {
				w.close();
			}
		}
	}

	private static File getCacheFile(Context ctx, IdCardData idData) {
		return new File(getCacheDir(ctx), idData.getByuId() + IMAGE_SUFFIX);
	}

	private static File getCacheDir(Context ctx) {
		File dir = new File(ctx.getCacheDir(), CACHE_SUB_DIR);
		// make sure we have our cache dir
		if(!dir.exists()) {
			// mkdir creates only the last level, because its parent is the app cache dir.
			dir.mkdir();
		}
		return dir;
	}

	private static File getStampFile(Context ctx, IdCardData idData) {
		return new File(getCacheDir(ctx), idData.getByuId() + STAMP_SUFFIX);
	}

}
