package com.norlelor.video.lib.share.uikit2.model;

import com.norlelor.uikit.model.PageInfoModel;

/**
 * The answer of the page api: a page of cards under "data".
 */
public class PageResultModel extends ApiResultModel<PageInfoModel> {
}
