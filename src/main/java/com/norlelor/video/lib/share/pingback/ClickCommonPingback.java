/*
 * Builds the JSON body of a click pingback for one item from the item, its parent card and that
 * card's page. Every field starts with a default, so all keys are written even when the item, card
 * or page is null, and each level fills in only what it can reach. A parent card that implements
 * PingbackParamsProvider supplies the card, item, resource and c1 lists itself; otherwise
 * PingbackUtils2 derives them. Tab resource and tab id are read from static HomePingbackUtils
 * fields at call time.
 */
package com.norlelor.video.lib.share.pingback;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.Base;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.pingback2.PingbackParamsProvider;
import com.norlelor.video.lib.share.pingback2.PingbackUtils2;
import com.norlelor.video.lib.share.utils.JsonParamUtils;

import java.util.Map;

public class ClickCommonPingback {

	private static final String TAG = "ClickCommonPingback";

	public static JSONObject composeClickBIInfo(String rseat, Item item) {
		JSONObject json = new JSONObject();

		String rpage = "";
		String block = "";
		String subStationId = "";
		String cardline = "";
		String allline = "";
		String cardrank = "";
		String c = "";
		String lineStr = "";
		String cardpostlist = "";
		String itemlist = "";
		String resourcelist = "";
		String c1list = "";
		String sessionId = "";
		String tabresource = HomePingbackUtils.mTabResource;
		String cardId = "";
		// cardresource stays "01" unless the card's BI pingback map holds a non-empty cardType.
		String cardresoruce = "01";
		String cardname = "";
		String tab_id = String.valueOf(HomePingbackUtils.mTabId);
		String search_word = "";

		if (item != null) {

			// This computed value is replaced when the parent card's provider map is used below.
			c1list = PingbackUtils2.getClickC1List(item);

			Card fatherCard = item.getParent();

			if (fatherCard != null) {
				boolean findC = false;
				// a card that provides its own params overrides the computed lists
				if (fatherCard instanceof PingbackParamsProvider) {
					// When the provider returns a map, all four lists come from it, and a key
					// missing from the map gives null rather than the computed value.
					Map<String, String> map = ((PingbackParamsProvider) fatherCard).getEventParams();
					if (map != null) {
						cardpostlist = map.get("cardpostlist");
						itemlist = map.get("itemlist");
						resourcelist = map.get("resourcelist");
						c1list = map.get("c1list");
						findC = true;
					}
				}

				// The utility methods are used only when no provider map was obtained.
				if (!findC) {
					cardpostlist = PingbackUtils2.getCardPostListValueForClick(fatherCard, item);
					itemlist = PingbackUtils2.getItemListValueForClick(item);
					resourcelist = PingbackUtils2.getResourceListValueForClick(item);
				}

				cardrank = PingbackUtils2.getCardRank(fatherCard);
				int cardLine = PingbackUtils2.getCardLine(item);
				// The utility's line indexes get 1 added before sending, so a returned 0 is sent
				// as "1"; line below is treated the same way.
				cardline = String.valueOf(cardLine + 1);
				Page page = fatherCard.getParent();
				if (page != null) {
					int line = PingbackUtils2.getLine(page, fatherCard, item);
					lineStr = "" + (line + 1);
					// The session id comes from the page info model that the page looks up for
					// this card's model.
					PageInfoModel pm = page.getPageInfoModel(fatherCard.getModel());
					if (pm != null) {
						Base base = pm.getBase();
						if (base != null) {
							sessionId = base.getSessionId();
						}
					}
				}
				allline = "" + fatherCard.getAllLine();
				// rpage and the tab index come from PingBackCollectionFieldUtils, not from the
				// item or card.
				rpage = "tab_" + PingBackCollectionFieldUtils.getTabName();
				c = PingBackCollectionFieldUtils.getTabIndex();
				CardInfoModel cardInfoModel = fatherCard.getModel();
				if (cardInfoModel != null) {
					block = "card_" + PingbackUtils2.getCardShowBlockValue(cardInfoModel);
				}

				if (cardInfoModel != null && cardInfoModel.getBI_pingback() != null) {
					// cardid may be null here if the BI pingback map has no such key.
					cardId = cardInfoModel.getBI_pingback().get("cardid");
					String cardType = cardInfoModel.getBI_pingback().get("cardType");
					cardresoruce = StringUtils.isEmpty(cardType) ? "01" : cardType;
					String name = cardInfoModel.getBI_pingback().get("cardname");
					cardname = StringUtils.isEmpty(name) ? "" : name;
				}
			}

			if (item.getModel() != null && item.getModel().getData() != null) {
				JSONObject object = item.getModel().getData();
				if (object != null) {
					String stationId = object.getString("stationId");
					subStationId = stationId == null ? "" : stationId;
				}
			}
		}

		// Every key below is written on each call, so null input yields defaults such as empty
		// strings, "01" and the static tab values.
		json.put("rpage", rpage);
		json.put("block", block);
		json.put("rseat", rseat);
		json.put("sub_station_id", subStationId);
		json.put("tabresource", tabresource);
		json.put("tab_id", tab_id);
		// search_word is never filled in here and is always sent empty.
		json.put("search_word", search_word);
		// The tab index is sent under the key "count".
		json.put("count", c);
		json.put("line", lineStr);
		json.put("cardline", cardline);
		json.put("allline", allline);
		json.put("cardrank", cardrank);
		json.put("cardpostlist", cardpostlist);
		json.put("resourcelist", resourcelist);
		json.put("c1list", c1list);
		json.put("sessionid", sessionId);
		json.put("cardid", cardId);
		json.put("cardresource", cardresoruce);
		json.put("cardname", cardname);

		// These three values come from the item model's own pingback JSON.
		json.put("pictype", getPingbackValue(item, "pictype"));
		json.put("titletype", getPingbackValue(item, "titletype"));
		json.put("bi_pingback", getPingbackValue(item, "bi_pingback"));

		LogUtils.d(TAG, "composeBIInfoForClick() cardpostlist=", cardpostlist, "itemlist=", itemlist,
					" resourcelist=",
					resourcelist, " c1list =", c1list);
		LogUtils.d(TAG, "composeBIInfoForClick() cardresource=", cardresoruce, "cardname=", cardname);
		LogUtils.d(TAG, ">>>>>cardpostlist:", cardpostlist);
		LogUtils.d(TAG, ">>>>>itemlist:", itemlist);
		LogUtils.d(TAG, ">>>>>resourcelist:", resourcelist);

		return json;
	}

	/**
	 * Walks item, model and pingback JSON, and returns "" as soon as one of them is null or the
	 * key is absent.
	 */
	private static String getPingbackValue(final Item item, String key) {
		if (item == null) {
			return "";
		}

		ItemInfoModel model = item.getModel();
		if (model == null) {
			return "";
		}

		JSONObject pingback = model.getPingback();
		if (pingback == null) {
			return "";
		}

		String value = JsonParamUtils.getString(pingback, key, "");

		return value;
	}

}
