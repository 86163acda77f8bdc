/*
 * Fills process-wide static fields when the application starts: the application context, a Handler
 * on the main thread's looper, a FirebaseStorage instance, the screen density that AppUtils.dp
 * multiplies by, and three arrays of drawable resource ids. Other classes read these fields
 * directly. onCreate runs before any activity is created, so the fields are set by the time an
 * activity reads them.
 */
package com.obrerix.history;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Handler;

import androidx.multidex.MultiDex;

import com.google.firebase.storage.FirebaseStorage;

public class AppLoader extends Application {

    public static volatile Context appContext;
    public static Handler appHandler;
    public static volatile FirebaseStorage firebaseStorage;

    public static Bitmap bitmapCachedMap;

    /**
     * Each entry is the resource id of one item in the matching typed-array resource, or 0 when
     * that item is not a resource reference.
     */
    public static int[] personImage;
    public static int[] worldImage;
    public static int[] rusImage;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Before onCreate, so the classes its steps load are reachable from every dex.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        appHandler = new Handler(getMainLooper());
        firebaseStorage = FirebaseStorage.getInstance();
        final Resources resources = getResources();
        // Pixels per dp, for example 2.0 on a 320 dpi screen.
        AppUtils.density = resources.getDisplayMetrics().density;
        loadDatesFromResources(resources);
    }

    private void loadDatesFromResources(Resources resources) {
        // Load imagesArray
        TypedArray imgs = resources.obtainTypedArray(R.array.person_images);
        int n = imgs.length();
        personImage = new int[n];
        for (int i = 0; i < n; ++i)
            personImage[i] = imgs.getResourceId(i, 0);
        // Recycled before the variable is reused for the next array; a TypedArray must not be read
        // after recycle.
        imgs.recycle();

        imgs = resources.obtainTypedArray(R.array.world_images);
        n = imgs.length();
        worldImage = new int[n];
        for (int i = 0; i < n; ++i)
            worldImage[i] = imgs.getResourceId(i, 0);
        imgs.recycle();

        imgs = resources.obtainTypedArray(R.array.rus_images);
        n = imgs.length();
        rusImage = new int[n];
        for (int i = 0; i < n; ++i)
            rusImage[i] = imgs.getResourceId(i, 0);
        imgs.recycle();
    }
}
