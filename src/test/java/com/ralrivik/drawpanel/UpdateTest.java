package com.ralrivik.drawpanel;

import static com.ralrivik.drawpanel.BoardTest.idle;
import static com.ralrivik.drawpanel.BoardTest.launch;
import static com.ralrivik.drawpanel.BoardTest.storage;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.ralrivik.drawpanel.server.VersionChecker;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The update reminder and download. stubs/hosts points the app's two servers at 127.0.0.1:80, where each test
 * serves its own release; the update dialog and download tests leave the serving to the stand-in in stubs/ where it
 * already runs.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	HttpServer server;
	/**
	 * Every handler reads these fields on each request, so a test can change them before serve()
	 * or between requests, as the last part of the error test does.
	 */
	String versionName = "9.9";
	int apkStatus = 200;
	boolean apkChunked = false;
	/**
	 * volatile because the server's thread increments it while the test thread reads it.
	 */
	volatile int apkRequests = 0;

	/**
	 * Binding port 80 throws BindException if the port is already taken; the server is stopped
	 * after every test to free it again.
	 */
	void serve() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		// A notice on several lines, as a server may send it.
		server.createContext("/app/tongzhi.php", ex -> answer(ex, 200, "[{\"id\":\"7\",\n\"ProductName\":\"drawpanel\",\n"
				+ "\"VersionCode\":\"2\",\n\"VersionName\":\"" + versionName + "\"}]\n", false));
		server.createContext("/app/drawpanel.apk", ex -> {
			apkRequests++;
			answer(ex, apkStatus, "PK\3\4 a release of the app", apkChunked);
		});
		server.start();
	}

	void serveUnlessTheStandInRuns() throws IOException {
		try {
			serve();
		} catch (BindException e) {
			// Leaving server null makes stop() skip it, and requests then go to whichever server
			// holds the port, so these tests cannot set the version or count requests.
			server = null;
		}
	}

	/**
	 * The request body is drained before replying. A length of 0 makes the reply chunked with no
	 * Content-Length. Otherwise body.length() is the exact byte count, because ISO-8859-1 writes
	 * one byte per char.
	 */
	static void answer(HttpExchange ex, int status, String body, boolean chunked) throws IOException {
		ex.getRequestBody().readAllBytes();
		ex.sendResponseHeaders(status, chunked ? 0 : body.length());
		ex.getResponseBody().write(body.getBytes("ISO-8859-1"));
		ex.close();
	}

	@After
	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	/**
	 * Polls at most 400 times, 50 ms apart, or about 20 s. Each round idles the main looper so
	 * that results posted from background threads are delivered before the next check.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("timed out", i < 400);
			Thread.sleep(50);
			idle();
		}
	}

	/** Starts the app with `start_time` more than three days old, the device's own state. */
	static MainActivity startDue() {
		// commit is synchronous, so the old date is stored before the launch reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("Motto", 0).edit().putString("start_time", "2026-01-01").commit();
		return launch().get();
	}

	static AlertDialog updateDialog() throws InterruptedException {
		// Waits for any alert dialog, then requires the update title so that an unrelated dialog
		// fails the test.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有新版本可以升级", shadowOf(dialog).getTitle());
		return dialog;
	}

	static void click(AlertDialog dialog, int button) {
		// Idling after the click runs whatever the button's handler posted to the main thread.
		dialog.getButton(button).performClick();
		idle();
	}

	@Test
	public void oldStartTimeAndANewerReleaseShowTheUpdateDialog() throws Exception {
		serveUnlessTheStandInRuns();
		startDue();
		assertTrue(updateDialog().isShowing());
	}

	/**
	 * Needs its own server because the served version must be 1.0. The dialog check comes only
	 * after start_time has moved, so the comparison has finished.
	 */
	@Test
	public void releaseThatIsNotNewerMovesStartTimeToToday() throws Exception {
		versionName = "1.0";
		serve();
		MainActivity a = startDue();
		waitFor(() -> a.getTodayDate().equals(a.prefs.getString("start_time", "")));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * start_time moves to today as soon as the update is accepted, before the download ends. The
	 * file is compared with a fresh fetch of the same URL, so the check holds whichever server
	 * answers.
	 */
	@Test
	public void startUpdateDownloadsTheApkAndStartsItsInstaller() throws Exception {
		serveUnlessTheStandInRuns();
		storage(Environment.MEDIA_MOUNTED, 100);
		MainActivity a = startDue();
		click(updateDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(a.getTodayDate(), a.prefs.getString("start_time", ""));
		waitFor(() -> "文件下载完成".equals(ShadowToast.getTextOfLatestToast()));
		File apk = new File(Environment.getExternalStorageDirectory(), "KJdraw/drawpanel.apk");
		byte[] served = new URL("http://updates.example/app/drawpanel.apk").openStream().readAllBytes();
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	/**
	 * The steps share one activity. The 404 toast carries the status code, and exactly one APK
	 * request is made.
	 */
	@Test
	public void updateStopsOnAServerErrorTooLittleStorageOrCancel() throws Exception {
		apkStatus = 404;
		serve();
		storage(Environment.MEDIA_MOUNTED, 100);
		MainActivity a = startDue();
		click(updateDialog(), AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> "网络连接异常404".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, apkRequests);

		storage(Environment.MEDIA_MOUNTED, 50);
		// start_time is set back before each showUpdateDialog, so the later assertion proves that
		// this path writes today's date again.
		a.prefs.edit().putString("start_time", "2026-01-01").commit();
		a.showUpdateDialog();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(ShadowToast.showedToast("存储空间不足或不可用"));
		// A storage refusal shows two toasts, the refusal and then the free megabytes, and makes
		// no request: apkRequests stays 1 through both refusals.
		assertEquals("剩余存储空间是50", ShadowToast.getTextOfLatestToast());
		assertEquals(a.getTodayDate(), a.prefs.getString("start_time", ""));

		storage(Environment.MEDIA_MOUNTED, 100);
		a.prefs.edit().putString("start_time", "2026-01-01").commit();
		a.showUpdateDialog();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(a.getTodayDate(), a.prefs.getString("start_time", ""));
		// The fixed wait gives a wrongly started download time to make a request or a file before
		// the checks.
		Thread.sleep(500);
		idle();
		assertEquals(1, apkRequests);
		assertFalse(new File(Environment.getExternalStorageDirectory(), "KJdraw/drawpanel.apk").exists());

		// A release sent with no length: the download stops with a toast, and its progress notification goes.
		apkStatus = 200;
		apkChunked = true;
		a.showUpdateDialog();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		// The toast text ends with a space and must match exactly.
		waitFor(() -> "文件下载失败：无法获知文件大小 ".equals(ShadowToast.getTextOfLatestToast()));
		Thread.sleep(500);
		idle();
		// After the failed download, no notification of any kind may remain.
		assertTrue(shadowOf(a.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
	}

	/**
	 * Only a strictly greater VersionName counts as newer; equal or lower is not. An empty notice,
	 * a notice with only VersionName, or a three-part VersionName all give false.
	 */
	@Test
	public void versionCheckerFindsOnlyANewerVersionName() {
		VersionChecker checker = new VersionChecker();
		String notice = "[{\"id\":\"7\",\"ProductName\":\"drawpanel\",\"VersionCode\":\"2\",\"VersionName\":\"1.1\"}]";
		assertTrue(checker.isNewerVersion("1.0", notice));
		assertFalse(checker.isNewerVersion("1.1", notice));
		assertFalse(checker.isNewerVersion("1.2", notice));
		assertFalse(checker.isNewerVersion("1.0", ""));
		assertFalse(checker.isNewerVersion("1.0", "[{\"VersionName\":\"2.0\"}]"));
		assertFalse(checker.isNewerVersion("1.0", notice.replace("1.1", "1.1.2")));
	}
}
