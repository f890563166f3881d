package com.lanlerio;

/**
 * Reports a selection by list position and its name.
 */
public interface SelectionListener {
    public void onSelected(final int position, String name);
}
