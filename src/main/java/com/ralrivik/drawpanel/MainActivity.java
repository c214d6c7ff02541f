/*
 * A single-screen drawing pad. Touches build a smoothed Path that is painted onto a transparent
 * stroke bitmap, while a separate bitmap filled with backgroundColor becomes canvasView's
 * background. mergeLayers composites the two layers so they can be saved to external storage or
 * shared. MessageHandler applies pen, eraser and background choices from the popup menus by
 * changing penWidth, penColor, eraserWidth, mode or backgroundColor and rebuilding penPaint. Pen
 * width and colour persist in the Motto preferences across lifecycle callbacks, and start_time
 * there drives an update reminder that ends in worker threads reporting back through handler. Both
 * layers are created lazily by the first startStroke, so the stroke, clear and merge methods
 * depend on hasDrawn being true.
 */
package com.ralrivik.drawpanel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends Activity {

	String startDate;				// 存储小程序第一次打开的日期
	String todayDate;
	Boolean updateDue = false;		// 提醒已经到期

	/**
	 * Preferences file Motto holds start_time, share_size and share_color; it is opened in
	 * onCreate, which the lifecycle savers rely on having run first.
	 */
	SharedPreferences prefs;

	/**
	 * Its background shows the background layer; the eraser turns pixels transparent only in
	 * strokeBitmap.
	 */
	ImageView canvasView;

	/**
	 * Shared by pen and eraser: initPenPaint and initEraserPaint each replace it, so whichever ran
	 * last decides how the next strokes are drawn.
	 */
	private Paint penPaint;
	// 在画笔图层上存储已经画过的笔迹
	private Canvas strokeCanvas;
	/**
	 * Transparent ARGB_8888 layer the size of canvasView, created on the first stroke and replaced
	 * by clearCanvas; strokeCanvas is always recreated together with it.
	 */
	Bitmap strokeBitmap;
	/**
	 * Accumulates every segment of the current stroke; extendStroke and endStroke redraw the whole
	 * path rather than only the newest piece.
	 */
	Path strokePath;
	/**
	 * Built by mergeLayers; the save and share methods compress this bitmap, so the file reflects
	 * the layers as of the last merge.
	 */
	private Bitmap mergedBitmap;		// 合并图层之后的总图片

	/**
	 * Filled with backgroundColor by createBackgroundLayer; mergeLayers uses its size as the size
	 * of the output image.
	 */
	private Bitmap backgroundBitmap;
	private Canvas backgroundCanvas;

	private Paint bitmapPaint;


	// 本程序：1为画笔模式，2为橡皮 模式
	int mode = 1;
	float lastX;   // 上一次点击的x坐标
	float lastY; // 上一次点击的y坐标

	boolean hasDrawn = false;  // 画板里面是否有线条，默认没有，为false

	int defaultStrokeWidth = 5;
	/**
	 * Pen stroke width in pixels, restored from share_size in onCreate when that key holds a
	 * non-zero value.
	 */
	int penWidth = 2;

	int penColor = Color.rgb(90, 90, 90);		// 默认画笔颜色为灰
	int backgroundColor = Color.argb(255, 245, 245, 245); // 默认画板为灰白色

	/**
	 * Eraser stroke width in pixels; it is read only by initEraserPaint and is not persisted.
	 */
	int eraserWidth = 10;


	Button saveButton;
	Button refreshButton;


	Button huabiButton;
	Button colorButton;
	Button xiangpiButton;
	Button addbgButton;
	Button fasongButton;

	/**
	 * HTTP status of the last update probe, or 0 when the request threw; the failure toast reads
	 * it.
	 */
	int responseCode;

	/**
	 * Holds the most recently opened popup; each show method overwrites it, so only that popup is
	 * reachable through this field.
	 */
	PopupWindow popupWindow;

	/**
	 * Points at KJdraw/temp.png; because the name never changes, each share overwrites the
	 * previous image.
	 */
	File tempFile;


	/**
	 * Set by UpdateCheckThread on its worker thread and read by MessageHandler when it handles
	 * message 20.
	 */
	String apkUrl;
	String savePath;


	/**
	 * Created while the activity is constructed on the main thread, so MessageHandler runs there
	 * and may touch views; worker threads reach the UI only by sending it messages.
	 */
	Handler handler = new MessageHandler(this);

	/**
	 * Builds the pen-width menu with four buttons, each given its own listener. The popup is 50 dp
	 * wide and shown 6 dp below the pen button. Making it focusable and giving it a background
	 * drawable with outside touch enabled lets a tap outside or the back key close it.
	 */
	public void showHuabiPopup() {
		View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_huabi, null);
		// The first constructor argument is the content view; setContentView replaces it before
		// the popup is shown.
		popupWindow = new PopupWindow(findViewById(R.id.main_ll), dipToPx(MainActivity.this, 50), LayoutParams.WRAP_CONTENT, false);
		Button item4 = (Button) contentView.findViewById(R.id.bichu04);
		item4.setOnClickListener(new DialogItem4Listener(MainActivity.this));
		Button item2 = (Button) contentView.findViewById(R.id.bichu02);
		item2.setOnClickListener(new DialogItem2Listener(MainActivity.this));
		Button item3 = (Button) contentView.findViewById(R.id.bichu03);
		item3.setOnClickListener(new DialogItem3Listener(MainActivity.this));
		Button item1 = (Button) contentView.findViewById(R.id.bichu01);
		item1.setOnClickListener(new DialogItem1Listener(MainActivity.this));
		popupWindow.setContentView(contentView);

		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		contentView.setOnKeyListener(new MenuKeyListener1(MainActivity.this));

		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu));
		popupWindow.setOutsideTouchable(true);
		// update applies the focus and touch settings made after construction before
		// showAsDropDown displays the popup.
		popupWindow.update();
		popupWindow.showAsDropDown(huabiButton, 0, dipToPx(MainActivity.this, 6));
	}

	public void shareImage(String path) {
		Uri mainUri = Uri.fromFile(new File(path));
		Log.d("share", "uri:" + mainUri);
		// ACTION_SEND为发送，ACTION_VIEW为浏览
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, mainUri);
		intent.setType("image/*");
		startActivity(Intent.createChooser(intent, "分享到"));
	}

	/**
	 * Same construction as showHuabiPopup, but for the seven colour buttons, anchored under
	 * colorButton.
	 */
	public void showColorPopup() {
		View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_color, null);
		popupWindow = new PopupWindow(findViewById(R.id.main_ll), dipToPx(MainActivity.this, 50), LayoutParams.WRAP_CONTENT, false);
		Button item5 = (Button) contentView.findViewById(R.id.color01);
		item5.setOnClickListener(new DialogItem5Listener(MainActivity.this));
		Button item6 = (Button) contentView.findViewById(R.id.color02);
		item6.setOnClickListener(new DialogItem6Listener(MainActivity.this));
		Button item7 = (Button) contentView.findViewById(R.id.color03);
		item7.setOnClickListener(new DialogItem7Listener(MainActivity.this));
		Button item8 = (Button) contentView.findViewById(R.id.color04);
		item8.setOnClickListener(new DialogItem8Listener(MainActivity.this));
		Button item9 = (Button) contentView.findViewById(R.id.color05);
		item9.setOnClickListener(new DialogItem9Listener(MainActivity.this));
		Button item17 = (Button) contentView.findViewById(R.id.color06);
		item17.setOnClickListener(new DialogItem17Listener(MainActivity.this));
		Button item18 = (Button) contentView.findViewById(R.id.color07);
		item18.setOnClickListener(new DialogItem18Listener(MainActivity.this));
		popupWindow.setContentView(contentView);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		contentView.setOnKeyListener(new MenuKeyListener2(MainActivity.this));
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu));
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.showAsDropDown(colorButton, 0, dipToPx(MainActivity.this, 6));
	}

	/**
	 * Same construction, for the three eraser-width buttons under xiangpiButton.
	 */
	public void showXiangpiPopup() {
		View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_xiangpi, null);
		popupWindow = new PopupWindow(findViewById(R.id.main_ll), dipToPx(MainActivity.this, 50), LayoutParams.WRAP_CONTENT, false);

		Button item10 = (Button) contentView.findViewById(R.id.xiangpi01);
		item10.setOnClickListener(new DialogItem10Listener(MainActivity.this));
		Button item11 = (Button) contentView.findViewById(R.id.xiangpi02);
		item11.setOnClickListener(new DialogItem11Listener(MainActivity.this));
		Button item12 = (Button) contentView.findViewById(R.id.xiangpi03);
		item12.setOnClickListener(new DialogItem12Listener(MainActivity.this));
		popupWindow.setContentView(contentView);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		contentView.setOnKeyListener(new MenuKeyListener3(MainActivity.this));
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu));
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.showAsDropDown(xiangpiButton, 0, dipToPx(MainActivity.this, 6));
	}

	/**
	 * Same construction, for the three background-colour buttons under addbgButton.
	 */
	public void showAddbgPopup() {
		View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_addbg, null);
		popupWindow = new PopupWindow(findViewById(R.id.main_ll), dipToPx(MainActivity.this, 50), LayoutParams.WRAP_CONTENT, false);
		Button item13 = (Button) contentView.findViewById(R.id.addbg01);
		item13.setOnClickListener(new DialogItem13Listener(MainActivity.this));
		Button item14 = (Button) contentView.findViewById(R.id.addbg02);
		item14.setOnClickListener(new DialogItem14Listener(MainActivity.this));
		Button item15 = (Button) contentView.findViewById(R.id.addbg03);
		item15.setOnClickListener(new DialogItem15Listener(MainActivity.this));
		popupWindow.setContentView(contentView);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		contentView.setOnKeyListener(new MenuKeyListener4(MainActivity.this));
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu));
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.showAsDropDown(addbgButton, 0, dipToPx(MainActivity.this, 6));
	}

	/**
	 * Same construction with a single clear button, anchored under refreshButton.
	 */
	public void showRefreshPopup() {
		View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_refresh, null);
		popupWindow = new PopupWindow(findViewById(R.id.main_ll), dipToPx(MainActivity.this, 50), LayoutParams.WRAP_CONTENT, false);
		Button item16 = (Button) contentView.findViewById(R.id.refresh01);
		item16.setOnClickListener(new DialogItem16Listener(MainActivity.this));
		popupWindow.setContentView(contentView);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		contentView.setOnKeyListener(new MenuKeyListener5(MainActivity.this));
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu));
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.showAsDropDown(refreshButton, 0, dipToPx(MainActivity.this, 6));
	}

	public static int dipToPx(Context context, float dip) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: with density 2.25, 6 dp is
		// 13.5 and becomes 14.
		return (int) (dip * scale + 0.5f);
	}

	/**
	 * Initiate the object penPaint
	 */
	public void initPenPaint() {
		// A fresh Paint each time, so no eraser Xfermode carries over; the round caps make a tap
		// drawn with drawPoint appear as a round dot.
		penPaint = new Paint();
		penPaint.setAntiAlias(true);
		penPaint.setDither(true);
		penPaint.setColor(penColor);
		penPaint.setStyle(Paint.Style.STROKE);
		penPaint.setStrokeJoin(Paint.Join.ROUND);
		penPaint.setStrokeCap(Paint.Cap.ROUND);
		penPaint.setStrokeWidth(penWidth);
	}

	/**
	 * Initiate the object paint of eraser
	 */

	public void initEraserPaint() {
		// Starts from the same settings as the pen paint before adding the eraser-specific ones
		// below.
		penPaint = new Paint();
		penPaint.setAntiAlias(true);
		penPaint.setDither(true);
		penPaint.setColor(penColor);
		penPaint.setStyle(Paint.Style.STROKE);
		penPaint.setStrokeJoin(Paint.Join.ROUND);
		penPaint.setStrokeCap(Paint.Cap.ROUND);
		penPaint.setAlpha(0);
		// 设置Xfermode,该模式决定了叠图源图像与目标图像时，以什么方式合成图层
		penPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN)); // DST_IN
		penPaint.setColor(Color.TRANSPARENT);

		penPaint.setStrokeWidth(eraserWidth);
	}

	/**
	 * 在canvasView画板上开始绘制笔画
	 *
	 * @param x 手指x坐标
	 * @param y 手指y坐标
	 */
	final void startStroke(float x, float y) {

		// The first touch creates both layers at canvasView's current size, which must already be
		// laid out, because createBitmap rejects a zero width or height.
		if (hasDrawn == false) {  // 当画布上没有内容时
			createBackgroundLayer();  // 首先创建背景部分
			strokeBitmap = Bitmap.createBitmap(canvasView.getWidth(), canvasView
					.getHeight(), Config.ARGB_8888);
			strokeCanvas = new Canvas(strokeBitmap);
			hasDrawn = true;
		}

		// moveTo starts a new contour at the touch point without joining it to the previous one.
		strokePath.moveTo(x, y);    // 画笔移到(x,y)位置
		lastX = x;
		lastY = y;

		// Drawing the single point makes a tap without movement leave a mark the size of the
		// current stroke width.
		strokeCanvas.drawPoint(lastX, lastY, penPaint);

	}

	/**
	 * getResponseCode sends the request and reads the status. Any failure, including a malformed
	 * address, no route, or a call made on the main thread, is printed and yields 0. The call
	 * blocks, so callers run it on a worker thread.
	 */
	final int fetchResponseCode(String urlString) {
		int code = 0;
		try {
			URL url = new URL(urlString);
			HttpURLConnection hc = (HttpURLConnection) url.openConnection();
			code = hc.getResponseCode();
			hc.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}


	/**
	 * 结束绘制
	 */
	final void endStroke() {
		// extendStroke's curves end at midpoints, so this lineTo adds the last half-segment up to
		// the final touch point.
		strokePath.lineTo(lastX, lastY);
		strokeCanvas.drawPath(strokePath, penPaint);

	}


	final void extendStroke(float x, float y) {

		// Quadratic smoothing uses the previous touch as the control point and the midpoint as the
		// end: last (10, 10) and new (20, 30) give a curve ending at (15, 20).
		strokePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
		lastX = x;
		lastY = y;
		strokeCanvas.drawPath(strokePath, penPaint);

	}

	/**
	 * Silences lint's API-level warning for the setBackground call below.
	 */
	@SuppressLint("NewApi")
	final void createBackgroundLayer() {
		// Replaces the old background bitmap outright, so a colour change affects only this layer
		// and leaves the strokes alone.
		backgroundBitmap = Bitmap.createBitmap(canvasView.getWidth(), canvasView
				.getHeight(), Config.ARGB_8888);
		backgroundCanvas = new Canvas(backgroundBitmap);

		// 首先绘制出背景的形状
		backgroundCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		backgroundCanvas.drawColor(backgroundColor);

		Drawable backgroundDrawable = new BitmapDrawable(getResources(),
				backgroundBitmap);
		canvasView.setBackground(backgroundDrawable);
	}


	//刷新canvasView
	final void clearCanvas() {
		// A new empty bitmap replaces the stroke layer, discarding all strokes while the
		// background stays. hasDrawn remains true, so the next startStroke draws into the new
		// strokeCanvas instead of rebuilding the background.
		if (hasDrawn) {    // 如果画板上有内容
			strokeBitmap = Bitmap.createBitmap(
					canvasView.getWidth(), canvasView.getHeight(), Config.ARGB_8888);

			bitmapPaint = new Paint();

			strokeCanvas = new Canvas(strokeBitmap);
			bitmapPaint.setColor(penColor);
			bitmapPaint.setStrokeWidth(penWidth);

			strokeCanvas.drawBitmap(strokeBitmap, new Matrix(), bitmapPaint);

			// Showing the empty layer makes the old strokes disappear immediately.
			canvasView.setImageBitmap(strokeBitmap);

		} else {
			Toast.makeText(this, "画板已经很干净了哟", Toast.LENGTH_LONG).show();
		}

	}

	//调用此方法来检测外存储卡是否已挂载 如果外存储已经挂在，返回true，否则返回false
	final boolean isExternalStorageMounted() {
		String status = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so read-only media are reported as not mounted.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager)

				getSystemService(Context.CONNECTIVITY_SERVICE);

		// No active network returns null and is treated as unavailable; otherwise the availability
		// flag of the active network decides.
		return cm.getActiveNetworkInfo() != null ? cm.getActiveNetworkInfo().isAvailable() : false;
	}

	public String getTodayDate() {
		Date date = new Date();
		// Uses local yyyy-MM-dd, the same format that start_time stores and daysBetween parses.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = sdf.format(date);
		return dateString;
	}

	/**
	 * 计算两个日期之间相差的天数
	 *
	 * @param smdate 较小的时间
	 * @param bdate  较大的时间
	 * @return 相差天数
	 */
	public static long daysBetween(String smdate, String bdate) {
		// Both strings are parsed to local midnight and the gap is divided by 86,400,000 ms,
		// truncating: dates four days apart give 345,600,000 / 86,400,000 = 4. Reversed arguments
		// give a negative count, and unparseable input returns 0.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long betweenDays = 0L;
		try {
			Date smDate = sdf.parse(smdate);
			Date bDate = sdf.parse(bdate);
			long time2 = bDate.getTime();
			long time1 = smDate.getTime();
			long diff = time2 - time1;
			betweenDays = diff / (1000 * 60 * 60 * 24);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return betweenDays;
	}

	public void checkForUpdate() {
		// Hands this activity to TrialChecker; onCreate calls this only when a network is
		// available and updateDue is set.
		new TrialChecker(MainActivity.this).start();

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// 初始化操作
		canvasView = (ImageView) findViewById(R.id.iv);
		saveButton = (Button) findViewById(R.id.bt_save);
		refreshButton = (Button) findViewById(R.id.bt_refresh);
		huabiButton = (Button) findViewById(R.id.bt_huabi);
		colorButton = (Button) findViewById(R.id.bt_coclor);
		xiangpiButton = (Button) findViewById(R.id.bt_xiangpi);
		addbgButton = (Button) findViewById(R.id.bt_addbg);
		fasongButton = (Button) findViewById(R.id.bt_fasong);

		// 0 is the default for a missing key and also means unset here, so a stored width of 0 or
		// a fully transparent colour of 0 is never restored.
		prefs = getSharedPreferences("Motto", MODE_PRIVATE);
		String beginDate = prefs.getString("start_time", "");
		int penWidthInspf = prefs.getInt("share_size", 0);
		int penColorInspf = prefs.getInt("share_color", 0);
		// A stored start date means the reminder is counting: a gap of 4 days marks an update as
		// due, while 3 does not.
		if (beginDate != null && !"".equals(beginDate)) {
			startDate = beginDate;
			todayDate = getTodayDate();
			long days = daysBetween(startDate, todayDate);
			if(days > 3) {
				updateDue = true;
			}
			System.out.println("days间隔：：" + days);
		} else {
			// 第一次运行程序时，将SharedPreferences文件里面的start_time设置为程序首次打开的日期
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("start_time", getTodayDate());
			editor.commit();

			System.out.println("初始start_time：：" + getTodayDate());
		}

		// On first run, or whenever the stored value is 0, the current default is written so the
		// key exists.
		if (penWidthInspf != 0) {
			penWidth = penWidthInspf;
		} else {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("share_size", penWidth);
			editor.commit();
		}

		if (penColorInspf != 0) {
			penColor = penColorInspf;
		} else {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("share_color", penColor);
			editor.commit();
		}


		huabiButton.setOnClickListener(new HuabiClickListener(MainActivity.this));
		colorButton.setOnClickListener(new ColorClickListener(MainActivity.this));
		xiangpiButton.setOnClickListener(new XiangpiClickListener(MainActivity.this));
		addbgButton.setOnClickListener(new AddbgClickListener(MainActivity.this));
		fasongButton.setOnClickListener(new ExportClickListener(MainActivity.this));

		// 当点击画布上的保存按钮
		saveButton.setOnClickListener(new SaveClickListener(MainActivity.this));
		refreshButton.setOnClickListener(new RefreshClickListener(MainActivity.this));


		// Runs after the preferences are read, so the restored width and colour go into the first
		// pen paint.
		initPenPaint();
		canvasView.setOnTouchListener(new DrawTouchListener(MainActivity.this));

		// checkForUpdate runs only when a connection exists and the reminder is due.
		if (isNetworkAvailable() && updateDue == true) {
			checkForUpdate();
		}

	}


	protected void onDestroy() {
		super.onDestroy();
		// 在应用程序退出之前，将画笔宽度和颜色记录到SharedPreferences
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("share_color", penColor);
		editor.putInt("share_size", penWidth);
		editor.commit();
	}

	/**
	 * Saving on pause keeps the choices even if the process is later killed without onDestroy
	 * running.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("share_color", penColor);
		editor.putInt("share_size", penWidth);
		editor.commit();
	}

	@Override
	protected void onResume() {
		// Writes the same two keys as onPause, using the current values when the screen comes
		// back.
		super.onResume();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("share_color", penColor);
		editor.putInt("share_size", penWidth);
		editor.commit();
	}


	public String getTimestamp() {
		// 创建日期对象
		Date date = new Date();
		// Produces a 17-digit string (hh is the 12-hour hour) that keeps saved file names distinct
		// per millisecond.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmssSSS");
		String timestampString = sdf.format(date);
		// 返回文件名所用的时间串
		return timestampString;
	}

	// 得到图形化Android手机剩余存储空间的方法
	public long getFreeSpaceMb() {
		File sdcard = Environment.getExternalStorageDirectory();
		String sdcardPath = sdcard.getPath();

		StatFs statFs = new StatFs(sdcardPath);
		// Both values are held as long before multiplying, so large storage does not overflow int:
		// 25,600 blocks of 4,096 bytes is 104,857,600 bytes, or 100 MB, and any remainder below a
		// whole MB is dropped.
		long blockSize = statFs.getBlockSize();
		long availableBlocks = statFs.getAvailableBlocks();
		return availableBlocks * blockSize / 1024 / 1024;
	}

	/*
	 * 保存绘图到外部sdcard
	 */
	public void saveImageToGallery() {    // 此方法用于保存绘图到外部sdcard
		// hasDrawn only guarantees that the layers exist; the PNG comes from mergedBitmap.
		// mergeLayers must have run since the last stroke, and if it never ran the null bitmap
		// throws into the catch below, which reports a failed save.
		if (hasDrawn) {


			try {
				// If the folder cannot be created, opening the output stream throws and the catch
				// below reports the failure.
				File file = new File(Environment.getExternalStorageDirectory() + "/KJdraw");
				if (!file.exists()) { // 如果没有KJdraw文件夹
					file.mkdir();
				}

				File outFile = new File(Environment.getExternalStorageDirectory()
						+ "/KJdraw/", "KJ-" + getTimestamp() + ".png");
				FileOutputStream fos = new FileOutputStream(outFile);
				try {
					mergedBitmap.compress(CompressFormat.PNG, 100, fos);
				} finally {
					fos.close();
				}

				Toast.makeText(MainActivity.this, "成功保存到KJdraw目录", Toast.LENGTH_LONG).show();

			} catch (Exception e) {
				Toast.makeText(MainActivity.this, "保存图片失败", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}

			// A separate try means a failed broadcast is only logged and cannot replace the
			// success toast already shown.
			try {
				// 刷新系统图库
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MEDIA_MOUNTED);
				intent.setData(Uri.fromFile(Environment
						.getExternalStorageDirectory()));
				sendBroadcast(intent);


			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "画完再保存呗", Toast.LENGTH_LONG).show();
		}
	}

	public void prepareShareImage() {    // 此方法用于保存绘图到外部sdcard
		// Works like saving but always writes KJdraw/temp.png and shows no toast on success;
		// tempFile keeps the written location.
		if (hasDrawn) {


			try {
				File file = new File(Environment.getExternalStorageDirectory() + "/KJdraw");
				if (!file.exists()) { // 如果没有KJdraw文件夹
					file.mkdir();
				}

				tempFile = new File(Environment.getExternalStorageDirectory()
						+ "/KJdraw/", "temp.png");
				FileOutputStream fos = new FileOutputStream(tempFile);
				try {
					mergedBitmap.compress(CompressFormat.PNG, 100, fos);
				} finally {
					fos.close();
				}

			} catch (Exception e1) {

				Toast.makeText(MainActivity.this, "发送图片有误", Toast.LENGTH_LONG).show();
				e1.printStackTrace();
			}

			try {
				// 刷新系统图库
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MEDIA_MOUNTED);
				intent.setData(Uri.fromFile(Environment
						.getExternalStorageDirectory()));
				sendBroadcast(intent);


			} catch (Exception e2) {

				e2.printStackTrace();
			}
		} else {
			Toast.makeText(this, "画完再分享呗", Toast.LENGTH_LONG).show();
		}
	}

	public void mergeLayers() {
		// Needs both layers, so at least one startStroke must have run. The output takes the
		// background's size, and strokes are drawn over it with default source-over blending, so
		// erased areas show the background colour.
		int width = backgroundBitmap.getWidth();
		int height = backgroundBitmap.getHeight();
		mergedBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);

		Canvas canvas = new Canvas(mergedBitmap);

		canvas.drawBitmap(backgroundBitmap, new Matrix(), null);
		canvas.drawBitmap(strokeBitmap, 0, 0, null);

	}

	/**
	 * Offers a fixed text string through an ACTION_SEND chooser.
	 */
	public void shareText(View view) {
		// 1.创建Intent
		Intent intent = new Intent();
		// 2.设置动作
		intent.setAction(Intent.ACTION_SEND);
		// 3.指定分享的数据类型
		String str = "This is my Share text.";
		intent.putExtra(Intent.EXTRA_TEXT, str);
		intent.setType("text/plain");
		// 4.开启Activity
		startActivity(Intent.createChooser(intent, "分享到"));
	}

	// 提醒更新dialog
	public void showUpdateDialog() {
		// Needs this activity as its context and the main thread; MessageHandler calls it for
		// message 21.
		Builder builder = new Builder(this);
		builder.setTitle("有新版本可以升级");
		builder.setPositiveButton("开始更新", new UpdateConfirmListener(MainActivity.this));
		builder.setNegativeButton("取    消", new UpdateCancelListener(MainActivity.this));
		AlertDialog update = builder.create();
		update.show();
	}

	// 开始下载APK
	public void startApkDownload() {
		// The thread first only probes the download address; the download itself starts in
		// MessageHandler on message 20.
		Thread updateThread = new UpdateCheckThread(MainActivity.this);
		updateThread.start();
	}

}
