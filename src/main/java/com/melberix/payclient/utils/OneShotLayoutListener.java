package com.melberix.payclient.utils;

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
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        listener.onGlobalLayout();
    }
}
