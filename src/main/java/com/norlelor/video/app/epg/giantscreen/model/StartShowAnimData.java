/*
 * Plain mutable bag of views, a card, sizes, padding and two flags for a start-show animation.
 * Fields start at Java defaults (null, 0, false), and the class has no behaviour of its own.
 */
package com.norlelor.video.app.epg.giantscreen.model;

import android.view.View;

import com.norlelor.uikit.card.Card;
import com.norlelor.video.component.widget.BlocksView;

import java.io.Serializable;
import java.util.ArrayList;

public class StartShowAnimData implements Serializable {
    public BlocksView blocksView;
    public Card card;
    public boolean correctUIStyle;
    public ArrayList<View> leftViews;
    public int paddingTop;
    public ArrayList<View> rightViews;
    public boolean uIPrepared;
    public int viewHeight;
    public int viewWidth;
}
