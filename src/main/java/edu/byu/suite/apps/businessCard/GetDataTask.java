/*
 * Gathers identity details and the home and work addresses, then turns them into a card map. The
 * constructor starts three sub-tasks with itself as their callback. Each callback stores a result
 * or records a cancel or error, then counts down a latch of three. `doWork` blocks on the latch,
 * then builds the map with `BusinessCardClient.getCardData`, or throws if a sub-task was cancelled
 * or failed, or if no identity arrived. Fields are volatile because the callbacks write them and
 * `doWork` reads them.
 */
package edu.byu.suite.apps.businessCard;

import edu.byu.suite.Constants;
import edu.byu.suite.R;
import edu.byu.suite.basicDataAccess.cFrameworkServices.contact.Address;
import edu.byu.suite.basicDataAccess.cFrameworkServices.contact.GetAddressDataTask;
import edu.byu.suite.common.ErrorHandlingAsyncTask;
import edu.byu.suite.common.TaskCallback;
import edu.byu.suite.security.GetIdentityDetailsTask;
import edu.byu.suite.security.IdentityDetails;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class GetDataTask extends ErrorHandlingAsyncTask<Void, Void, Map<Integer, CardInfo>> implements TaskCallback
{
	private static final String TAG = "buscard";
	private volatile boolean cancelled, haserror;
	private volatile Throwable error;
	private volatile IdentityDetails idDet;
	private volatile Address res, wrk;
	private final CountDownLatch cdl;

	public GetDataTask(TaskCallback act, int taskId)
	{
		super(act, taskId);

		cancelled = false;
		haserror = false;
		// One count per sub-task. Each callback path counts down once for a known task id, and an
		// id not listed in the switches does not count down.
		cdl = new CountDownLatch(3);

		new GetIdentityDetailsTask(this, R.id.get_id_details_task).execute(Constants.VOID);
		new GetAddressDataTask(this, R.id.buscard_get_res_task).execute("RES");
		new GetAddressDataTask(this, R.id.buscard_get_wrk_task).execute("WRK");
	}

	@Override
	protected Map<Integer, CardInfo> doWork(Void... params) throws Exception
	{
		// Waits until all three sub-tasks have reported, in any mix of success, error or cancel.
		cdl.await();
		// A cancel takes precedence over an error. If neither happened but the identity is null,
		// the generic failure is thrown.
		if (!cancelled && !haserror && idDet != null)
		{
			return BusinessCardClient.getClient().getCardData(idDet, res, wrk);
		}
		else if (cancelled)
		{
			throw new IllegalStateException("Cancelled");
		}
		else if (haserror)
		{
			// Only the last recorded error is kept, so when several sub-tasks fail, the earlier
			// causes are lost.
			throw new Exception(error);
		}
		else
		{
			throw new IllegalStateException("Unable to retrieve data.");
		}
	}

	@Override
	public void doneWithTask(Object taskResult, int taskId)
	{
		switch (taskId)
		{
			case R.id.get_id_details_task:
				// The result is stored before the count goes down, so the worker reads it once it wakes.
				idDet = (IdentityDetails)taskResult;
				cdl.countDown();
				break;
			case R.id.buscard_get_res_task:
				res = (Address)taskResult;
				cdl.countDown();
				break;
			case R.id.buscard_get_wrk_task:
				wrk = (Address)taskResult;
				cdl.countDown();
				break;
		}
	}

	@Override
	public void taskHadError(Throwable error, int taskId)
	{
		// The flag and error are set before the latch counts down, so `doWork` sees them once it
		// wakes.
		haserror = true;
		this.error = error;

		switch (taskId)
		{
			case R.id.get_id_details_task:
				cdl.countDown();
				break;
			case R.id.buscard_get_res_task:
				cdl.countDown();
				break;
			case R.id.buscard_get_wrk_task:
				cdl.countDown();
				break;
		}
	}

	@Override
	public void taskCancelled(int taskId)
	{
		// Set before counting down, so `doWork` sees the cancel once it wakes.
		cancelled = true;

		switch (taskId)
		{
			case R.id.get_id_details_task:
				cdl.countDown();
				break;
			case R.id.buscard_get_res_task:
				cdl.countDown();
				break;
			case R.id.buscard_get_wrk_task:
				cdl.countDown();
				break;
		}
	}
}
