/*
 * Item presenter for a task that reports current and target TaskItem.State, model and state info,
 * colors, image URL, progress against a total and completion. It accepts a StateUpdatable
 * listener.
 */
package com.norlelor.video.lib.share.card.contract;

import com.norlelor.uikit.contract.ItemContract;
import com.norlelor.video.lib.share.uikit2.item.TaskItem;
import com.norlelor.video.lib.share.uikit2.item.presenter.TaskItemDataLoader;

public interface TaskPresenter extends ItemContract.Presenter {
    void setStateListener(StateUpdatable stateListener);

    int[] getColors();

    TaskItem.State getTaskState();

    TaskItemDataLoader.TaskModel getTaskModel();

    TaskItemDataLoader.TaskModel.StateInfo getStateInfo();

    String getImageUrl();

    int getProgress();

    int getTotal();

    boolean isFinished();

    TaskItem.State getTargetState();
}
