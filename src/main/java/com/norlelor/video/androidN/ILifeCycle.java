/*
 * Single-method contract; ApplicationLifeCycle implements it to replay recorded stages.
 */
package com.norlelor.video.androidN;

public interface ILifeCycle {
    void postLifeCycle();
}
