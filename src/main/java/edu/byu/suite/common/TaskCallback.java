/*
 * Reports a task's result, error or cancellation, each tagged with its request code.
 */
package edu.byu.suite.common;

public interface TaskCallback {
	void doneWithTask(Object result, int requestCode);	
	void taskHadError(Throwable error, int requestCode);
	void taskCancelled(int requestCode);
}
