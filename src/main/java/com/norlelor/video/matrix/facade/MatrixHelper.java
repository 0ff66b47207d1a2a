/*
 * Eagerly created singleton whose init, start and stop bodies are empty, so calling them has no
 * effect.
 */
package com.norlelor.video.matrix.facade;

import android.content.Context;

public class MatrixHelper {
    private MatrixHelper() {

    }

    private static final MatrixHelper instance = new MatrixHelper();

    public static MatrixHelper getInstance() {
        return instance;
    }

    public static void init(Context context, int appType) {

    }

    public void start() {

    }

    public void stop() {

    }
}
