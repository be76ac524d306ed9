/*
 * Callback for a click on a list item, giving the clicked view and its item.
 */
package com.cynofen.storybitvideomakerwithmusic.common;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View view, T item);
}
