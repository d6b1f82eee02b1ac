/*
 * Starts the app as the home screen would, so the test fails if the manifest names no launcher
 * activity or if any start-up step throws.
 */
package com.telnodex.tanqiu.mi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric: Android creates the Application from the manifest, then the
 * launcher activity goes through create, start, resume and visible. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
    @Test
    public void start() throws Exception
    {
        Context app = RuntimeEnvironment.getApplication();
        // This is null when the manifest declares no MAIN and LAUNCHER activity, and the next line
        // then throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().visible();
        // Runs the tasks posted during start-up, so their failures show here too.
        shadowOf(getMainLooper()).idle();
    }
}
