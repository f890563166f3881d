package com.lanlerio;

/**
 * Called when an item is added to the inquiry list with the entered quantity and its unit.
 */
public interface ItemActionListener {
    public void onItemAction(int position, String quantity, String type);
}
