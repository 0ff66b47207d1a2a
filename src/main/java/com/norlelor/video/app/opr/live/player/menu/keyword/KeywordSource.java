/*
 * Supplies search keywords as an Observable and can cancel producing them.
 */
package com.norlelor.video.app.opr.live.player.menu.keyword;

import io.reactivex.Observable;

public interface KeywordSource {
    Observable<String> getSearchKey();

    void onCancel();
}
