/*
 * Holds the callback, gate, data source and filter passed at construction. The fields have no
 * setters, so they stay fixed for the object's life. RecognizeAdapter reads only the gate from it,
 * and this class accepts null for any argument.
 */
package com.norlelor.video.player.airecognize;

import com.norlelor.video.player.feature.airecognize.data.AIRecognizeDataSource;

public abstract class RecognizeConfig {
    private RecognizeCallback callback;
    private RecognizeGate gate;
    private AIRecognizeDataSource dataSource;
    private AIRecognizeConfig filter;

    public RecognizeConfig(RecognizeCallback callback, RecognizeGate gate,
            AIRecognizeDataSource dataSource, AIRecognizeConfig filter) {
        super();
        this.callback = callback;
        this.gate = gate;
        this.dataSource = dataSource;
        this.filter = filter;
    }

    public RecognizeGate getGate() {
        return this.gate;
    }

    public AIRecognizeDataSource getDataSource() {
        return this.dataSource;
    }

    public RecognizeCallback getCallback() {
        return this.callback;
    }

    public AIRecognizeConfig getFilter() {
        return this.filter;
    }
}
