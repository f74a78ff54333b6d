/*
 * Downloads one file from a URL on its own thread, saving it to external storage when there is
 * room and to internal storage otherwise, and unzips it when its name matches a zip pattern. The
 * outcome is reported only through NexusUtils.mFileDownRet. run does the whole job once.
 * pauseWork, called from another thread, sets a request flag under this object's monitor, and the
 * copy loop checks that flag between chunks. When it sees a pause, the loop abandons the download
 * and the partial file is deleted.
 */
package com.rentevo.nexus2.xml;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownThread extends Thread {
	private String mFileUrl = "";
	private String mFilePath = "";
	private String mFileName = "";
	/**
	 * Expected size in bytes; zero means unknown and switches the free-space check to a fixed
	 * minimum.
	 */
	private int mFileSize = 0;

	private final static int NORMAL = 0;
	private final static int PAUSE = 1;
	private final static int RESUME = 2;

	/**
	 * Shared with callers on other threads; read and written only while holding this object's
	 * monitor.
	 */
	private int request = NORMAL;

	public FileDownThread(String fileUrl, String filePath, String fileName,
			int fileSize) {
		mFileUrl = fileUrl;
		mFilePath = filePath;
		mFileName = fileName;
		mFileSize = fileSize;
	}

	@Override
	public void run() {
		Log.d("#Native#", "FileDownThread.java > GetFileFormHttp() Begin");
		Log.d("#Native#", "FileDownThread.java > GetFileFormHttp( "
				+ mFileUrl.toString() + ", " + mFilePath.toString() + ", "
				+ mFileName.toString() + ", " + mFileSize + " )");

		// Check memory condition.
		boolean bSdCard = false;
		String path = "/sdcard/rentevo/";
		
		// Needs more than 2000 * 1024 bytes free when the size is unknown, else three times the
		// size; for mFileSize 1000, external storage must have more than 3000 bytes, otherwise
		// internal storage must have at least 3000.
		if (NexusUtils.getExteranlMemoryAvailableSize() > (mFileSize == 0 ? 2000 * 1024 : mFileSize * 3)) {
			bSdCard = true;
		} else {
			if (NexusUtils.getAvailableInternalMemorySize() < (mFileSize == 0 ? 2000 * 1024 : mFileSize * 3)) {
				// not enough memory
				NexusUtils.mFileDownRet = -1;
				return;
			}
			// internal memory
			path = NexusUtils.GetAbsolutPath();
		}

		Log.d("#Native#", "FileDownThread.java > path = " + path);
		boolean bZipFile = false;
		if (mFileName.matches(".*.zip"))
			bZipFile = true;

		// The folder is made on whichever storage was picked above, as chosen by bSdCard.
		int nReturnValue = NexusUtils.makeFolder(bSdCard, mFilePath);

		// A zip whose folder could not be made is not downloaded; the result is ERROR_FAIL if a
		// non-empty file already exists at the target, else ERROR_MAKEFOLDER_FAIL.
		if (bZipFile && nReturnValue < 0) {
			{
				File abstractFile = new File(path + mFilePath + mFileName);
				boolean fileCreated = abstractFile.exists();
				long fileSize = abstractFile.length();
				if (fileCreated && fileSize > 0) {
				    NexusUtils.mFileDownRet = NexusUtils.ERROR_FAIL;
				} else {
					NexusUtils.mFileDownRet = NexusUtils.ERROR_MAKEFOLDER_FAIL;
				}
			}
		} else {
			
			URL url = null;
			int numWritten = 0;

			URLConnection conn = null;
			OutputStream fos = null;
			InputStream is = null; // Get from Internet or Local Resources

			try {
				url = new URL(mFileUrl);

				Log.d("#Native#", "FileDownThread.java > Path = " + path + mFilePath + mFileName);
				// The output file is opened before connecting, so a failed connection leaves a
				// file that the catch blocks then remove.
				fos = new BufferedOutputStream(new FileOutputStream(path
							+ mFilePath + mFileName));

				conn = url.openConnection();
				is = conn.getInputStream();

				int lenghtOfFile = conn.getContentLength();
				byte data[] = new byte[2048];
				int numRead = 0;

				while ((numRead = is.read(data)) != -1) {
					// Checked before each write, so a pause throws here and the chunk just read is
					// never written.
					waitIfPauseRequest();
					fos.write(data, 0, numRead);
					numWritten += numRead;
				}
				Log.d("#Native#", "FileDownThread.java > while end");

				// A mismatch with the reported length is only logged and the result stays the byte
				// count; getContentLength gives -1 when no length is sent, which always lands in
				// this branch.
				if (lenghtOfFile != numWritten) {
					Log.e("#FileSize#", "FileDownThread.java > lenghtOfFile != numWritten");
					Log.e("#FileSize#", ">>>>> lenghtOfFile = " + String.valueOf(lenghtOfFile));
					Log.e("#FileSize#", ">>>>> numWritten = " + String.valueOf(numWritten));
				} else {
					Log.d("#FileSize#", "FileDownThread.java > lenghtOfFile == numWritten");
					Log.d("#FileSize#", ">>>>> lenghtOfFile = " + String.valueOf(lenghtOfFile));
					Log.d("#FileSize#", ">>>>> numWritten = " + String.valueOf(numWritten));
				}

				File file = new File(path + mFilePath + mFileName);
				Log.d("#FileSize#", "FileDownThread.java > file.length()" + String.valueOf(file.length()));
				
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Remove Invalid file.
				File abstractFile = new File(path + mFilePath + mFileName);
				boolean fileCreated = abstractFile.exists();
				if (fileCreated)
					abstractFile.delete();
				// Replaces the byte count, so the unzip step and the caller see a failure code
				// rather than a partial size.
				numWritten = NexusUtils.ERROR_DOWNLOAD_FAIL;
			} catch (Exception e) {
				e.printStackTrace();
				// Remove Invalid file.
				File abstractFile = new File(path + mFilePath + mFileName);
				boolean fileCreated = abstractFile.exists();
				if (fileCreated)
					abstractFile.delete();
				numWritten = NexusUtils.ERROR_DOWNLOAD_FAIL;
			} finally {
				if (is != null)
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				if (fos != null)
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}

			// Unzips only when the count is positive, so an empty download or a non-positive code
			// skips it.
			if (bZipFile && numWritten > 0) {
				Log.d("#Native#", "FileDownThread.java > bZipFile = " + path + mFilePath + mFileName);
				boolean UnZipSucOrNot = NexusUtils.unZip(mFileName, mFilePath);
				if (UnZipSucOrNot == false) {
					numWritten = NexusUtils.ERROR_UNZIP_FAIL;
				}
			}

			Log.d("#Native#", "FileDownThread.java > numWritten = " + numWritten);

			// A pause that arrived after the loop ended still turns the result into ERROR_FAIL,
			// even for a complete file.
			try {
				if (this.GetPauseRequest())
					numWritten = NexusUtils.ERROR_FAIL;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			NexusUtils.mFileDownRet = numWritten;
		}
	}

	/**
	 * Throws rather than waits, so a pause ends the download instead of suspending it.
	 */
	private void waitIfPauseRequest() throws InterruptedException {
		synchronized (this) {
			if (request == PAUSE) {
				throw new InterruptedException();
			}
		}
	}

	private boolean GetPauseRequest() throws InterruptedException {
		boolean bRequested = false;
		synchronized (this) {
			if (request == PAUSE) {
				bRequested = true;
			}
		}
		return bRequested;
	}

	public synchronized void pauseWork() {
		Log.d("#Native#", "FileDownThread.java > pauseWork()");
		request = PAUSE;
		notify();
	}

	/**
	 * Changes the flag only from PAUSE; in NORMAL or RESUME the request is left as it is.
	 */
	public synchronized void resumeWork() {
		Log.d("#Native#", "FileDownThread.java > resumeWork()");
		if (request == PAUSE) {
			Log.d("#Native#", "FileDownThread.java > resumeWork() > RESUME");
			request = RESUME;
			notify();
		}
	}

}
