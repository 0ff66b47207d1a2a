/*
 * Base class for home-page widgets that holds one data item and mirrors it into a
 * WidgetCallbackHolder. The static createWidget factory maps numeric widget type codes to concrete
 * item classes.
 */
package com.norlelor.video.app.epg.home.component;

import com.norlelor.video.app.epg.home.component.item.KnowledgeCourseItem;
import com.norlelor.video.app.epg.home.component.item.TitleOutItem;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.WidgetChangeStatus;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.widget.WidgetItemData;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseWidget {
    private WidgetItemData dataItem;
    private WidgetCallbackHolder holder;

    static {
        new CopyOnWriteArrayList<>();
    }

    public BaseWidget() {
        WidgetChangeStatus updateStatus = WidgetChangeStatus.InitChange;
        this.holder = new WidgetCallbackHolder();
    }

    /**
     * Types 2, 3, 11, 12, 14, 31, 267, 6 to 9 and 16 to 18 return a plain TitleOutItem, 275
     * returns a TitleOutItem with selected set to true, and 276 returns a KnowledgeCourseItem. Any
     * other type is logged as an error and returns null, so createWidget(5) yields null and
     * callers must check for it.
     */
    public static BaseWidget createWidget(int type) {
        if (type != 2 && type != 3 && type != 11 && type != 12 && type != 14 && type != 31 && type != 267) {
            if (type == 275) {
                TitleOutItem titleOutItem = new TitleOutItem(type);
                titleOutItem.selected = true;
                return titleOutItem;
            }
            if (type == 276) {
                return new KnowledgeCourseItem(type);
            }
            switch (type) {
                case 6:
                case 7:
                case 8:
                case 9:
                case 16:
                case 17:
                case 18:
                    break;
                default:
                    LogUtils.e("Widget", (Object) "widgettype error is type:", Integer.valueOf(type));
                    return null;
            }
        }
        return new TitleOutItem(type);
    }

    public WidgetItemData getDataItem() {
        return this.dataItem;
    }

    /**
     * Also writes the item into the holder so both references stay the same.
     */
    public void setDataItem(WidgetItemData dataItem) {
        this.dataItem = dataItem;
        this.holder.dataItem = this.dataItem;
    }
}
