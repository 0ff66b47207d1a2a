/*
 * Card that forwards key events to the first VoiceStarItem it holds. It returns false when it
 * holds no items or no such item, and otherwise returns whatever that item's handleKeyEvent
 * returns.
 */
package com.norlelor.video.app.opr.voice.live2;

import android.view.KeyEvent;

import com.norlelor.uikit.item.Item;
import com.norlelor.video.app.opr.voice.item.VoiceStarItem;
import com.norlelor.video.lib.share.card.ColumnGroupCard;

public class VoiceKeyCard extends ColumnGroupCard {
    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        if (getItems() == null || getItemCount() <= 0) {
            return false;
        }
        for (int i = 0; i < getItemCount(); i++) {
            Item findItem = getItem(i);
            if (findItem instanceof VoiceStarItem) {
                return ((VoiceStarItem) findItem).handleKeyEvent(event);
            }
        }
        return false;
    }
}
