/*
 * A KeywordSource that emits one preset keyword, or completes without emitting when the keyword is
 * null or empty. Cancelling does nothing.
 */
package com.norlelor.video.app.opr.live.player.menu.keyword;

import android.text.TextUtils;

import io.reactivex.Observable;

public class FixedKeywordSource implements KeywordSource{
    private String keyword;

    @Override
    public Observable<String> getSearchKey() {
        if (TextUtils.isEmpty(keyword)) {
            return Observable.empty();
        }

        return Observable.just(keyword);
    }

    @Override
    public void onCancel() {
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
