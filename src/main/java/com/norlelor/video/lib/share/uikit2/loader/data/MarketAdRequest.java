/*
 * Fetches marketing content for a list of advertisement slots in one interact request and turns
 * each answer into an ItemInfoModel keyed by slot location. requestMarketAds joins the slots' ad
 * codes and sends them with account, device and build parameters. It then matches each returned
 * entry back to its slot by interfaceCode. parseAdItem builds the style, show entries, action and
 * data from the first cover. setActionAndData picks a jump path by link type and adds fc and fv to
 * the target URL through appendFcFv. Results reach the LoadCallback only when at least one item
 * was built.
 */
package com.norlelor.video.lib.share.uikit2.loader.data;

import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.uikit.model.Action;
import com.norlelor.uikit.model.Advertisement;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.remoteapi.InteractApi;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.system.preference.device.DeviceIpPreference;
import com.norlelor.video.lib.share.uikit2.loader.LoadCallback;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketAdRequest extends BaseDataRequest {

    /**
     * Uses "?" as the separator when the URL has none yet and "&" otherwise. For example, "page"
     * with fc "a" and fv "b" gives "page?fc=a&fv=b", and "page?x=1" gives "page?x=1&fc=a&fv=b". A
     * null or empty URL returns "" with nothing added, whatever fc and fv are.
     */
    public static String appendFcFv(String url, String fc, String fv) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(url);
        boolean isFistParams = false;
        if (!url.contains("?")) {
            stringBuffer.append("?");
            isFistParams = true;
        }
        if (!isFistParams) {
            stringBuffer.append("&");
        }

        stringBuffer.append("fc").append("=").append(fc).append("&").append("fv").append("=").append(fv);
        return stringBuffer.toString();
    }

    /**
     * Always yields "?item_type=marketing". It is appended to each path that setActionAndData
     * builds.
     */
    public static String getMarketingQuery() {
        StringBuffer builder = new StringBuffer();
        builder.append("?");
        builder.append("item_type").append("=").append("marketing");
        return builder.toString();
    }

    /**
     * The second argument is the cover cell, which holds detail, fc and fv side by side. The
     * action is always scheme detail and host gala, and only the path and data depend on
     * detail.linkType.type. A missing linkType or any type other than "4" and "5" leaves an empty
     * path and an empty data object.
     */
    private static void setActionAndData(ItemInfoModel itemModel, JSONObject respDataCoversDetail, String code) {
        String path = "";
        Action action = new Action();
        JSONObject data = new JSONObject();

        action.scheme = "detail";
        action.host = "gala";
        JSONObject detail = respDataCoversDetail.getJSONObject("detail");
        JSONObject linkType = detail.getJSONObject("linkType");
        if (linkType != null) {
            String type = linkType.getString("type");
            // Here data is the cover's detail object itself. PageUrl and interfaceCode are
            // therefore written into the response JSON, which parseAdItem also attaches as the
            // marketing_data tag.
            if ("4".equals(type)) {
                path = "web_common" + File.separator + "jump_to_h5" + getMarketingQuery();
                detail.put("PageUrl", appendFcFv(linkType.getString("url"), respDataCoversDetail.getString("fc"), respDataCoversDetail.getString("fv")));
                detail.put("interfaceCode", code);
                data = detail;
            } else if ("5".equals(type)) {
                path = "web_common" + File.separator + "vip_buy" + getMarketingQuery();
                // This branch converts detail through JSON.toJSON before filling it. It also
                // copies fc and fv into the data next to PageUrl.
                data = (JSONObject) JSON.toJSON(detail);
                data.put("fc", respDataCoversDetail.getString("fc"));
                data.put("fv", respDataCoversDetail.getString("fv"));
                data.put("PageUrl", appendFcFv(linkType.getString("url"), respDataCoversDetail.getString("fc"), respDataCoversDetail.getString("fv")));
                data.put("interfaceCode", code);
            }
        }
        action.path = path;
        itemModel.setAction(action);
        itemModel.setData(data);
        LogUtils.d("MarketAdRequest", "setActionAndData: item action=", action, " data=", data);
    }

    /**
     * Blocks the caller until requestInteract returns. A null reply ends with no callback. A reply
     * that cannot be parsed, or that parses to null, calls onFailed. When no item is built,
     * neither onSuccess nor onFailed is called. Any other exception is printed and swallowed.
     */
    public static void requestMarketAds(List<Advertisement> adModels, LoadCallback<SparseArray<ItemInfoModel>> loadCallback) {
        String codes = spliceInterfaceCodes(adModels);
        Map<String, String> params = new HashMap(5);
        params.put("P00001", GetInterfaceTools.getIGalaAccountManager().getAuthCookie());
        params.put("interfaceCode", codes);
        params.put("platform", "YOUR_PLATFORM_ID");
        params.put("deviceID", DeviceUtils.getDeviceId());
        params.put("version", Project.getInstance().getBuild().getShowVersion());
        params.put("lang", "zh_cn");
        params.put("app_lm", "cn");
        params.put("ip", DeviceIpPreference.getPublicIp(AppRuntimeEnv.get().getApplicationContext()));
        params.put("uuid", Project.getInstance().getBuild().getVrsUUID());
        params.put("manId", String.valueOf(ITVApiDataProvider.getInstance().getManId()));
        InteractApi interactApi = new InteractApi();
        String json = interactApi.requestInteract(params);
        if (json == null) {
            return;
        }
        try {
            JSONObject jsonObject;
            try {
                jsonObject = JSON.parseObject(json);
            } catch (Exception e) {
                jsonObject = null;
            }
            if (jsonObject == null) {
                loadCallback.onFailed();
                return;
            }

            // Items are keyed by the slot's advertisementLocation parsed as an int, so "3" becomes
            // key 3. A later entry for the same location overwrites an earlier one.
            SparseArray<ItemInfoModel> adArray = new SparseArray();
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray != null && jsonArray.size() > 0) {
                JSONObject dataObject;
                for (int i = 0; i < jsonArray.size(); ++i) {
                    dataObject = jsonArray.getJSONObject(i);
                    if (dataObject == null) {
                        continue;
                    }

                    String interfaceCode = dataObject.getString("interfaceCode");
                    Advertisement adModel = null;
                    if (interfaceCode != null) {
                        // A linear search takes the first slot whose adCode equals the entry's
                        // interfaceCode. Entries with no interfaceCode or an unknown code are
                        // skipped.
                        for (int k = 0; k < adModels.size(); k++) {
                            if (interfaceCode.equals(adModels.get(k).adCode)) {
                                adModel = adModels.get(k);
                                break;
                            }
                        }
                    }
                    if (adModel == null) {
                        continue;
                    }

                    ItemInfoModel itemInfoModel = parseAdItem(dataObject, adModel, interfaceCode);
                    if (itemInfoModel != null) {
                        try {
                            adArray.put(Integer.parseInt(adModel.advertisementLocation), itemInfoModel);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            if (adArray.size() == 0) {
                return;
            }
            loadCallback.onSuccess(adArray);
            return;
        } catch (Exception e2) {
            e2.printStackTrace();
            return;
        }
    }

    /**
     * Joins the adCode of every slot with commas and no trailing comma. Codes "a", "b" and "c"
     * give "a,b,c", and an empty list gives "".
     */
    private static String spliceInterfaceCodes(List<Advertisement> adModels) {
        StringBuffer builder = new StringBuffer();
        for (int i = 0; i < adModels.size(); i++) {
            builder.append(adModels.get(i).adCode);
            if (i < adModels.size() - 1) {
                builder.append(",");
            }
        }
        LogUtils.d("MarketAdRequest", "codes: ", builder.toString());
        return builder.toString();
    }

    /**
     * Returns null unless respCode is "A00000" and the first cover has a detail; only the first
     * cover is used. A missing interfaceData also returns null.
     */
    public static ItemInfoModel parseAdItem(JSONObject adJsonObject, Advertisement adModel, String code) {
        if (adJsonObject != null) {
            JSONObject interfaceObj = adJsonObject.getJSONObject("interfaceData");
            String respCode = interfaceObj == null ? null : interfaceObj.getString("respCode");
            if ("A00000".equals(respCode)) {
                // Any exception while the item is built falls through to the null return at the
                // end.
                try {
                    JSONObject respData = interfaceObj.getJSONObject("respData");
                    if (respData != null) {
                        JSONArray respDataCovers = respData.getJSONArray("covers");
                        if (respDataCovers == null || respDataCovers.size() <= 0) {
                            return null;
                        }
                        JSONObject respDataCoversCell = respDataCovers.getJSONObject(0);
                        if (respDataCoversCell == null) {
                            return null;
                        }
                        JSONObject respDataCoversDetail = respDataCoversCell.getJSONObject("detail");
                        if (respDataCoversDetail == null) {
                            return null;
                        }

                        // The item type comes from the slot. The style copies the slot's style,
                        // converting only width and height through ResourceUtil.getPx.
                        ItemInfoModel itemModel = new ItemInfoModel();

                        itemModel.setType(adModel.type);

                        ItemStyle itemStyle = new ItemStyle();
                        itemStyle.setName(adModel.style.getName());
                        itemStyle.setScale(adModel.style.getScale());
                        itemStyle.setW(ResourceUtil.getPx(adModel.style.getW()));
                        itemStyle.setH(ResourceUtil.getPx(adModel.style.getH()));
                        itemStyle.setMg(adModel.style.getMg());
                        itemStyle.setPd(adModel.style.getPd());
                        itemModel.setStyle(itemStyle);

                        // Two show entries are added to the item's own show list: ID_IMAGE with
                        // imgUrl under "value", and ID_TITLE with text1 under "text".
                        List<HashMap<String, String>> mshows = itemModel.getShow();

                        HashMap<String, String> imageMap = new HashMap(2);
                        imageMap.put("id", "ID_IMAGE");
                        imageMap.put("value", respDataCoversDetail.getString("imgUrl"));
                        mshows.add(imageMap);

                        HashMap<String, String> titleMap = new HashMap(2);
                        titleMap.put("id", "ID_TITLE");
                        titleMap.put("text", respDataCoversDetail.getString("text1"));
                        mshows.add(titleMap);
                        // The cover cell is passed instead of its detail so that setActionAndData
                        // can read fc and fv, which sit beside detail.
                        setActionAndData(itemModel, respDataCoversCell, code);
                        // The whole response entry for this code is kept on the item as the
                        // marketing_data tag.
                        itemModel.getMyTags().setTag("marketing_data", adJsonObject);
                        return itemModel;
                    }
                } catch (Exception e) {
                    //json解析异常，不处理
                }
            }
        }
        return null;
    }

}
