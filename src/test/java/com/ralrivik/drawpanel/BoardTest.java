/*
 * Robolectric tests that launch MainActivity as the launcher would and drive it mostly through its
 * buttons, popups and dispatched touch events. They check the results in pixels of strokeBitmap
 * and the canvas background, in the Motto preferences, in toasts and in started intents. The
 * static helpers are shared with UpdateTest: launch gives a fully set-up activity, pick opens a
 * popup and clicks one of its items, stroke draws one horizontal line, and storage fakes external
 * storage state and free space before save, share or the update reads them.
 */
package com.ralrivik.drawpanel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Drawing, the popups, save, share and the pen settings, started from the launcher as a user would. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {

	/**
	 * The launcher intent makes the start look like a user's. setup() runs create, start, resume
	 * and makes the activity visible, so views are laid out and the canvas has a size before any
	 * touch.
	 */
	static ActivityController<MainActivity> launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	/**
	 * Runs everything queued on the main looper, so posted work such as a popup dismissal or a
	 * toast has taken effect before the next assertion.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens a popup with its toolbar button and clicks one of its items. */
	static void pick(Button toolbarButton, int item) {
		toolbarButton.performClick();
		MainActivity a = (MainActivity) toolbarButton.getContext();
		assertTrue(a.popupWindow.isShowing());
		a.popupWindow.getContentView().findViewById(item).performClick();
		// The popup's closing is checked only after queued work has run, so a dismissal posted by
		// the item click still counts.
		idle();
		assertFalse(a.popupWindow.isShowing());
	}

	static void touch(MainActivity a, int action, float x, float y) {
		// Down time and event time are both 0 and meta state is 0. The event goes through
		// dispatchTouchEvent, so the canvas's own touch handling sees it as it would see a real
		// finger.
		a.canvasView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** A horizontal stroke from (20, y) to (200, y). */
	static void stroke(MainActivity a, float y) {
		// The middle move lands exactly on x 110, which is where the tests sample pixels to hit
		// the stroke's centre line.
		touch(a, MotionEvent.ACTION_DOWN, 20, y);
		touch(a, MotionEvent.ACTION_MOVE, 110, y);
		touch(a, MotionEvent.ACTION_MOVE, 200, y);
		touch(a, MotionEvent.ACTION_UP, 200, y);
	}

	static int shownColor(View v) {
		// Expects a BitmapDrawable background and takes its top-left pixel as the colour shown.
		// Any other drawable fails with a ClassCastException.
		return ((BitmapDrawable) v.getBackground()).getBitmap().getPixel(0, 0);
	}

	static void storage(String state, long availableMb) {
		ShadowEnvironment.setExternalStorageState(state);
		// Converts megabytes to 4096-byte blocks, e.g. 100 MB gives 104857600 / 4096 = 25600
		// blocks. Free and available are set to that count, and the total to twice it. Across
		// these tests 51 MB is accepted and 50 MB refused.
		long blocks = availableMb * 1024 * 1024 / 4096;
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), (int) blocks * 2, (int) blocks, (int) blocks);
	}

	static Intent chosen(MainActivity a) {
		// Consumes the next started activity and requires it to be a chooser that wraps an
		// ACTION_SEND intent in EXTRA_INTENT. It fails with a NullPointerException if nothing was
		// started.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	/**
	 * HUABI_YES and XIANGPI_YES are what a toolbar button shows while its mode is active, HUABI
	 * and XIANGPI while it is not. Mode 1 pairs HUABI_YES with XIANGPI; mode 2 pairs HUABI with
	 * XIANGPI_YES.
	 */
	static final int HUABI_YES = Color.rgb(129, 212, 250), HUABI = Color.rgb(215, 204, 200);
	static final int XIANGPI_YES = Color.rgb(255, 204, 128), XIANGPI = Color.rgb(224, 224, 224);

	/**
	 * getInt is given the default 0, so a missing share_size or share_color fails the test instead
	 * of passing on a default. The first launch must store width 2 and colour (90, 90, 90).
	 */
	@Test
	public void startShowsTheBoardAndStoresTheFirstDay() {
		MainActivity a = launch().get();
		int[] ids = { R.id.bt_save, R.id.bt_refresh, R.id.bt_huabi, R.id.bt_coclor, R.id.bt_xiangpi, R.id.bt_addbg, R.id.bt_fasong };
		for (int id : ids) {
			assertTrue(a.findViewById(id).isShown());
		}
		assertTrue(a.canvasView.isShown() && a.canvasView.getWidth() > 0 && a.canvasView.getHeight() > 0);
		SharedPreferences prefs = a.getSharedPreferences("Motto", 0);
		assertEquals(a.getTodayDate(), prefs.getString("start_time", ""));
		assertEquals(2, prefs.getInt("share_size", 0));
		assertEquals(Color.rgb(90, 90, 90), prefs.getInt("share_color", 0));
	}

	/**
	 * Strokes go onto a transparent strokeBitmap shown as the canvas drawable, while the
	 * background colour lives in the view background. A point 50 px off the line therefore stays
	 * transparent.
	 */
	@Test
	public void strokeIsDrawnInPenColourOverTheBackground() {
		MainActivity a = launch().get();
		stroke(a, 100);
		assertSame(a.strokeBitmap, ((BitmapDrawable) a.canvasView.getDrawable()).getBitmap());
		assertEquals(Color.rgb(90, 90, 90), a.strokeBitmap.getPixel(110, 100));
		assertEquals(Color.TRANSPARENT, a.strokeBitmap.getPixel(110, 150));
		assertEquals(Color.argb(255, 245, 245, 245), shownColor(a.canvasView));
		pick(a.huabiButton, R.id.bichu04);
		// bichu04 sets width 50, so y 220, 20 px from the centre line, must fall inside the 25 px
		// half-width.
		stroke(a, 200);
		assertEquals(Color.rgb(90, 90, 90), a.strokeBitmap.getPixel(110, 220));
	}

	@Test
	public void penWidthItemsSetWidthAndPenMode() {
		MainActivity a = launch().get();
		int[] items = { R.id.bichu01, R.id.bichu02, R.id.bichu03, R.id.bichu04 };
		int[] widths = { 2, 5, 20, 50 };
		for (int i = 0; i < items.length; i++) {
			// Switching to the eraser first makes each width pick prove that it also puts the
			// board back into pen mode 1.
			pick(a.xiangpiButton, R.id.xiangpi01);
			pick(a.huabiButton, items[i]);
			assertEquals(widths[i], a.penWidth);
			assertEquals(1, a.mode);
			assertEquals(HUABI_YES, shownColor(a.huabiButton));
			assertEquals(XIANGPI, shownColor(a.xiangpiButton));
		}
	}

	/**
	 * Each colour pick follows an eraser pick, so choosing a colour must also return to mode 1.
	 * The final stroke uses the last colour, color07.
	 */
	@Test
	public void colourItemsSetThePenColour() {
		MainActivity a = launch().get();
		int[] items = { R.id.color01, R.id.color02, R.id.color03, R.id.color04, R.id.color05, R.id.color06, R.id.color07 };
		int[] colours = { Color.BLACK, Color.rgb(90, 90, 90), Color.rgb(220, 60, 20), Color.rgb(250, 160, 40),
				Color.rgb(240, 210, 40), Color.rgb(110, 175, 25), Color.rgb(35, 125, 220) };
		for (int i = 0; i < items.length; i++) {
			pick(a.xiangpiButton, R.id.xiangpi01);
			pick(a.colorButton, items[i]);
			assertEquals(colours[i], a.penColor);
			assertEquals(1, a.mode);
		}
		stroke(a, 100);
		assertEquals(Color.rgb(35, 125, 220), a.strokeBitmap.getPixel(110, 100));
	}

	/**
	 * The eraser widths in item order are 50, 30 and 20, and every eraser item sets mode 2.
	 */
	@Test
	public void eraserRubsOutStrokes() {
		MainActivity a = launch().get();
		int[] items = { R.id.xiangpi01, R.id.xiangpi02, R.id.xiangpi03 };
		int[] widths = { 50, 30, 20 };
		for (int i = 0; i < items.length; i++) {
			pick(a.xiangpiButton, items[i]);
			assertEquals(widths[i], a.eraserWidth);
			assertEquals(2, a.mode);
			assertEquals(HUABI, shownColor(a.huabiButton));
			assertEquals(XIANGPI_YES, shownColor(a.xiangpiButton));
		}
		pick(a.huabiButton, R.id.bichu03);
		stroke(a, 100);
		stroke(a, 200);
		// With eraser width 50 and half-width 25, redrawing the y 100 line clears it, while the
		// line at y 200, 100 px away, is untouched.
		pick(a.xiangpiButton, R.id.xiangpi01);
		stroke(a, 100);
		assertEquals(Color.TRANSPARENT, a.strokeBitmap.getPixel(110, 100));
		assertEquals(Color.rgb(90, 90, 90), a.strokeBitmap.getPixel(110, 200));
	}

	/**
	 * Each background item repaints the canvas view background in its colour: addbg01 (30, 30,
	 * 30), addbg02 GRAY, addbg03 WHITE.
	 */
	@Test
	public void backgroundItemsRedrawTheBackgroundLayer() {
		MainActivity a = launch().get();
		int[] items = { R.id.addbg01, R.id.addbg02, R.id.addbg03 };
		int[] colours = { Color.rgb(30, 30, 30), Color.GRAY, Color.WHITE };
		for (int i = 0; i < items.length; i++) {
			pick(a.addbgButton, items[i]);
			assertEquals(colours[i], shownColor(a.canvasView));
		}
	}

	/**
	 * On an empty board, clearing only shows a toast. After a stroke and a switch to the eraser,
	 * clearing empties what is shown and also switches back to pen mode with the pen button
	 * highlighted.
	 */
	@Test
	public void clearRemovesStrokesOrSaysTheBoardIsClean() {
		MainActivity a = launch().get();
		pick(a.refreshButton, R.id.refresh01);
		assertEquals("画板已经很干净了哟", ShadowToast.getTextOfLatestToast());
		stroke(a, 100);
		pick(a.xiangpiButton, R.id.xiangpi01);
		pick(a.refreshButton, R.id.refresh01);
		// The shown drawable is read here instead of strokeBitmap, so the check covers whatever
		// bitmap the canvas displays after clearing.
		Bitmap shown = ((BitmapDrawable) a.canvasView.getDrawable()).getBitmap();
		assertEquals(Color.TRANSPARENT, shown.getPixel(110, 100));
		assertEquals(1, a.mode);
		assertEquals(HUABI_YES, shownColor(a.huabiButton));
	}

	/**
	 * The saved PNG flattens the background under the strokes. A stroke pixel has the pen colour,
	 * and a pixel off the stroke has the addbg01 background instead of being transparent.
	 */
	@Test
	public void saveWritesBackgroundAndStrokesToKJdraw() {
		MainActivity a = launch().get();
		storage(Environment.MEDIA_MOUNTED, 100);
		pick(a.addbgButton, R.id.addbg01);
		stroke(a, 100);
		a.saveButton.performClick();
		assertEquals("成功保存到KJdraw目录", ShadowToast.getTextOfLatestToast());
		File[] saved = new File(Environment.getExternalStorageDirectory(), "KJdraw").listFiles();
		assertEquals(1, saved.length);
		// Exactly one file is written, named KJ- followed by 17 digits and .png.
		assertTrue(saved[0].getName().matches("KJ-\\d{17}\\.png"));
		Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(Color.rgb(90, 90, 90), png.getPixel(110, 100));
		assertEquals(Color.rgb(30, 30, 30), png.getPixel(110, 150));
	}

	/**
	 * The "nothing drawn" check comes first for both save and share, even with enough storage.
	 * With a stroke, 50 MB free or unmounted storage is refused.
	 */
	@Test
	public void saveAndShareRefuseWithNothingDrawnOrTooLittleStorage() {
		MainActivity a = launch().get();
		storage(Environment.MEDIA_MOUNTED, 100);
		a.saveButton.performClick();
		assertEquals("你还没有画哟", ShadowToast.getTextOfLatestToast());
		a.fasongButton.performClick();
		assertEquals("你还没有画哟", ShadowToast.getTextOfLatestToast());
		stroke(a, 100);
		storage(Environment.MEDIA_MOUNTED, 50);
		a.saveButton.performClick();
		assertEquals("存储空间不足或不可用", ShadowToast.getTextOfLatestToast());
		storage(Environment.MEDIA_UNMOUNTED, 100);
		a.fasongButton.performClick();
		assertEquals("存储空间不足或不可用", ShadowToast.getTextOfLatestToast());
		// A refused share starts no chooser, and a refused save creates no KJdraw folder.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "KJdraw").exists());
	}

	@Test
	public void sharePictureSendsTheTempFile() {
		MainActivity a = launch().get();
		storage(Environment.MEDIA_MOUNTED, 51);
		stroke(a, 100);
		a.fasongButton.performClick();
		File temp = new File(Environment.getExternalStorageDirectory(), "KJdraw/temp.png");
		assertEquals(Color.rgb(90, 90, 90), BitmapFactory.decodeFile(temp.getPath()).getPixel(110, 100));
		Intent send = chosen(a);
		assertEquals("image/*", send.getType());
		assertEquals(Uri.fromFile(temp), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void shareTextFromTheLayout() {
		MainActivity a = launch().get();
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, "分享文字", View.FIND_VIEWS_WITH_TEXT);
		// The button is found by its visible text; get(0) fails if the layout shows no such text.
		found.get(0).performClick();
		Intent send = chosen(a);
		assertEquals("text/plain", send.getType());
		assertEquals("This is my Share text.", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void menuKeyClosesTheShowingPopup() {
		MainActivity a = launch().get();
		a.huabiButton.performClick();
		idle();
		View popupRoot = a.popupWindow.getContentView().getRootView();
		// The key goes to the popup's own root view, not to the activity, so the popup's key
		// handling alone must close it.
		popupRoot.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertFalse(a.popupWindow.isShowing());
	}

	/**
	 * Only the Motto preferences carry over between the two launches. The old activity is fully
	 * destroyed before the second one starts.
	 */
	@Test
	public void penSettingsSurviveARestart() {
		ActivityController<MainActivity> first = launch();
		pick(first.get().huabiButton, R.id.bichu03);
		pick(first.get().colorButton, R.id.color03);
		first.pause().stop().destroy();
		MainActivity a = launch().get();
		assertEquals(20, a.penWidth);
		assertEquals(Color.rgb(220, 60, 20), a.penColor);
		stroke(a, 100);
		// y 108 is 8 px off the line and inside the 10 px half-width of width 20, so the restored
		// width, not only the colour, is in effect.
		assertEquals(Color.rgb(220, 60, 20), a.strokeBitmap.getPixel(110, 108));
	}

	@Test
	public void daysBetweenCountsWholeDays() {
		// The first pair spans the end of a 28-day February, which makes four whole days. A
		// reversed order gives a negative count, and an empty first date gives 0 instead of an
		// exception.
		assertEquals(4, MainActivity.daysBetween("2026-02-26", "2026-03-02"));
		assertEquals(-1, MainActivity.daysBetween("2026-01-02", "2026-01-01"));
		assertEquals(0, MainActivity.daysBetween("", "2026-01-01"));
	}
}
