package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.multisubject;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

/**
 * The epg's sizes and item presenters of the multi-subject rows, by widget type (sizes in dp, the
 * callers convert them with ResourceUtil.getPx).
 */
public interface IMultiSubjectViewFactory extends IInterfaceWrapper {
    abstract class Wrapper implements IMultiSubjectViewFactory {
        public static IMultiSubjectViewFactory asInterface(Object object) {
            if (object instanceof IMultiSubjectViewFactory) {
                return (IMultiSubjectViewFactory) object;
            }
            return null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }

    MultiSubjectItem createItem(int itemWidgetType);

    int getItemViewPaddingLeft(int cardWidgetType);

    int getVPaddingBottom(int cardWidgetType);

    int getItemViewHorizontalSpace(int cardWidgetType);

    int getItemImageHeight(int cardWidgetType, int itemWidgetType);

    int getItemExtraHeight(int cardWidgetType, int itemWidgetType);

    int getItemNinePatchLeftRight(int cardWidgetType);
}
