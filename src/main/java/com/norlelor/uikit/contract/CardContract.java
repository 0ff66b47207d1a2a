/*
 * Presenter side of a card: exposes a CardInfoModel and a UserActionPolicy; no View interface is
 * declared.
 */
package com.norlelor.uikit.contract;

import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.model.CardInfoModel;

public class CardContract {

    public interface Presenter {
        UserActionPolicy getActionPolicy();

        CardInfoModel getModel();
    }
}
