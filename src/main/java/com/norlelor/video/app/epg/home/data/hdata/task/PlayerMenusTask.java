/*
 * Sends an asynchronous GET to the data server's playerMenus endpoint. The request carries
 * identity values, a fixed platform tag and a VIP flag. A non-empty JSON reply is parsed into
 * PlayerMenusData and handed to CommonSettingSortHelper. Network errors and parse errors are only
 * logged. The helper receives new data only when parsing completes without an exception.
 */
package com.norlelor.video.app.epg.home.data.hdata.task;

import android.text.TextUtils;

import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.response.HttpResponse;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.player.menu.sort.CommonSettingSortHelper;
import com.norlelor.video.player.menu.data.PlayerMenusData;

import org.json.JSONObject;

/**
 * [Home Project] Task to playerMenu request
 */
public class PlayerMenusTask extends BaseTask {

    /**
     * Appending the identity hash in hex lets log lines from different instances be told apart.
     */
    private final String tag = "PlayerMenusRequestTask@" + Integer.toHexString(hashCode());

    @Override
    public void doWork() {
        // The deviceId parameter is filled from TVApiConfig's passport id, and the passportId
        // parameter from the account UID.
        String deviceId = TVApiConfig.get().getPassportId();
        String passportId = GetInterfaceTools.getIGalaAccountManager().getUID();
        String playPlatfom = "TV_GALA";
        // The VIP flag is "1" for a VIP account and "0" otherwise.
        String vipType = "0";
        if (GetInterfaceTools.getIGalaAccountManager().isVip()) {
            vipType = "1";
        }
        LogUtils.d(
                tag,
                "deviceId=",
                deviceId,
                ",passportId=",
                passportId,
                ",playPlatfom=",
                playPlatfom,
                ",vipType=",
                vipType);

        String requestUrl = ServerUrlHelper.getDataServerUrl() + "api/bi/playerMenus";

        // Because async is true, doWork returns before the reply arrives, and the callback below
        // runs later.
        HttpFactory.get(requestUrl).param("deviceId", deviceId).param("passportId", passportId)
                .param("playPlatform", playPlatfom).param("vipType", vipType)
                .requestName("player_menus").async(true).execute(new HttpCallBack<HttpResponse>() {

                    @Override
                    public void onResponse(HttpResponse response) {
                        String content = response.getContent();
                        // An empty body is ignored: nothing is parsed and nothing is logged.
                        if (!TextUtils.isEmpty(content)) {
                            LogUtils.i(tag, "start parse playerMenuData");
                            PlayerMenusData playerMenuData = new PlayerMenusData();

                            // Catching here means a malformed body leaves the helper's existing
                            // menu data in place.
                            try {
                                JSONObject jsonObj = new JSONObject(content);
                                playerMenuData.parseResponse(jsonObj);
                                CommonSettingSortHelper.getInstance().setMenusData(playerMenuData);
                            } catch (Exception e) {
                                LogUtils.i(tag, "parse playerMenuData error:", e);
                            }

                            // This line is still logged after a parse failure, showing whatever
                            // parseResponse had filled in before the exception.
                            LogUtils.i(
                                    tag,
                                    "result code:",
                                    playerMenuData.getStatusCode(),
                                    ",msg:",
                                    playerMenuData.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // Passes the failure to the base callback before logging it.
                        super.onFailure(e);
                        LogUtils.i(tag, "requestPlayerMenuData error:", e);
                    }
                });
    }
}
