/*
 * Shows one camera stream's image and reloads it on a repeating countdown. loadImage runs Loader
 * for the Stream from the intent. doneWithTask swaps in the new bitmap, and refreshImage scales
 * and displays it and starts a Countdown whose onFinish calls loadImage again, closing the loop.
 * Pause, stop and destroy cancel both the task and the timer. The bitmap is handed across
 * configuration changes, so onResume redisplays it instead of reloading.
 */
package edu.byu.suite.apps.cameras;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import edu.byu.suite.R;
import edu.byu.suite.apps.cameras.service.CamerasClient;
import edu.byu.suite.apps.cameras.service.Stream;
import edu.byu.suite.common.ErrorHandlingAsyncTask;
import edu.byu.suite.common.TaskCallback;
import edu.byu.suite.common.util.ExceptionUtil;

public class RefreshingFeedActivity extends Activity implements TaskCallback {
	public static final String STREAM_KEY = RefreshingFeedActivity.class.getName()+":stream";
	/**
	 * Streams refreshing every 4 seconds or less hide the countdown text, though the timer still
	 * runs and reloads.
	 */
	protected static final int NO_COUNTDOWN_THRESHOLD = 5;
	private Stream stream;
	private Bitmap currentImage;
	private TextView countdownText;
	private ImageView imageView;
	private CountDownTimer timer;
	private volatile Loader task;
	private static final float MAX_SCALE = 2.00f;
	
	public static Intent getStartingIntent(Context context, Stream stream){
		return new Intent(context, RefreshingFeedActivity.class).putExtra(STREAM_KEY, stream);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cameras_refreshing_feed);
		stream = getIntent().getParcelableExtra(STREAM_KEY);
		currentImage = (Bitmap)getLastNonConfigurationInstance();
		imageView = (ImageView)findViewById(R.id.cameras_refreshing_image);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		countdownText = (TextView)findViewById(R.id.cameras_refreshing_countdown);
		if(stream.getRefreshInterval() < NO_COUNTDOWN_THRESHOLD){
			countdownText.setVisibility(View.GONE);
		}
		findViewById(R.id.cameras_refreshing_button).setOnClickListener(new RefreshClickListener(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(currentImage == null){
			loadImage();
		}else{
			refreshImage();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		cancelTimer(true);
	}
	
	/**
	 * With false, a running Loader keeps going; this lets loadImage stop a pending countdown
	 * without cancelling the load it is about to replace.
	 */
	private void cancelTimer(boolean cancelTask) {
		if(cancelTask && task != null){
			task.cancel(true);
			task = null;
		}
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		cancelTimer(true);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelTimer(true);
	}
	
	private void loadImage(){
		cancelTimer(false);
		countdownText.setText("Refreshing");
		findViewById(R.id.cameras_refreshing_button).setEnabled(false);
		task = new Loader(this, 0);
		task.execute(stream);
	}

	@Override
	public void doneWithTask(Object taskResult, int taskId) {
		// Frees the old bitmap's pixels, which is possible because refreshImage points the view at
		// the new one right after.
		if(currentImage != null){
			currentImage.recycle();
		}
		currentImage = (Bitmap)taskResult;
		refreshImage();
	}
	
	private void refreshImage(){
		imageView.setImageBitmap(currentImage);
		final ImageView iv = this.imageView;
		final Bitmap img = this.currentImage;
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if(img != null){
					int viewHeight = iv.getHeight();
					int viewWidth = iv.getWidth();
					int imageHeight = img.getHeight();
					int imageWidth = img.getWidth();
					
					// Example: view 1000x600, image 320x240 gives vertical 2.5 and horizontal
					// 3.125, so desired 2.5, capped to 2.0; the scaled width 640 centres at
					// x=(1000-640)/2=180.
					float verticalScale = viewHeight/(float)imageHeight;
					float horizontalScale = viewWidth/(float)imageWidth;
					float desiredScale = Math.min(verticalScale, horizontalScale);
					float realScale = Math.min(MAX_SCALE, desiredScale);
					
					Matrix matrix = new Matrix();
					// center horizontally using the scaled width
					matrix.setTranslate(Math.max(0, (viewWidth-imageWidth*realScale)/2), 0);
					matrix.preScale(realScale, realScale);
					iv.setImageMatrix(matrix);
				}
			}
		};
		// A view not yet shown may still report zero size, so the scaling runs 250 ms later
		// instead.
		if(imageView.isShown()){
			r.run();
		}else{
			imageView.postDelayed(r, 250);
		}
		if(timer != null){timer.cancel();}
		// Interval is in seconds; for 10 it counts 10000 ms with one tick per second.
		timer = new Countdown(stream.getRefreshInterval()*1000, 1000, this, countdownText, "Refresh in %ds");
		timer.start();
		findViewById(R.id.cameras_refreshing_button).setEnabled(true);
	}

	@Override
	public void taskHadError(Throwable error, int taskId) {
		// No further reload is scheduled after a failed load.
		cancelTimer(false);
		ExceptionUtil.handleError(this, error, "Unable to load camera feed.");
	}

	@Override
	public void taskCancelled(int taskId) {
		cancelTimer(true);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return currentImage;
	}
	
	private static class RefreshClickListener implements View.OnClickListener{
		private final RefreshingFeedActivity activity;
		public RefreshClickListener(RefreshingFeedActivity activity){
			this.activity = activity;
		}
		@Override
		public void onClick(View v) {
			activity.loadImage();
		}
	}

	private static final class Loader extends ErrorHandlingAsyncTask<Stream, Void, Bitmap>{
		private Loader(TaskCallback delegate, int taskId) {
			super(delegate, taskId);
		}
		@Override
		protected Bitmap doWork(Stream... params) throws Exception {
			return CamerasClient.getInstance().getImage(params[0]);
		}
	}
	
	private static final class Countdown extends CountDownTimer{
		private final RefreshingFeedActivity activity;
		private final TextView viewToUpdate;
		private final String updateFormat;
		
		private Countdown(long millisInFuture, long countDownInterval, RefreshingFeedActivity activity, TextView viewToUpdate, String updateFormat) {
			super(millisInFuture, countDownInterval);
			this.activity = activity;
			this.viewToUpdate = viewToUpdate;
			this.updateFormat = updateFormat;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 9400 ms remaining shows as 9s.
			viewToUpdate.setText(String.format(updateFormat, millisUntilFinished / 1000));
		}

		@Override
		public void onFinish() {
			// Cleared first so the cancelTimer call inside loadImage does not act on this finished
			// timer.
			activity.timer = null;
			activity.loadImage();
		}
	}
}
