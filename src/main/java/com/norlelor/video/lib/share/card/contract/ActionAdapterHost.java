/*
 * Pairs an action policy with a BlocksView adapter so one object supplies both.
 */
package com.norlelor.video.lib.share.card.contract;

import com.norlelor.uikit.actionpolicy.ActionPolicy;
import com.norlelor.video.component.widget.BlocksView;

public interface ActionAdapterHost {

    ActionPolicy getActionPolicy();

    BlocksView.Adapter getAdapter();

}
