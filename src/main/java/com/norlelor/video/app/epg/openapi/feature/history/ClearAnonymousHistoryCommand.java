/*
 * Variant of the history-clear command that registers under its own codes and always reports
 * itself as not logged in.
 */
package com.norlelor.video.app.epg.openapi.feature.history;

import android.content.Context;

public class ClearAnonymousHistoryCommand extends ClearHistoryCommand {
    public ClearAnonymousHistoryCommand(Context context) {
        super(context, 10001, 20206, 30000);
        setNeedNetwork(true);
    }

    @Override
    protected boolean isLogin() {
        return false;
    }
}
