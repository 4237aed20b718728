/*
 * Declares two callbacks, each receiving a view and an int position.
 */
package com.mivinix.onclicklistener;

import android.view.View;

public interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
