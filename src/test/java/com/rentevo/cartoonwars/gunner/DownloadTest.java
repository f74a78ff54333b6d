/*
 * Runs FileDownThread against a local HTTP server that serves a plain file and a zip. It then
 * checks the files folder and the shared result in NexusUtils.mFileDownRet. Internal storage is
 * registered with free space first, so the download's room check can pass. The server is stopped
 * after each test.
 */
package com.rentevo.cartoonwars.gunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.rentevo.nexus2.xml.FileDownThread;
import com.rentevo.nexus2.xml.NexusUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;

public class DownloadTest extends GameTestBase {
	private static final byte[] DATA = "stage data for the engine".getBytes();
	private HttpServer files;

	@Before
	public void serveFiles() throws Exception {
		// the device's internal storage has room for the files
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
		// The zip holds one entry inside a subfolder, which checks that unZip creates parent
		// folders.
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		out.putNextEntry(new ZipEntry("maps/map1.dat"));
		out.write(DATA);
		out.close();
		// Port 0 lets the system pick a free port, which download reads back from the server's
		// address.
		files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serve("/stage.bin", DATA);
		serve("/maps.zip", zip.toByteArray());
		files.start();
	}

	/**
	 * Every request to the path gets status 200 and the whole body, with its exact length.
	 */
	private void serve(String path, byte[] body) {
		files.createContext(path, exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
	}

	@After
	public void stopFiles() {
		files.stop(0);
	}

	/**
	 * Each download goes into down/ under the files folder. A paused thread is still started, and
	 * join waits up to ten seconds before the shared result is read.
	 */
	private int download(String path, String name, boolean pause) throws InterruptedException {
		FileDownThread thread = new FileDownThread("http://127.0.0.1:" + files.getAddress().getPort() + path, "down/", name, 0);
		if (pause) {
			thread.pauseWork();
		}
		thread.start();
		thread.join(10000);
		return NexusUtils.mFileDownRet;
	}

	@Test
	public void downloadWritesTheFile() throws Exception {
		// On success the result is the number of bytes written, here the length of the data.
		assertEquals(DATA.length, download("/stage.bin", "stage.bin", false));
		assertArrayEquals(DATA, Files.readAllBytes(new File(activity.getFilesDir(), "down/stage.bin").toPath()));
	}

	@Test
	public void zipIsUnpacked() throws Exception {
		download("/maps.zip", "maps.zip", false);
		assertArrayEquals(DATA, Files.readAllBytes(new File(activity.getFilesDir(), "down/maps/map1.dat").toPath()));
	}

	@Test
	public void badUrlAndPausedDownloadFail() throws Exception {
		// A path the server doesn't serve gives the download error; a thread paused before start
		// gives the general failure.
		assertEquals(NexusUtils.ERROR_DOWNLOAD_FAIL, download("/missing.bin", "missing.bin", false));
		assertEquals(NexusUtils.ERROR_FAIL, download("/stage.bin", "stage.bin", true));
	}
}
