/*
 * Shows the user's ID card. It opens a loading dialog, loads the card data with one task, then
 * passes that data to a second task that loads the photo. When both results have arrived, it draws
 * a composite picture into the ImageView. Task results, failures and cancels come back through the
 * TaskCallback methods, told apart by task id, so the two tasks always run in that order. The
 * picture layers the photo and text lines over one of four base card bitmaps, chosen by two flags
 * in the data.
 */
package edu.byu.suite.apps.idCard;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import edu.byu.suite.R;
import edu.byu.suite.common.TaskCallback;
import edu.byu.suite.common.ui.loading.LoadingDelegate;
import edu.byu.suite.common.ui.loading.LoadingDuration;
import edu.byu.suite.common.util.ExceptionUtil;
import edu.byu.suite.security.SecureActivity;

public class IdCardActivity extends SecureActivity implements TaskCallback {

	private static final String TAG = "idcard";
	
	private final LoadingDelegate ld = new LoadingDelegate(this);
	/**
	 * Holds the id returned by showLoading, so that buildAndShowApp hides that same dialog
	 * instance once the card is drawn.
	 */
	private volatile int loadingDialogInstanceId;
	// tracking fields
	private volatile LoadIdCardDataTask dataTask;
	private volatile LoadIdCardImageTask imgTask;
	// resource fields
	private volatile IdCardData idCardData;
	private volatile Bitmap idCardImg;

	@Override
	protected void secureOnCreate(Bundle savedInstanceState) {
		// The dialog is shown before the first task starts, so it stays up for the whole
		// data-then-image chain.
		loadingDialogInstanceId = ld.showLoading(LoadingDuration.LONG);
		loadIdCardData();
		setContentView(R.layout.byu_id_card);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog d;
		switch(id) {
		// The loading delegate builds the progress dialog that showLoading asks for; every other
		// dialog id goes to the superclass.
		case R.id.basic_progress_dialog:
			d = ld.createLoadingDialog(args);
			break;
		default:
			d = super.onCreateDialog(id, args);
			break;
		}
		return d;
	}

	@Override
	public void doneWithTask(Object taskResult, int taskId) {
		switch(taskId) {
		// The image task needs the finished data as its argument, which is why it is only created
		// here and never in parallel with the data task.
		case R.id.idcard_load_data_task:
			idCardData = (IdCardData) taskResult;
			imgTask = new LoadIdCardImageTask(this, R.id.idcard_load_img_task, this);
			imgTask.execute(idCardData);
			break;
		case R.id.idcard_load_img_task:
			idCardImg = (Bitmap) taskResult;
			// Both fields must be non-null; a null bitmap from the image task leaves the loading
			// dialog up and draws nothing.
			if(idCardData != null && idCardImg != null) {
				buildAndShowApp(idCardData, idCardImg);
			}
			break;
		}
	}

	@Override
	public void taskHadError(Throwable error, int taskId) {
		switch(taskId) {
		case R.id.idcard_load_data_task:
			// If the failed task reports getTryAgain, a replacement task with an extra false
			// argument is run. Otherwise the dialog is force-hidden and the error is handed to
			// ExceptionUtil.
			if(dataTask != null && dataTask.getTryAgain()) {
				dataTask = new LoadIdCardDataTask(this, R.id.idcard_load_data_task, false);
				dataTask.execute();
			} else {
				ld.forceHideLoading();
				ExceptionUtil.handleError(this, error, "Error loading ID Card data.");
			}
			break;
		case R.id.idcard_load_img_task:
			if(imgTask != null && imgTask.getTryAgain()) {
				imgTask = new LoadIdCardImageTask(this, R.id.idcard_load_img_task, this, false);
				// The retried image task reuses the idCardData already stored by the data step.
				imgTask.execute(idCardData);
			} else {
				ld.forceHideLoading();
				ExceptionUtil.handleError(this, error, "Error loading ID Card image.");
			}
			break;
		}
	}

	@Override
	public void taskCancelled(int taskId) {
		// this activity will only be cancelled if the user chooses to cancel the loading
		// if the user cancels the loading we should quit
		Log.i(TAG, "user cancelled");
		finish();
	}

	private void loadIdCardData() {
		dataTask = new LoadIdCardDataTask(this, R.id.idcard_load_data_task);
		dataTask.execute();
	}

