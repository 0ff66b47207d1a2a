/*
 * Subtype of the item presenter contract that adds no methods.
 */
package com.norlelor.video.lib.share.card.contract;

import com.norlelor.uikit.contract.ItemContract;

public interface BasePresenter extends ItemContract.Presenter
{

}
