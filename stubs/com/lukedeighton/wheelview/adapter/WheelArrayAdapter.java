// Stand-in for the com.lukedeighton wheelview library (not served by any registry here): the list
// adapter a WheelView draws its items from, written from FragHome's calls.
package com.lukedeighton.wheelview.adapter;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Items of a wheel held in a list; subclasses give each item's drawable and its value.
 */
public abstract class WheelArrayAdapter<T> {

    private final List<T> items;

    public WheelArrayAdapter(List<T> items) {
        this.items = items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public int getCount() {
        return items.size();
    }

    /** The drawable shown for the item, asked for on every draw. */
    public abstract Drawable getDrawable(int position);

    /** A value the caller keys the item by (FragHome: the label's string resource id). */
    public abstract int getValue(int position);
}
