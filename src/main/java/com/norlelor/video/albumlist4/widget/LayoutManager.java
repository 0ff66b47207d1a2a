package com.norlelor.video.albumlist4.widget;

/**
 * The list screens' name for the focus grid's layout manager, with its Orientation and
 * FocusPlace.
 */
public abstract class LayoutManager extends com.norlelor.video.component.widget.LayoutManager {
}
