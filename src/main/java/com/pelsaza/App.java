/*
 * Sets up process-wide state when the application starts and tracks whether a FullscreenActivity
 * is on screen. onCreate sets Glide's view tag id, initialises the language and preference
 * helpers, and then registers the app itself as the activity lifecycle listener. From then on, the
 * resume, stop and destroy callbacks update a static flag that isActivityInForeground reads. A
 * two-thread pool is created with the instance and handed out through getExecutorService.
 */
package com.pelsaza;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.pelsaza.common.LanguageUtils;
import com.pelsaza.ui.FullscreenActivity;
import com.pelsaza.ui.viewGroup.PreferenceUtil;
import com.bumptech.glide.request.target.ViewTarget;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class App extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Set true on resume and false on stop or destroy, but only for a FullscreenActivity; other
     * activities leave it unchanged.
     */
    private static boolean activityInForeground;

    public static boolean isActivityInForeground() {
        return activityInForeground;
    }

    /**
     * A fixed pool runs at most two tasks at once, and further tasks wait in its queue.
     */
    private ExecutorService executorService= Executors.newFixedThreadPool(2);


    public ExecutorService getExecutorService(){
        return executorService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ViewTarget.setTagId(R.id.glide_tag);
        LanguageUtils.init();
        PreferenceUtil.init(this);
        // Below Android N, the language is switched here on the application context, with null as
        // the first argument.
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.N) {
            LanguageUtils.switchLanguage(null, getApplicationContext());
        }
        // Without this registration the callbacks below never run, so the foreground flag would
        // stay false.
        registerActivityLifecycleCallbacks(this);
    }


    @Override
    public void onActivityResumed(Activity activity) {
        if(activity instanceof FullscreenActivity){
            activityInForeground = true;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The flag is cleared on stop rather than on pause, so it stays true while the activity is
        // only paused.
        if(activity instanceof FullscreenActivity){
            activityInForeground = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if(activity instanceof FullscreenActivity){
            activityInForeground = false;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }
}
