/*
 * Background task that gets the photo for the IdCardData passed as its first parameter, using the
 * IdCardCache copy when hasValidCache accepts it. Otherwise it downloads the bytes from the
 * record's photo URL, starts a separate thread to write them to the cache, and decodes the same
 * bytes into the returned Bitmap without waiting for that write.
 */
package edu.byu.suite.apps.idCard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import edu.byu.suite.common.ErrorHandlingAsyncTask;
import edu.byu.suite.common.TaskCallback;
import edu.byu.suite.security.IdentityDetails;

import java.io.IOException;

public class LoadIdCardImageTask extends ErrorHandlingAsyncTask<IdCardData, Void, Bitmap> {
    private static final String TAG = "idcard";
    /**
     * Used for cache reads and for the write on the background saving thread.
     */
    private final Context context;
    private final boolean tryAgain;

    public LoadIdCardImageTask(TaskCallback callback, int taskId, Context context) {
        super(callback, taskId);
        this.context = context;
        tryAgain = true;
    }

    public LoadIdCardImageTask(TaskCallback callback, int taskId, Context context, boolean tryAgain) {
        super(callback, taskId);
        this.context = context;
        this.tryAgain = tryAgain;
    }

    @Override
    protected Bitmap doWork(final IdCardData... params) throws Exception {

        Log.d(TAG, "loading image...");

        // An IOException from the cache check or the cache read is logged and swallowed, so the
        // task falls through to a download; other exceptions still propagate.
        try {
            if(IdCardCache.hasValidCache(context, params[0])) {
                Log.d(TAG, "loading image from cache");
                return IdCardCache.loadFromCache(context, params[0]);
            }
        } catch(IOException ex) {
            Log.w("LoadIdCardImageTask", "Error while loading from cache", ex);
            //allow life to go on
        }

        IdentityDetails.getLoggedInPerson();
        IdCardClient client = IdCardClient.getClient();
        final byte[] img = client.getPersonPhoto(params[0].getPhotoUrl());

        // Saving runs on its own thread so the disk write does not delay decoding and returning
        // the bitmap; an IOException there is only logged and does not change the result.
        new Thread() {
            public void run() {
                try {
                    IdCardCache.saveToCache(context, params[0], img);
                } catch(IOException e) {
                    Log.e("LoadIdCardImageTask", "Error caching image", e);
                }
            }
        }.start();

        return BitmapFactory.decodeByteArray(img, 0, img.length);
    }
    public boolean getTryAgain() {
    	return tryAgain;
    }
}
