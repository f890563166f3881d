package com.lanlerio;

/**
 * Reports a selection by list position and its id.
 */
public interface SelectionListener {
    public void onSelected(final int pos, String id);
}
