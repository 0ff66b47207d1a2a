/*
 * Marker presenter type for the record screens, adding nothing to BasePresenter.
 */
package com.norlelor.video.app.record.contract;

import com.norlelor.video.lib.share.albumlist.base.BasePresenter;

public interface RecordBasePresenter extends BasePresenter {
}
