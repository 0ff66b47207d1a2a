package com.norlelor.video.app.player.error;

/**
 * What the error strategies ask of ErrorHelper: play again after a retry, or end the play after an
 * error the user confirmed.
 */
public interface AINewsPresenter {
    void onRetryClicked();

    void onErrorFinished();
}
