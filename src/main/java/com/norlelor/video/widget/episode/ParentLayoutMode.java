package com.norlelor.video.widget.episode;

/**
 * How the parent layout sizes itself around its child views.
 */
public enum ParentLayoutMode {
    /**
     * As if in ParentLayout need to ensure that at least one single child view of width, such if GridView
     */
    SINGLE_CHILD_WIDTH,
    
    /**
     * As if in ParentLayout need to show two full child view of width, such if HListView
     */
    DOUBLE_CHILD_WIDTH,
    
    /**
     * Sizing is left to the caller rather than derived from child width.
     */
    CUSTOM
}
