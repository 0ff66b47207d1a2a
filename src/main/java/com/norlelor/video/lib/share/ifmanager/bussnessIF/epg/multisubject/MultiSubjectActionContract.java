package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.multisubject;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.CardModel;

/**
 * What a page does with a multi-subject card row's keys and clicks.
 */
public interface MultiSubjectActionContract {
    interface MultiSubjectActionListener {
        /** Returns true when the key is consumed for this card; the row then does not handle it. */
        boolean handleKeyEvent(KeyEvent event, CardModel cardModel);

        void onItemClicked(Context context, ViewGroup parent, BlocksView.ViewHolder holder, CardModel cardModel);
    }
}
