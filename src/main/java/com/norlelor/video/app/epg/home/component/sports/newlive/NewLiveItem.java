/*
 * Data item for the new-live card. It keeps the schedule rows that NewLiveCard parsed and serves
 * them to NewLiveItemView through NewLivePresenter.
 */
package com.norlelor.video.app.epg.home.component.sports.newlive;

import com.norlelor.uikit.item.Item;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.app.epg.home.component.layout.SportsStyles;
import com.norlelor.video.app.epg.home.component.sports.beans.ScheduleModel;

import java.util.List;

public class NewLiveItem extends Item implements NewLivePresenter {

    private List<ScheduleModel> scheduleModels;

    @Override
    public List<ScheduleModel> getScheduleModels() {
        return scheduleModels;
    }

    @Override
    public int getType() {
        return 2038;
    }

    public void setScheduleModels(List<ScheduleModel> listScheduleModel) {
        LogUtils.d(SportsStyles.moduleName, " setData listScheduleModel=" + listScheduleModel);
        // A null list is ignored, so the rows set earlier stay in place.
        if (listScheduleModel == null) {
            return;
        }
        this.scheduleModels = listScheduleModel;
    }

    /**
     * Does nothing: the view passes itself in, but the item keeps no reference to it.
     */
    @Override
    public void bindView(NewLiveThemeProvider theme) {

    }
}
