package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.multisubject;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.CardModel;

/**
 * The view side of a multi-subject card row: it is handed the card to show and where focus starts.
 */
public interface MultiSubjectViewContract {
    interface MultiSubjectView {
        /** Shows the card with focus on the given item. */
        void initial(int focusPosition, CardModel cardModel);

        /** Shows the card with focus on the given item, for rows that also know their own index. */
        void initial(int rowPosition, int focusPosition, CardModel cardModel);
    }
}
