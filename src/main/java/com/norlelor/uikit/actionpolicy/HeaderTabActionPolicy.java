package com.norlelor.uikit.actionpolicy;

/**
 * HeaderView tabs' action policy
 */
public interface HeaderTabActionPolicy {

    /**
     * callback when clicked the specified action view
     *
     * @param position the position of the item
     */
    void onTabClicked(int position);

    /**
     * callback when select the specified action view
     *
     * @param position the position of the item
     */
    void onTabSelected(int position);
}
