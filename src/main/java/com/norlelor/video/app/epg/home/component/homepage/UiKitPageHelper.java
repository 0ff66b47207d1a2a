/*
 * Static helpers that build request-parameter JSON strings and fixed card models for the home
 * page, and search card lists by type. The parameter builders read account state (VIP, login, auth
 * cookie) and device data at call time and serialize with fastjson. The filmmaker and suike
 * builders return an empty string when their input does not qualify. Each card factory makes a
 * list-layout card holding a single item of a fixed type, with the card and the item given the
 * same pixel height. The remaining methods decide whether the AI-watch card applies to a tab and
 * check for or remove a card of a given type.
 */
package com.norlelor.video.app.epg.home.component.homepage;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.uikit.model.CardBody;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.modulemanager.creator.AIWatchCreator;
import com.norlelor.video.lib.share.utils.DevicesInfo;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.util.List;
import java.util.UUID;

public class UiKitPageHelper {

    /**
     * Build cid param json string.
     *
     * @return cid param json string
     */

    static public String buildCidParams() {
        // Every value is constant, so each call returns the same string.
        JSONObject json = new JSONObject();
        json.put("cid", 1);
        json.put("len", 33);
        return json.toJSONString();
    }

    /**
     * Build VipStatus param json string.
     *
     * @return VipStatus param json string
     */
    static public String buildVipStatusParams() {
        JSONObject json = new JSONObject();
        json.put("qipuId", 0);
        // status is 1 for a VIP account and 2 otherwise, while qipuId is always 0.
        json.put("status", GetInterfaceTools.getIGalaAccountManager().isVip() ? 1 : 2);
        return json.toJSONString();
    }

    /**
     * Build auth param json string.
     *
     * @return auth param json string
     */
    static public String buildAuthParams() {
        JSONObject json = new JSONObject();
        // The cookie and passport id are read on every call, so the string reflects the current
        // login.
        json.put("P00001", GetInterfaceTools.getIGalaAccountManager().getAuthCookie());
        json.put("lang", "zh_cn");
        json.put("deviceId", TVApiConfig.get().getPassportId());
        json.put("appLm", "cn");
        return json.toJSONString();
    }

    static public String buildFilmmakerParams(TabModel tabdata, Context context) {
    	// area starts as the film variant, and channel_id stays empty when the tab's channel id is
    	// negative.
    	String area = "film_filmmaker", channel_id = "";
		JSONObject json = new JSONObject();
		
		if (tabdata != null) {
	    	// flag stays 0 for a logged-out user; once logged in it becomes 1 for VIP and -1 for
	    	// everyone else.
	    	int flag = 0;
                if (tabdata.isVipTab()) {
                    area = "vip_filmmaker";
                }
	    	if (GetInterfaceTools.getIGalaAccountManager().isLogin(context)) {
                flag = GetInterfaceTools.getIGalaAccountManager().isVip() ? 1 : -1;
            }
	    	json.put("area", area);
	    	json.put("isVip", flag);
	    	json.put("retNum", 7);
	    	json.put("videoNumOfCard", 12);
	    	json.put("vip_type", GetInterfaceTools.getIGalaAccountManager().getRequestUserType());
	    	json.put("first_boot_ts", DevicesInfo.getFirstStartTime(AppRuntimeEnv.get().getApplicationContext()));
	    	// A channel id of 0 or more is sent as its decimal string, so 5 becomes "5"; a
	    	// negative id leaves channel_id as the empty string.
	    	if (tabdata.getChannelId() >= 0) {
				channel_id = String.valueOf(tabdata.getChannelId());
			}
	    	json.put("channel_id", channel_id);
	    	// The nested star object repeats the per-card and return counts of the outer object
	    	// under snake_case keys.
	    	JSONObject star = new JSONObject();
	    	star.put("num_in_card", 12);
	    	star.put("ret_num", 7);
	    	json.put("star", star);
	    	return json.toJSONString();
    	}
        // Null tab data yields an empty string instead of JSON.
        return "";
    }
    /**
     * Build suike param json string.
     * @return a ready to build into request object
     */