	private void buildAndShowApp(IdCardData data, Bitmap img) {
		ImageView imageView = (ImageView) findViewById(R.id.byu_id_card_vw);
		Drawable idCard = new IdCardDrawable(data, getBasicIdCardBitmap(data, getResources()), img);
		ld.hideLoading(loadingDialogInstanceId);
		imageView.setImageDrawable(idCard);
	}

	private static Bitmap getBasicIdCardBitmap(IdCardData data, Resources res) {
		Bitmap idCard;
		// Packs the two flags into a number from 0 to 3. For example, beard true and dtf false
		// gives 1 | 0 = 1, the beard card; both true gives 3.
		int whichIdCard = (data.getBeard() ? 1 : 0) | (data.getDtf() ? 2 : 0);
		switch(whichIdCard) {
		case 1:
			// beard
			idCard = BitmapFactory.decodeStream(res.openRawResource(R.drawable.id_card_beard));
			break;
		case 2:
			// dtf
			idCard = BitmapFactory.decodeStream(res.openRawResource(R.drawable.id_card_dtf));
			break;
		case 3:
			// beard + dtf
			idCard = BitmapFactory.decodeStream(res.openRawResource(R.drawable.id_card_beard_dtf));
			break;
		default:
			// neither beard nor dtf
			idCard = BitmapFactory.decodeStream(res.openRawResource(R.drawable.id_card));
			break;
		}
		return idCard;
	}

	private static class IdCardDrawable extends Drawable {
		private final IdCardData data;
		private final Bitmap idCardBase;
		private final Bitmap photo;

		private static final int idw = 690;
		private static final int idh = 443;

		private IdCardDrawable(IdCardData data, Bitmap idCardBase, Bitmap photo) {
			this.data = data;
			this.idCardBase = idCardBase;
			this.photo = photo;
			// Bounds and intrinsic size follow the base bitmap, but draw lays everything out on a
			// fixed 690 by 443 grid whatever that size is.
			setBounds(0, 0, idCardBase.getWidth(), idCardBase.getHeight());
		}

		@Override
		public int getIntrinsicHeight() {
			return idCardBase.getHeight();
		}

		@Override
		public int getIntrinsicWidth() {
			return idCardBase.getWidth();
		}

		@Override
		public void draw(Canvas canvas) {
			// set font
			Paint font = new Paint();
			font.setColor(0xff648296);
			font.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
			font.setTextSize(21);
			FontMetrics fm = font.getFontMetrics();
			if(Log.isLoggable(TAG, Log.DEBUG)) {
				Log.d(TAG, String.format("a: %.04f  b: %.04f  d: %.04f  l: %.04f  t: %.04f", fm.ascent, fm.bottom, fm.descent, fm.leading, fm.top));
			}

			// draw base id card
			canvas.drawBitmap(idCardBase, null, new Rect(0, 0, idw, idh), font);

			// draw card data
			// draw photo, scaled to keep its aspect ratio
			int l = 46;
			int t = 47;
			int r = 298;
			// The photo is 251 pixels wide, from x 46 to 298, and its height keeps the aspect
			// ratio. A 200 by 250 photo gives 250 * 251 / 200 = 313, so b is 361.
			int b = (int) (photo.getHeight() * 251.0 / photo.getWidth()) + 48;
			canvas.drawBitmap(photo, null, new Rect(l, t, r, b), font);
			// draw name, role, id and issue number, and expiration
			final String[] text = {
					data.getCardName(),
					data.getCardRole(),
					data.getByuId() + "   " + data.getIssueNumber(),
				};
			// The bottom text baseline sits at 435 minus the font's bottom metric, and step is
			// negative. With three lines, i = 2 (ID and issue number) is drawn at ty, i = 1 at ty
			// + step and i = 0 at ty + 2 * step, each line one font height higher.
			float ty = 435 - fm.bottom;
			float step = -(fm.descent - fm.ascent + fm.leading);
			// lines are drawn bottom-up, the last one on the baseline
			for(int i = text.length - 1; i >= 0; i--) {
				float y = ty + (text.length - 1 - i) * step;
				canvas.drawText(text[i], l, y, font);
			}
			final String exp = "EXP " + data.getExpirationDate();
			float expe = 643;
			// The expiration text is right-aligned so that it ends at x = 643, on the same
			// baseline as the lowest line.
			canvas.drawText(exp, expe - font.measureText(exp), ty, font);
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public int getOpacity() {
			return 0;
		}

	}

}
