/*
 * Holds the state shared by horizontally scrolling items: an action policy and card model set by
 * subclasses, the focus view that registers through setItemView, and a service manager set from
 * outside. Subclasses supply the adapter.
 */
package com.norlelor.video.app.epg.item;

import android.content.Context;

import com.norlelor.uikit.actionpolicy.ActionPolicy;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.protocol.ServiceManager;
import com.norlelor.video.app.epg.contract.FocusPositionView;
import com.norlelor.video.app.epg.contract.HScrollItemView;

public abstract class BaseHScrollItem extends Item implements HScrollItemView{

    /**
     * Static and non-final, so a subclass or caller that reassigns it changes the log tag for
     * every item.
     */
    protected static String TAG="BaseHScrollItem";
    protected ActionPolicy actionPolicy;
    protected CardInfoModel cardModel;
    /**
     * Null until a view calls setItemView; subclasses that use it must wait for that call.
     */
    protected FocusPositionView itemView;
    protected ServiceManager serviceManager;

    @Override
    public void setItemView(FocusPositionView itemView) {
        this.itemView = itemView;
    }

    @Override
    public ActionPolicy getActionPolicy() {
        return this.actionPolicy;
    }


    @Override
    public CardInfoModel getCardModel() {
        return this.cardModel;
    }

    public FocusPositionView getItemView() {
        return this.itemView;
    }
    public void setServiceManager(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
        serviceManager.getService(Context.class);
    }

    /**
     * Every subclass reports a width of -1 unless it overrides this.
     */
    @Override
    public int getWidth() {
        return -1;
    }
}
