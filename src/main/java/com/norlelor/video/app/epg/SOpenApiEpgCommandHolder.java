package com.norlelor.video.app.epg;

import android.content.Context;

import com.norlelor.video.app.epg.openapi.feature.data.GetAlbumInfoCommand;
import com.norlelor.video.app.epg.openapi.feature.data.GetChannelRecommendCommand;
import com.norlelor.video.app.epg.openapi.feature.history.ClearAnonymousHistoryCommand;
import com.norlelor.video.app.epg.openapi.feature.history.ClearHistoryCommand;
import com.norlelor.video.app.epg.openapi.feature.history.DeleteAnonymousHistoryCommand;
import com.norlelor.video.app.epg.openapi.feature.open.OpenAccountCommand;
import com.norlelor.video.app.epg.openapi.feature.open.OpenBuyVipPageCommand;
import com.norlelor.video.app.epg.openapi.feature.open.OpenCommonWebPageCommand;
import com.norlelor.video.app.epg.openapi.feature.open.OpenFavoriteCommand;
import com.norlelor.video.app.epg.openapi.feature.open.OpenFootHistoryCommand;
import com.norlelor.video.app.epg.openapi.feature.open.OpenHistoryCommand;
import com.norlelor.video.app.epg.openapi.feature.open.OpenHomeTabCommand;
import com.norlelor.video.app.epg.openapi.feature.open.OpenNetSpeedCommand;
import com.norlelor.video.app.epg.openapi.feature.open.OpenPlayerSettingCommand;
import com.norlelor.video.app.epg.openapi.feature.open.OpenSearchCommand;
import com.norlelor.video.app.epg.openapi.feature.open.OpenSearchResultCommand;
import com.norlelor.video.app.epg.openapi.feature.open.OpenSingleTabCommand;
import com.norlelor.video.app.epg.openapi.feature.open.OpenVipPageCommand;
import com.norlelor.video.app.epg.openapi.feature.viprights.OpenActivationPageCommand;
import com.norlelor.video.lib.share.ifimpl.openplay.service.BaseTask;
import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.openplay.IOpenApiCommandHolder;

import java.util.Arrays;
import java.util.List;

/**
 * The epg's open-API commands (app/epg/openapi/feature), as the epg factory serves them. The
 * channel recommendation answers up to 60 media (ours: the tree gives no limit).
 */
public class SOpenApiEpgCommandHolder implements IOpenApiCommandHolder, IInterfaceWrapper {
    @Override
    public List<BaseTask<?>> getCommandList(Context context) {
        return Arrays.<BaseTask<?>>asList(new OpenHistoryCommand(context), new OpenAccountCommand(context),
                new OpenFavoriteCommand(context), new OpenNetSpeedCommand(context), new OpenSearchCommand(context),
                new OpenFootHistoryCommand(context), new OpenVipPageCommand(context), new OpenPlayerSettingCommand(context),
                new OpenBuyVipPageCommand(context), new OpenSearchResultCommand(context), new OpenHomeTabCommand(context),
                new OpenSingleTabCommand(context), new OpenCommonWebPageCommand(context),
                new GetChannelRecommendCommand(context, 60), new GetAlbumInfoCommand(context),
                new ClearHistoryCommand(context), new ClearAnonymousHistoryCommand(context),
                new DeleteAnonymousHistoryCommand(context), new OpenActivationPageCommand(context));
    }

    @Override
    public Object getInterface() {
        return this;
    }
}
