/*
 * Callback interface with separate hooks for each result, for an error and for completion.
 */
package net.melsatia;

public interface Callback2<Result> {

    void onNext(Result result);

    void onError(Throwable throwable);

    void onComplete();

}
