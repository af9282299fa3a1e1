/*
 * Wraps a global layout listener so it runs once: on the first layout pass it unregisters itself
 * from the view's tree observer, then calls the wrapped listener.
 */
package com.melberix.payclient.utils;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

class OneShotLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    private final View view;
    private final ViewTreeObserver.OnGlobalLayoutListener listener;

    OneShotLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener)
    {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout()
    {
        // removeOnGlobalLayoutListener exists only from API 16; older devices use the deprecated
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        else
        {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        listener.onGlobalLayout();
    }
}
