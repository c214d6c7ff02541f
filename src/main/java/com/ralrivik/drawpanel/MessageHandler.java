/*
 * Dispatches integer message codes to changes in the activity's drawing state and UI, on the
 * thread that created it, which is the activity's main thread. Codes 1 to 4 choose pen widths; 5
 * to 9, 17 and 18 choose pen colours; 10 to 12 choose eraser widths; 13 to 15 choose background
 * colours; 16 clears the strokes; and 19 to 21 drive the update flow. Each pen or eraser case sets
 * its field before calling initPenPaint or initEraserPaint, because those methods read the fields
 * when they build penPaint. Unknown codes fall through to default and do nothing.
 */
package com.ralrivik.drawpanel;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ralrivik.drawpanel.update.UpdateDownloader;

class MessageHandler extends Handler {
    final MainActivity activity;

    MessageHandler(MainActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            // Width presets 1 to 4 set 2, 5, 20 and 50 px. Each also returns to pen mode and swaps
            // the two button images so the pen shows as selected. penColor is kept because
            // initPenPaint reads both fields.
            case 1:
                activity.mode = 1;
                activity.penWidth = 2;
                activity.initPenPaint();
                activity.huabiButton.setBackgroundResource(R.drawable.huabi_yes);
                activity.xiangpiButton.setBackgroundResource(R.drawable.xiangpi);
                break;
            case 2:
                activity.mode = 1;
                activity.penWidth = 5;
                activity.initPenPaint();
                activity.huabiButton.setBackgroundResource(R.drawable.huabi_yes);
                activity.xiangpiButton.setBackgroundResource(R.drawable.xiangpi);
                break;
            case 3:
                activity.mode = 1;
                activity.penWidth = 20;
                activity.initPenPaint();
                activity.huabiButton.setBackgroundResource(R.drawable.huabi_yes);
                activity.xiangpiButton.setBackgroundResource(R.drawable.xiangpi);
                break;
            case 4:
                activity.mode = 1;
                activity.penWidth = 50;
                activity.initPenPaint();
                activity.huabiButton.setBackgroundResource(R.drawable.huabi_yes);
                activity.xiangpiButton.setBackgroundResource(R.drawable.xiangpi);
                break;
            // Colour presets set mode back to 1 and rebuild the pen paint, so choosing a colour
            // while erasing switches to the pen and keeps the current penWidth.
            case 5:
                activity.mode = 1;
                activity.penColor = Color.BLACK;
                activity.initPenPaint();
                activity.huabiButton.setBackgroundResource(R.drawable.huabi_yes);
                activity.xiangpiButton.setBackgroundResource(R.drawable.xiangpi);
                break;
            case 6:
                activity.mode = 1;
                activity.penColor = Color.rgb(90, 90, 90);
                activity.initPenPaint();
                activity.huabiButton.setBackgroundResource(R.drawable.huabi_yes);
                activity.xiangpiButton.setBackgroundResource(R.drawable.xiangpi);
                break;
            case 7:
                activity.mode = 1;
                activity.penColor = Color.rgb(220, 60, 20);
                activity.initPenPaint();
                activity.huabiButton.setBackgroundResource(R.drawable.huabi_yes);
                activity.xiangpiButton.setBackgroundResource(R.drawable.xiangpi);
                break;
            case 8:
                activity.mode = 1;
                activity.penColor = Color.rgb(250, 160, 40);
                activity.initPenPaint();
                activity.huabiButton.setBackgroundResource(R.drawable.huabi_yes);
                activity.xiangpiButton.setBackgroundResource(R.drawable.xiangpi);
                break;
            case 9:
                activity.mode = 1;
                activity.penColor = Color.rgb(240, 210, 40);
                activity.initPenPaint();
                activity.huabiButton.setBackgroundResource(R.drawable.huabi_yes);
                activity.xiangpiButton.setBackgroundResource(R.drawable.xiangpi);
                break;
            // Eraser presets 10 to 12 set widths 50, 30 and 20 and mark the eraser button as
            // selected. penWidth is untouched, so a later colour choice restores the earlier pen
            // width.
            case 10:
                activity.mode = 2;
                activity.eraserWidth = 50;
                activity.initEraserPaint();
                activity.huabiButton.setBackgroundResource(R.drawable.huabi);
                activity.xiangpiButton.setBackgroundResource(R.drawable.xiangpi_yes);
                break;
            case 11:
                activity.mode = 2;
                activity.eraserWidth = 30;
                activity.initEraserPaint();
                activity.huabiButton.setBackgroundResource(R.drawable.huabi);
                activity.xiangpiButton.setBackgroundResource(R.drawable.xiangpi_yes);
                break;
            case 12:
                activity.mode = 2;
                activity.eraserWidth = 20;
                activity.initEraserPaint();
                activity.huabiButton.setBackgroundResource(R.drawable.huabi);
                activity.xiangpiButton.setBackgroundResource(R.drawable.xiangpi_yes);
                break;
            // Background presets redraw only the background layer and leave the strokes and the
            // mode alone. Before the first stroke, startStroke rebuilds this layer from the same
            // backgroundColor, so the chosen colour survives.
            case 13:
                activity.backgroundColor = Color.rgb(30, 30, 30);
                activity.createBackgroundLayer();
                break;
            case 14:
                activity.backgroundColor = Color.GRAY;
                activity.createBackgroundLayer();
                break;
            case 15:
                activity.backgroundColor = Color.WHITE;
                activity.createBackgroundLayer();
                break;
            case 16:    // 刷新画布
                // clearCanvas only shows a toast when nothing has been drawn, but the reset to pen
                // mode below runs in both cases.
                activity.clearCanvas();
                activity.mode = 1;
                activity.initPenPaint();
                activity.huabiButton.setBackgroundResource(R.drawable.huabi_yes);
                activity.xiangpiButton.setBackgroundResource(R.drawable.xiangpi);
                break;
            case 17:
                activity.mode = 1;
                activity.penColor = Color.rgb(110, 175, 25);
                activity.initPenPaint();
                activity.huabiButton.setBackgroundResource(R.drawable.huabi_yes);
                activity.xiangpiButton.setBackgroundResource(R.drawable.xiangpi);
                break;
            case 18:
                activity.mode = 1;
                activity.penColor = Color.rgb(35, 125, 220);
                activity.initPenPaint();
                activity.huabiButton.setBackgroundResource(R.drawable.huabi_yes);
                activity.xiangpiButton.setBackgroundResource(R.drawable.xiangpi);
                break;
            case 19:
                // responseCode was set by UpdateCheckThread before this message was sent; 0 means
                // the connection threw instead of answering.
                Toast.makeText(activity, "网络连接异常" + activity.responseCode, Toast.LENGTH_SHORT).show();
                break;
            case 20:
                // Relies on apkUrl and savePath already being set by UpdateCheckThread; before
                // that thread runs, both are still null.
                new UpdateDownloader().startDownload(activity.apkUrl, activity.savePath, activity);
                break;
            case 21:
                // Shows the update prompt, whose buttons lead to UpdateConfirmListener and
                // UpdateCancelListener.
                activity.showUpdateDialog();
                break;
            default:
                break;
        }
    }
}
