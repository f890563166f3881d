package com.lanlerio;

/**
 * Called when an item is added to the inquiry list with the entered size and weight.
 */
public interface ItemActionListener {
    public void onItemAction(int position, String size, String weight);
}
