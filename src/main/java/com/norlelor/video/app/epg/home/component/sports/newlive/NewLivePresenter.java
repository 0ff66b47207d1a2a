/*
 * Contract the view uses to reach its item: bindView hands over the view as theme provider, and
 * getScheduleModels supplies the match rows.
 */
package com.norlelor.video.app.epg.home.component.sports.newlive;

import com.norlelor.uikit.contract.ItemContract;
import com.norlelor.video.app.epg.home.component.sports.beans.ScheduleModel;

import java.util.List;

public interface NewLivePresenter extends ItemContract.Presenter {
    void bindView(NewLiveThemeProvider theme);

    List<ScheduleModel> getScheduleModels();
}
