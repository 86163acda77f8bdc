/*
 * Static helpers shared across the app. They convert dp to pixels with the density AppLoader
 * stores, pick a random array element, render a string centred in a square bitmap, hide the soft
 * keyboard, check for a network connection, and log errors tagged with the caller's class name.
 */
package com.obrerix.history;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Random;

public class AppUtils {

    public static float density = 1;

    /**
     * Rounds up, so a positive value never maps to 0 pixels: with density 1.5, dp(3) is ceil(4.5)
     * = 5 and dp(0.1) is 1.
     */
    public static int dp(float value) {
        if (value == 0)
            return 0;
        return (int) Math.ceil(density * value);
    }

    /**
     * Returns {0, 1, ..., number - 1}; for example, 3 gives {0, 1, 2}.
     */
    private static int[] getAllNumbers(int number) {
        int temp[] = new int[number];
        for (int i=0; i<number; i++){
            temp[i] = i;
        }
        return temp;
    }

    /**
     * An empty array makes nextInt(0) throw IllegalArgumentException.
     */
    public static int getRandom(int[] array) {
        int rnd = new Random().nextInt(array.length);
        return array[rnd];
    }

    // draw text as Bitmap
    // bitmapSize - Bitmap dimension in dp (dp == px for 160 dpi screen)
    // bitmapText - text to draw
    // textSize - text size in dp
    // font - text fonts
    public static Bitmap drawText(String bitmapText, float bitmapSize, float textSize, Typeface font)
    {
        Paint paint = new Paint();
        paint.setTextSize(dp(textSize));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // With FILL_AND_STROKE, a 1-pixel stroke is drawn around each glyph on top of the fill,
        // making the text slightly heavier.
        paint.setStrokeWidth(1);

        if (font != null){
            paint.setTypeface(font);
        }else{
            paint.setTypeface(Typeface.DEFAULT);
        }
        // The bitmap is square: bitmapSize 48 at density 2 gives 96 x 96 pixels.
        Bitmap bitmap = Bitmap.createBitmap(dp(bitmapSize), dp(bitmapSize), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        drawTextAtCenter(canvas, paint, bitmapText);
        return bitmap;
    }

    public static void hideKeyboardClearFocus(View v) {
        if (v == null)
            return;

        v.clearFocus();
        try{
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Any failure here, including a null service, is caught and only logged, so the focus
            // is still cleared.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }catch (Exception ex){
            AppUtils.showLogE(ex.getMessage());
        }
    }

    public static boolean isInternetExist(Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Returns false when there is no active network; a connection still being set up counts as
        // present.
        return info != null && info.isConnectedOrConnecting();
    }

    private static void drawTextAtCenter(Canvas canvas, Paint mPaint, String text) {
        Rect bounds = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        // Centres by advance width: a 96-pixel-wide canvas and text 40 pixels wide give x = 28.
        int x = (int) (canvas.getWidth() / 2 - mPaint.measureText(text) / 2);
        // ascent is negative and descent positive, so (descent + ascent) / 2 is the offset from
        // the baseline to the glyphs' middle. For example, height 96, ascent -30 and descent 8
        // give y = 48 + 11 = 59.
        int y = (int) (canvas.getHeight() / 2 - ((mPaint.descent() + mPaint.ascent()) / 2)) ;
        canvas.drawText(text, x, y, mPaint);
    }

    // logs with the simple class name of the caller as tag
    public static void showLogE(String log){
        // The fixed index 3 takes the frame of whoever called showLogE directly; routing calls
        // through another helper would make the tag that helper's class.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        String event = stackTrace[3].getClassName();
        // Keeps only the simple name, so "com.obrerix.history.AppUtils" becomes "AppUtils".
        String[] parts = event.split("\\.");
        event = parts[parts.length -1];
        Log.e(event, log);
    }

}
