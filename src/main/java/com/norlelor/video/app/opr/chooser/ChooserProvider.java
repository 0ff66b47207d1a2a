/*
 * Contract that ChooserManager delegates to: supplies an ApiRequester for CIS data and a Runnable
 * run at project init.
 */
package com.norlelor.video.app.opr.chooser;

import com.norlelor.video.lib.share.ifmanager.features.groupaccount.request.ApiRequester;

public interface ChooserProvider {

    ApiRequester getCisDataSource();

    Runnable getInitRunable();
}
