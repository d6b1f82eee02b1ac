package com.unity3d.player;

// Stand-in for the Unity engine's player view: a plain focusable view of one colour that logs,
// under tag "Unity", each call that the activity makes and what it got.

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout
{
    public UnityPlayer(Context context)
    {
        super(context);
        setBackgroundColor(Color.rgb(40, 60, 90));
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Unity's own call delivers the message to a method on a named scene object; here it is only
     * logged.
     */
    public static void UnitySendMessage(String object, String method, String value)
    {
        Log.i("Unity", "UnitySendMessage " + object + " " + method + " " + value);
    }

    public void start()
    {
        Log.i("Unity", "start");
    }

    public void resume()
    {
        Log.i("Unity", "resume");
    }

    public void pause()
    {
        Log.i("Unity", "pause");
    }

    public void stop()
    {
        Log.i("Unity", "stop");
    }

    public void lowMemory()
    {
        Log.i("Unity", "lowMemory");
    }

    public void configurationChanged(Configuration config)
    {
        Log.i("Unity", "configurationChanged " + config);
    }

    public void windowFocusChanged(boolean hasFocus)
    {
        Log.i("Unity", "windowFocusChanged " + hasFocus);
    }

    public boolean injectEvent(InputEvent event)
    {
        Log.i("Unity", "injectEvent " + event);
        return true;
    }

    public void quit()
    {
        Log.i("Unity", "quit");
    }
}