    static public String buildSuikeParams(int channel_id, int card_id) {
        // Only card id 100 produces parameters, and any other id returns an empty string.
        if (card_id == 100) {
            // Each call uses a fresh random session id with its hyphens stripped, so a
            // 36-character UUID string becomes 32 hex characters.
            String uid = UUID.randomUUID().toString();
            try {
                uid = uid.replaceAll("-", "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            JSONObject json = new JSONObject();
            json.put("sessionId", uid);
            // The channel id is sent as a string under this key, so channel 7 becomes "7".
            json.put("qiwenTag", String.valueOf(channel_id));
            json.put("num", 25);
            json.put("network", 1);
            json.put("ua", DeviceUtils.getUserAgent());
            LogUtils.i("suike/page", "suike tag param: ", json.toJSONString());
            return json.toJSONString();
        }
        return "";
    }

    static CardInfoModel createFilmmakerCard() {
        CardInfoModel filmmakerCard = new CardInfoModel();

        {
        	// A new body is attached first because the style and item list read below come from
        	// it. The card and its single item share the 195 pixel height.
        	filmmakerCard.setBody(new CardBody());
        	filmmakerCard.getBody().getStyle().setLayout("list");
        	filmmakerCard.setType(1006);
        	filmmakerCard.getBody().getStyle().setH(ResourceUtil.getPxShort(195));

            ItemInfoModel item = new ItemInfoModel();
            item.setType(2012);
            item.getStyle().setH(ResourceUtil.getPxShort(195));
            filmmakerCard.getBody().getItems().add(item);
        }

        return filmmakerCard;
    }

    /** AIWatch start **/
    static CardInfoModel createAiWatchCard(TabModel data) {
        CardInfoModel aiWatchCard = new CardInfoModel();

        {
            aiWatchCard.setBody(new CardBody());
            aiWatchCard.getBody().getStyle().setLayout("list");
            aiWatchCard.setType(1011);
            aiWatchCard.getBody().getStyle().setH(ResourceUtil.getPxShort(160));

            ItemInfoModel item = new ItemInfoModel();
            item.setType(2027);
            item.getStyle().setH(ResourceUtil.getPxShort(160));
            // data must not be null here. Only VIP tabs get the isVipTab tag, and other tabs carry
            // no tag.
            if (data.isVipTab()) {
                item.getMyTags().setTag("isVipTab", Boolean.TRUE);
            }
            aiWatchCard.getBody().getItems().add(item);
        }

        return aiWatchCard;
    }

    /**
     * 检查是否包含某个CardType
     *
     * @param cards    所有的cards
     * @param cardType 要检查的cardType
     * @return true:有这个card, false:无这个card
     */
    static boolean containsCard(List<CardInfoModel> cards, int cardType) {
        // A null or empty list returns false. Otherwise the scan stops at the first card whose
        // type matches, logging each type it checks on the way.
        if (cards != null && cards.size() > 0) {
            for (CardInfoModel cardInfoModel : cards) {
                LogUtils.i("UiKitPageHelper", "isContainCard, cardInfoModel.getType() = ", cardInfoModel.getType());
                if (cardInfoModel.getType() == cardType) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * 是否显示AI看看
     *
     * @param data 当前tab数据
     * @return true=显示，false=不显示
     */
    static boolean shouldShowAiLook(TabModel data) {
        boolean isShowAIWatch = false;
        // The platform support check gates everything else, and the initial false is overwritten
        // straight away.
        isShowAIWatch = AIWatchCreator.isAIWatchSupported();

        LogUtils.i("UiKitPageHelper", "isShowAILook isAIWatchEnabled : ", isShowAIWatch);
        if (!isShowAIWatch) {
            return false;
        }

        LogUtils.i("UiKitPageHelper", "isShowAILook mTabdata.isIsVipTab() : " + data.isVipTab()
                        + " ,mTabdata.isSuikeTab() :", data.isSuikeTab(),
                " ,mTabdata.isIsFocusTab() :", data.isFocusTab(),
                " ,mTabdata.getChannelId() :", data.getChannelId(),
                " ,mTabData.isMyTab() :", data.isMyTab()
        );
        // Shows only when the tab is not a VIP, suike, super-movie or my tab and is either a focus
        // tab or has a channel id of 0 or more. A plain channel tab with id 2 qualifies, while a
        // focus tab that is also a VIP tab does not.
        isShowAIWatch = !data.isVipTab() && !data.isSuikeTab() && !data.isSuperMovieTab() && (data.isFocusTab() || data.getChannelId() > -1) && !data.isMyTab();

        return isShowAIWatch;
    }

    /**
     * 移除第一个指定CardType的card
     *
     * @param cards    所有的cards
     * @param cardType 要移除的cardType
     */
    static void removeCard(List<CardInfoModel> cards, int cardType) {
        if (cards != null && cards.size() > 0) {
            for (CardInfoModel cardInfoModel : cards) {
                LogUtils.i("UiKitPageHelper", "removeCard, cardInfoModel.getType() = ", cardInfoModel.getType());
                if (cardInfoModel.getType() == cardType) {
                    // Returns right after removing, so only the first match is removed and the
                    // for-each loop never advances over the changed list.
                    cards.remove(cardInfoModel);
                    return;
                }
            }
        }

    }
    /** AIWatch end **/
}
