/*
 * A background task that fetches the QR image for the card map given as its first parameter, using
 * `BusinessCardClient.getQrCode`, and decodes the returned bytes into a bitmap drawable. `doWork`
 * declares `Exception`, which leaves failures to the `ErrorHandlingAsyncTask` base.
 */
package edu.byu.suite.apps.businessCard;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import edu.byu.suite.common.ErrorHandlingAsyncTask;
import edu.byu.suite.common.TaskCallback;

import java.util.Map;

public class GetCardQrImageTask extends ErrorHandlingAsyncTask<Map<Integer, CardInfo>, Void, Drawable>
{
	public GetCardQrImageTask(TaskCallback callback, int taskId)
	{
		super(callback, taskId);
	}

	@Override
	protected Drawable doWork(Map<Integer, CardInfo>... params)throws Exception
	{
		final byte[] qrCode = BusinessCardClient.getClient().getQrCode(params[0]);

		return new BitmapDrawable(BitmapFactory.decodeByteArray(qrCode, 0, qrCode.length));
	}
}
