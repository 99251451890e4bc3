/*
 * Immutable holder that carries a print job's file, URI, net ID and job name from
 * SendToPrinterActivity to the background work of SubmitPharosPrintTask.
 */
package edu.byu.suite.apps.pharos;

import android.net.Uri;

import java.io.File;

public class SubmitPharosPrintParameters {
	private final File file;
	private final Uri fileUri;
	private final String netId;
	private final String jobName;
	
	public SubmitPharosPrintParameters(File file, Uri fileUri, String netId, String jobName) {
		this.file = file;
		this.fileUri = fileUri;
		this.netId = netId;
		this.jobName = jobName;
	}

	public File getFile() {
		return file;
	}

	public Uri getFileUri() {
		return fileUri;
	}

	public String getNetId() {
		return netId;
	}

	public String getJobName() {
		return jobName;
	}
}
