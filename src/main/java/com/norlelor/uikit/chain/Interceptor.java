/*
 * One step of a call: intercept receives the Chain for the following step and may call proceed,
 * interrupt or neither; with neither, doStart proceeds with the current result.
 */
package com.norlelor.uikit.chain;

public interface Interceptor {
    void intercept(Chain chain);

    public interface Chain {
        void finish();

        CaseType getCaseType();

        RealCall getRealCall();

        Object getResult();

        void interrupt();

        boolean isInterrupted();

        boolean isProceed();

        void proceed(Object obj);

        void proceed(Object obj, CaseType caseType);
    }
}
