/*
 * Holds styleable attribute tables for the IQ widgets and ShimmerFrameLayout: each int array lists
 * the attribute resource ids of one styleable, and each constant named Styleable_attribute gives
 * the index of that attribute in its array. A lookup made through Android's obtainStyledAttributes
 * with one of these arrays returns values in array order, so code reads an attribute by passing
 * the matching index constant. For example, IQButton_iqui_textSize is 20, which selects the 21st
 * id in IQButton, 2130968596. Within every array the ids ascend, and each array's index constants
 * count up from 0 with no gaps.
 */
package com.norlelor.video.core.uicomponent;

public final class R$styleable {
    /**
     * Private and empty, so the class only carries static constants and cannot be instantiated
     * from outside.
     */
    private R$styleable() {
    }

    /**
     * 28 entries, matching the 28 IQButton index constants 0 to 27. Those constants are listed by
     * name, not by index, so slot order must be read from their values.
     */
    public static final int[] IQButton = {16842927, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603};
    /**
     * IQLabelButton and IQLabelView hold the same 13 ids in the same order, so the same index
     * selects the same id in either array.
     */
    public static final int[] IQLabelButton = {2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690};
    public static final int[] IQLabelView = {2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690};
    public static final int[] IQMarqueeText = {2130968692, 2130968695};
    public static final int[] IQPageTitle = {2130968607, 2130968608};
    public static final int[] IQText = {2130968677, 2130968698, 2130968700};
    public static final int[] IQWrapText = {2130968676, 2130968691, 2130968693, 2130968694, 2130968699};
    /**
     * 20 ids, addressed by the 20 ShimmerFrameLayout constants 0 to 19.
     */
    public static final int[] ShimmerFrameLayout = {2130968756, 2130968757, 2130968758, 2130968759, 2130968760, 2130968761, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968769, 2130968770, 2130968771, 2130968772, 2130968773, 2130968774, 2130968775};
    /**
     * The only constant in this class with an android_ prefix; the other 27 IQButton constants use
     * iqui_.
     */
    public static final int IQButton_android_gravity = 0;
    public static final int IQButton_iqui_button_size = 6;
    public static final int IQButton_iqui_button_style = 7;
    /**
     * Start and end colour slots interleave: default start 14, focus start 15, default end 16,
     * focus end 17. A default pair therefore spans slots 14 and 16, not adjacent ones.
     */
    public static final int IQButton_iqui_default_backgroundEndColor = 16;
    public static final int IQButton_iqui_default_backgroundStartColor = 14;
    public static final int IQButton_iqui_backgroundColor = 18;
    public static final int IQButton_iqui_duration = 26;
    public static final int IQButton_iqui_enabled = 2;
    public static final int IQButton_iqui_focus_backgroundEndColor = 17;
    public static final int IQButton_iqui_focus_backgroundStartColor = 15;
    public static final int IQButton_iqui_focused = 3;
    public static final int IQButton_iqui_height = 24;
    public static final int IQButton_iqui_icon = 5;
    public static final int IQButton_iqui_iconPadding = 23;
    public static final int IQButton_iqui_iconSize = 22;
    public static final int IQButton_iqui_isRound = 21;
    /**
     * The general padding is slot 13, right after the side paddings at 9 (left), 10 (top), 11
     * (right) and 12 (bottom).
     */
    public static final int IQButton_iqui_padding = 13;
    public static final int IQButton_iqui_paddingBottom = 12;
    public static final int IQButton_iqui_paddingLeft = 9;
    public static final int IQButton_iqui_paddingRight = 11;
    public static final int IQButton_iqui_paddingTop = 10;
    public static final int IQButton_iqui_scale = 27;
    public static final int IQButton_iqui_text = 8;
    public static final int IQButton_iqui_textColor = 19;
    public static final int IQButton_iqui_textSize = 20;
    public static final int IQButton_iqui_theme = 1;
    public static final int IQButton_iqui_width = 4;
    public static final int IQButton_iqui_zoomAnimationEnable = 25;
    /**
     * Same numbering as the IQLabelView constants below: each label attribute has the same slot in
     * both arrays, for example iqui_label_text is 7 in each.
     */
    public static final int IQLabelButton_iqui_label_background = 0;
    public static final int IQLabelButton_iqui_label_height = 1;
    public static final int IQLabelButton_iqui_label_marginBottom = 2;
    public static final int IQLabelButton_iqui_label_marginLeft = 3;
    public static final int IQLabelButton_iqui_label_marginRight = 4;
    public static final int IQLabelButton_iqui_label_marginTop = 5;
    public static final int IQLabelButton_iqui_label_orientation = 6;
    public static final int IQLabelButton_iqui_label_text = 7;
    public static final int IQLabelButton_iqui_label_textColor = 8;
    public static final int IQLabelButton_iqui_label_textSize = 9;
    public static final int IQLabelButton_iqui_label_textStyle = 10;
    public static final int IQLabelButton_iqui_label_visible = 11;
    public static final int IQLabelButton_iqui_label_width = 12;
    public static final int IQLabelView_iqui_label_background = 0;
    public static final int IQLabelView_iqui_label_height = 1;
    public static final int IQLabelView_iqui_label_marginBottom = 2;
    public static final int IQLabelView_iqui_label_marginLeft = 3;
    public static final int IQLabelView_iqui_label_marginRight = 4;
    public static final int IQLabelView_iqui_label_marginTop = 5;
    public static final int IQLabelView_iqui_label_orientation = 6;
    public static final int IQLabelView_iqui_label_text = 7;
    public static final int IQLabelView_iqui_label_textColor = 8;
    public static final int IQLabelView_iqui_label_textSize = 9;
    public static final int IQLabelView_iqui_label_textStyle = 10;
    public static final int IQLabelView_iqui_label_visible = 11;
    public static final int IQLabelView_iqui_label_width = 12;
    /**
     * IQMarqueeText has only two slots, so 0 and 1 are the only valid indices into it.
     */
    public static final int IQMarqueeText_iqui_maxEms = 0;
    public static final int IQMarqueeText_iqui_repeatLimit = 1;
    public static final int IQPageTitle_iqui_pageTitleIcon = 0;
    public static final int IQPageTitle_iqui_pageTitleText = 1;
    /**
     * Every table except IQButton assigns slots in alphabetical order of the attribute name, as
     * IQText does here with 0 to 2.
     */
    public static final int IQText_iqui_gradientOrientation = 0;
    public static final int IQText_iqui_textEndColor = 1;
    public static final int IQText_iqui_textStartColor = 2;
    public static final int IQWrapText_iqui_ellipsize = 0;
    public static final int IQWrapText_iqui_lineSpace = 1;
    public static final int IQWrapText_iqui_maxLines = 2;
    public static final int IQWrapText_iqui_maxWidth = 3;
    public static final int IQWrapText_iqui_textEndIcon = 4;
    /**
     * Each of these indices must stay in step with the position of its id in the
     * ShimmerFrameLayout array. Reordering the array without renumbering would make lookups read a
     * different attribute.
     */
    public static final int ShimmerFrameLayout_shimmer_auto_start = 0;
    public static final int ShimmerFrameLayout_shimmer_base_alpha = 1;
    public static final int ShimmerFrameLayout_shimmer_base_color = 2;
    public static final int ShimmerFrameLayout_shimmer_clip_to_children = 3;
    public static final int ShimmerFrameLayout_shimmer_colored = 4;
    public static final int ShimmerFrameLayout_shimmer_direction = 5;
    public static final int ShimmerFrameLayout_shimmer_dropoff = 6;
    public static final int ShimmerFrameLayout_shimmer_duration = 7;
    public static final int ShimmerFrameLayout_shimmer_fixed_height = 8;
    public static final int ShimmerFrameLayout_shimmer_fixed_width = 9;
    public static final int ShimmerFrameLayout_shimmer_height_ratio = 10;
    public static final int ShimmerFrameLayout_shimmer_highlight_alpha = 11;
    public static final int ShimmerFrameLayout_shimmer_highlight_color = 12;
    public static final int ShimmerFrameLayout_shimmer_intensity = 13;
    public static final int ShimmerFrameLayout_shimmer_repeat_count = 14;
    public static final int ShimmerFrameLayout_shimmer_repeat_delay = 15;
    public static final int ShimmerFrameLayout_shimmer_repeat_mode = 16;
    public static final int ShimmerFrameLayout_shimmer_shape = 17;
    public static final int ShimmerFrameLayout_shimmer_tilt = 18;
    /**
     * Highest ShimmerFrameLayout index, the last of its 20 slots.
     */
    public static final int ShimmerFrameLayout_shimmer_width_ratio = 19;
}
