/*
 * Produces a QR code bitmap for a text at a given size, first from a disk cache under the app's
 * cache directory and otherwise by downloading it from a public chart service. Params carries the
 * contents, the size, the cache prefix and flags that allow reading or writing the cache. The
 * cache keeps one directory per prefix, holding a hash of the contents and one gzip-compressed PNG
 * per width and height. A read clears any prefix directory whose stored hash does not match, and a
 * write replaces the hash before the sized file is written.
 */
package edu.byu.suite.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import edu.byu.hash.md5.Md5Hasher;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class QRCodeAsyncTask extends ErrorHandlingAsyncTask<QRCodeAsyncTask.Params,Void,Bitmap> {

	private static final String CACHE_INFO_FILE = "cache.info";
	private static final String QR_IMAGE_URL_FORMAT = "https://chart.apis.google.com/chart?cht=qr&chs=%dx%d&chl=%s";
	
	private final Context context;
	private final Md5Hasher hasher = new Md5Hasher();
	
	public QRCodeAsyncTask(Context context){
		this.context = context;
	}
	
	public QRCodeAsyncTask(Context context, TaskCallback callback, int requestCode) {
		super(callback, requestCode);
		this.context = context;
	}

	@Override
	protected Bitmap doWork(Params... params) throws Exception {
		// Only the first Params is used. A null bitmap from the cache, whether from a miss, a
		// disabled read or a read error, leads to the download.
		Params p = params[0];		
		Bitmap qrCodeBitmap = readFromCache(p);
		if(qrCodeBitmap == null)
			qrCodeBitmap = readFromWeb(p);
		return qrCodeBitmap;
	}

	private Bitmap readFromWeb(final Params params) {
		final int cacheFlags = params.caching;
		final int width = params.width;
		final int height = params.height;
		final String contents = params.contents;
		// The contents are URL-encoded into the query, and the size is width then height, so width
		// 200 and height 150 give chs=200x150.
		final String urlString = String.format(QR_IMAGE_URL_FORMAT, width, height, URLEncoder.encode(contents));
		try {
			URL url = new URL(urlString);
			InputStream is = url.openStream();
			// decodeStream returns null on undecodable data, which is not cached.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			if(bitmap != null && (cacheFlags & Params.ALLOW_WRITE_TO_CACHE) != 0)
				writeToCache(params, bitmap);
			return bitmap;
		} catch (IOException e) {
			// Network and stream failures are rethrown unchecked, so they propagate out of doWork
			// instead of producing a null result.
			throw new RuntimeException("Unable to read qr image", e);
		}
	}
	
	private void writeToCache(final Params params, Bitmap bitmap) {
		final String cachePrefix = params.cachePrefix;
		final int width = params.width;
		final int height = params.height;
		final String contents = params.contents;
		File cacheFile = makeCacheFile(cachePrefix, width, height, contents);
		// No cache file could be prepared; the image is then not cached.
		if (cacheFile == null)
			return;
		try {
			GZIPOutputStream zos = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(cacheFile)));
			try {
				// Quality 100 has no effect on PNG, which is lossless. Closing in finally writes
				// the gzip trailer and releases the file even if compress throws.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, zos);
			} finally {
				zos.close();
			}
		} catch (IOException e) {
			Log.w(QRCodeAsyncTask.class.getSimpleName(), "Error caching image", e);
		}
	}
	
	/**
	 * One directory per prefix stores a single content hash in cache.info and one file per size.
	 * Writing a new hash here makes files of other sizes in that directory match the new contents,
	 * so getCacheFile empties the directory when the contents change.
	 * Returns null if the IOException is raised.
	 */
	private File makeCacheFile(final String cachePrefix, final int width,
			final int height, final String contents) {
		File cacheFile = null;
		try {
			File cacheDir = getCacheBase();
			cacheDir = getPrefixBase(cacheDir, cachePrefix);
			if (!cacheDir.exists())
				cacheDir.mkdirs();
			File cacheInfo = getCacheInfoFile(cacheDir);
			BufferedOutputStream bw = new BufferedOutputStream(
					new FileOutputStream(cacheInfo));
			bw.write(hasher.hash(contents));
			bw.close();
			// Only the name is built here; the file itself is created when the caller opens its
			// output stream.
			cacheFile = getSizedFile(cacheDir, width, height);
		} catch (IOException e) {
		}
		return cacheFile;
	}

	private Bitmap readFromCache(Params params) {
		Bitmap cached = null;
		int cacheFlags = params.caching;
		// Reading is skipped unless bit 0x01 is set; for example, caching = ALLOW_WRITE_TO_CACHE
		// gives 0x02 & 0x01 = 0.
		if((cacheFlags & Params.ALLOW_READ_FROM_CACHE) != 0){
			String cachePrefix = params.cachePrefix;
			int width = params.width;
			int height = params.height;
			String contents = params.contents;
			File cacheFile = getCacheFile(cachePrefix, width, height, contents);
			if(cacheFile != null){
				try {
					GZIPInputStream zis = new GZIPInputStream(new FileInputStream(cacheFile));
					// A bad gzip header throws IOException, which is logged below. Undecodable
					// data makes decodeStream return null. Either way the image is downloaded
					// instead.
					cached = BitmapFactory.decodeStream(zis);
					zis.close();
				} catch (IOException e) {
					Log.w(QRCodeAsyncTask.class.getSimpleName(), "Error reading compressed cache file " + cacheFile.toString(), e );
				}
			}
		}
		return cached;
	}
	
	private File getCacheFile(String cachePrefix, int width, int height, String contents){
		File cacheFile = null;
		File cacheDir = getCacheBase();
		if(cacheDir.exists()){
			cacheDir = getPrefixBase(cacheDir, cachePrefix);
			if(cacheDir.exists()){
				// When the hash differs, the files of every size are deleted with the directory,
				// so none of them can match the next contents written for this prefix.
				if(!cacheInfoMatches(cacheDir, contents)) {
					// The prefix directory holds only files, so deleting each entry first lets the
					// directory delete succeed.
					for (File each : cacheDir.listFiles())
						each.delete();
					cacheDir.delete();
				} else{
					cacheFile = getSizedFile(cacheDir, width, height);
					// A matching hash does not mean this size was stored, so a missing sized file
					// also counts as a miss.
					if(!cacheFile.exists())
						cacheFile = null;
				}
			}
		}
		return cacheFile;
	}
	
	private File getSizedFile(File cacheDir, int width, int height){
		// For example, width 200 and height 150 name the file 200x150.zip, although its content is
		// a gzip stream.
		return new File(cacheDir, String.format("%dx%d.zip", width, height));
	}
	
	private boolean cacheInfoMatches(File cacheDir, String contents){
		boolean doMatch = false;
		File cacheInfoFile = getCacheInfoFile(cacheDir);
		if(cacheInfoFile.exists()){
			try {
				BufferedReader r = new BufferedReader(new FileReader(cacheInfoFile));
				String cacheInfoHash = r.readLine();
				r.close();
				String hashOfContents = hasher.hashToString(contents);
				// Only the first line of cache.info is compared. A missing file or a read error
				// counts as a mismatch, which makes the caller clear the directory.
				doMatch = hashOfContents.equals(cacheInfoHash); 
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return doMatch;
	}
	
	private File getCacheInfoFile(File cacheDir){
		return new File(cacheDir, CACHE_INFO_FILE);
	}
	
	private File getPrefixBase(File cacheDir, String cachePrefix){
		return new File(cacheDir, cachePrefix);
	}
	
	private File getCacheBase(){
		return new File(context.getCacheDir(), "qr-codes");
	}

	/**
	 * The shorter constructors default to a square code and to ALLOW_READ_WRITE (0x03). In the
	 * longer ones height comes before width.
	 */
	public static class Params {
		public static final int ALLOW_READ_FROM_CACHE = 0x01;
		public static final int ALLOW_WRITE_TO_CACHE = 0x02;
		public static final int ALLOW_READ_WRITE = ALLOW_READ_FROM_CACHE | ALLOW_WRITE_TO_CACHE;

		private final int height;
		private final int width;
		private final String contents;
		private final String cachePrefix;
		private final int caching;

		public Params(String contents, int codeSize, String cachePrefix) {
			this(contents, codeSize, codeSize, cachePrefix);
		}

		public Params(String contents, int height, int width, String cachePrefix) {
			this(contents, height, width, cachePrefix, Params.ALLOW_READ_WRITE);
		}

		public Params(String contents, int height, int width,
				String cachePrefix, int caching) {
			this.contents = contents;
			this.height = height;
			this.width = width;
			this.cachePrefix = cachePrefix;
			this.caching = caching;
		}
		
	}
}
