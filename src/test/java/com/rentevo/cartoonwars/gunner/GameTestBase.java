package com.rentevo.cartoonwars.gunner;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import com.rentevo.cartoonwars.gunner.cn.GunnerActivity;
import com.rentevo.host.GameLauncher;
import com.rentevo.host.ListServer;
import com.rentevo.host.ProfileServer;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Starts GunnerActivity as Android does, with the server stand-ins running. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected ProfileServer profileServer;
	protected ListServer listServer;
	protected ActivityController<GunnerActivity> controller;
	protected GunnerActivity activity;

	@Before
	public void startGame() throws Exception {
		// The servers start before the activity is built, because setup() runs the start-up that
		// contacts them; in the other order the first requests would find no port open.
		profileServer = startProfileServer();
		listServer = new ListServer(ListServer.DEFAULT_LIST).start();
		controller = Robolectric.buildActivity(GunnerActivity.class).setup();
		activity = controller.get();
		// Tests read packets and preferences from the start-up right away, so they rely on this
		// settle.
		settle();
	}

	/** the profile server this test's start talks to */
	protected ProfileServer startProfileServer() throws Exception {
		// Subclasses may return a server set up otherwise, but it must already be started, since
		// stopServers() stops it.
		return new ProfileServer().start();
	}

	/**
	 * serves one connection on the port in the stand-in's place: reads the request, writes the
	 * reply in the pieces given, a moment apart, and hangs up; join it to free the port
	 */
	protected static Thread answerOnce(int port, byte[]... pieces) throws IOException {
		ServerSocket server = new ServerSocket();
		// Reuse lets a test bind the port the profile server had just released, while the old
		// socket may still linger.
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress("127.0.0.1", port));
		Thread thread = new Thread(() -> {
			try (ServerSocket listening = server; Socket client = listening.accept()) {
				// A single read that is not parsed; it only makes the reply wait until the client
				// has sent its request.
				client.getInputStream().read(new byte[4096]);
				for (byte[] piece : pieces) {
					client.getOutputStream().write(piece);
					client.getOutputStream().flush();
					// The pause makes each piece arrive on its own, so the client has to join the
					// segments. The last pause also delays the hang-up.
					Thread.sleep(200);
				}
			} catch (Exception e) {
				// the client went away
			}
		});
		thread.start();
		return thread;
	}

	@After
	public void stopServers() throws Exception {
		listServer.stop();
		profileServer.stop();
	}

	protected static void settle() throws InterruptedException {
		GameLauncher.settle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static List<String> engineLog() {
		return GameLauncher.engineLog();
	}

	/** calls a static as the engine does through JNI, private ones included */
	protected static Object callStatic(Class<?> owner, String name, Object... args) throws Exception {
		// This takes the first declared method with the same name and argument count. Overloads
		// with equal counts are not told apart, and inherited methods are not searched.
		for (Method method : owner.getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				method.setAccessible(true);
				return method.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	protected static AlertDialog latestAlert() {
		// This is null before any dialog is shown, and throws ClassCastException if the latest
		// dialog is not an AlertDialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static void clearEngineLog() {
		// engineLog() is emptied by clearing the captured log.
		ShadowLog.clear();
	}
}
