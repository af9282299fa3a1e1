/*
 * Registers a global layout listener that fires only once by wrapping the caller's listener in
 * OneShotLayoutListener, which removes itself before delegating. A null view throws
 * IllegalArgumentException, and a null listener is ignored without registering anything. Both SDK
 * branches register the wrapper the same way; the API-level difference only matters when
 * OneShotLayoutListener unregisters.
 */
package com.melberix.payclient.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public class LayoutListenerUtils
{
    public static void addGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener)
    {
        if (null == view)
        {
            throw new IllegalArgumentException("view can not be null");
        }

        if (null == listener)
        {
            return;
        }

        if (Build.VERSION.SDK_INT < 16)
        {

            addGlobalLayoutListenerLegacy(view, listener);
        }
        else
        {
            addGlobalLayoutListenerApi16(view, listener);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    static void addGlobalLayoutListenerApi16(View view, ViewTreeObserver.OnGlobalLayoutListener listener)
    {
        if (null == view)
        {
            throw new IllegalArgumentException("view can not be null");
        }

        if (null == listener)
        {
            return;
        }

        // The wrapper is what limits the listener to one call; the caller's listener is never
        // registered directly.
        OneShotLayoutListener oneShotListener = new OneShotLayoutListener(view, listener);
        view.getViewTreeObserver().addOnGlobalLayoutListener(oneShotListener);
    }

    static void addGlobalLayoutListenerLegacy(View view, ViewTreeObserver.OnGlobalLayoutListener listener)
    {
        if (null == view)
        {
            throw new IllegalArgumentException("view can not be null");
        }

        if (null == listener)
        {
            return;
        }

        OneShotLayoutListener legacyListener = new OneShotLayoutListener(view, listener);
        view.getViewTreeObserver().addOnGlobalLayoutListener(legacyListener);
    }
}
