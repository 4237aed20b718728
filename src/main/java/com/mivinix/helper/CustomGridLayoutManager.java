package com.mivinix.helper;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical list layout whose vertical scrolling can be switched off, e.g. for a short list
 * inside a screen that scrolls as a whole.
 */
public class CustomGridLayoutManager extends LinearLayoutManager {

    private boolean isScrollEnabled = true;

    public CustomGridLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // The flag can only disable scrolling, never force it on.
        return isScrollEnabled && super.canScrollVertically();
    }
}
