/*
 * Keeps the last ten user actions in memory and turns them into one compact string. New models are
 * added by a serial background task, so additions apply in posting order. The list is locked both
 * while adding and while serializing.
 */
package com.norlelor.video.lib.share.uikit2.action.biaction;

import com.norlelor.video.job.JM;

import java.util.ArrayList;
import java.util.List;

public class BIActionCollector {
    private static final BIActionCollector instance = new BIActionCollector();
    /**
     * Holds at most ten models, oldest first; every access locks on this list.
     */
    private List<BIActionModel> pendingModels = new ArrayList<>(10);

    private BIActionCollector() {

    }

    public static BIActionCollector getInstance() {
        return instance;
    }

    /** Records one user action (addModel). */
    public void collect(BIActionModel model) {
        addModel(model);
    }

    /**
     * Returns at once. The model appears in toSerializedString only after the posted task has run.
     */
    public void addModel(final BIActionModel model) {
        JM.postSerialTask(new Runnable() {
            @Override
            public void run() {
                synchronized (pendingModels) {
                    // At ten entries the oldest is dropped first, so an eleventh action evicts the
                    // first one.
                    if (pendingModels.size() >= 10) {
                        pendingModels.remove(0);
                    }
                    pendingModels.add(model);
                }
            }
        });
    }

    public String toSerializedString() {
        synchronized (pendingModels) {
            // An empty list gives an empty string.
            if (pendingModels.size() <= 0) {
                return "";
            }

            // Each model is written as code:timestamp:entity:playtime followed by a semicolon. For
            // example, VIDEO at 1000 with entity a and playtime 0 gives 2:1000:a:0;
            StringBuilder builder = new StringBuilder();
            for (BIActionModel model : pendingModels) {
                builder.append(model.BIAction.getValue());
                builder.append(":");
                builder.append(model.timestamp);
                builder.append(":");
                builder.append(model.entity);
                builder.append(":");
                builder.append(model.playtime);
                builder.append(";");
            }
            return builder.toString();
        }
    }
}
