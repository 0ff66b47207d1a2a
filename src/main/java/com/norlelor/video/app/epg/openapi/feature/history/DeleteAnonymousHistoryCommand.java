/*
 * Variant of the history-clear command with its own action code that always reports itself as not
 * logged in.
 */
package com.norlelor.video.app.epg.openapi.feature.history;

import android.content.Context;

public class DeleteAnonymousHistoryCommand extends ClearHistoryCommand {
    public DeleteAnonymousHistoryCommand(Context context) {
        super(context, 10001, 20212, 30000);
        setNeedNetwork(true);
    }

    @Override
    protected boolean isLogin() {
        return false;
    }
}
