/*
 * Supplies the default fields that web pages read: device, build, account, VIP and pingback
 * values. Each getter reads the current value from a runtime singleton such as the project build,
 * the TV API property, the account manager, the dynamic data provider, PingBack or DeviceUtils on
 * every call, so nothing is cached here. A few fields are fixed: the engine is "webview", Dolby
 * and Huawei are false and the VIP mark is null. getInstance hands out one lazily created object.
 * buildPingbackParams is the only method that combines values, joining the common pingback query
 * with the basic fields.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.c;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.tvapi.tv2.TVApiBase;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.framework.core.utils.DomainPrefixUtils;
import com.norlelor.video.lib.framework.core.utils.UrlUtils;
import com.norlelor.video.lib.share.common.configs.AppClientUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.MemoryLevelInfo;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.webview.data.WebBaseContract;

public class WebDefaultFieldImpl implements WebBaseContract.IWebDufaultField {
	private static WebDefaultFieldImpl mInstance;	
	private WebDefaultFieldImpl(){
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static WebDefaultFieldImpl getInstance(){
		if(mInstance == null){
			mInstance = new WebDefaultFieldImpl();
		}
		return mInstance;
	}
	
	/**
	 * Joins the common pingback parameters and the basic fields into one query string.
	 */
	public String buildPingbackParams() {
		PingBackParams param = new PingBackParams();
		StringBuilder commomParams=new StringBuilder(PingBack.getInstance().getCommonParams());
        int leng = commomParams.length();
        // Adds the '&' separator only when there is text and it does not already end in '&'. For
        // example "a=1" becomes "a=1&" before the basic fields are added, "a=1&" is left as it is,
        // and an empty string gets no separator, so the result starts straight with the basic
        // fields.
        if(leng>0 && '&'!=commomParams.charAt(leng-1)){
        	commomParams.append('&');
        }

        // The basic fields come from a new PingBackParams built on each call.
        commomParams.append(param.getBasicFiled());
        return commomParams.toString();
	}

    public String getHomeMode()
    {
    	// Returns "old" when the home mode helper reports aged mode, otherwise "common".
    	return GetInterfaceTools.getHomeModeHelper().isAgedMode() ? "old" : "common" ;
    }
    
	public String getAgentType3() {
		return Project.getInstance().getBuild().getAgentType();
	}

	public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
	}

	public String getAuthorization2() {
		return ITVApiDataProvider.getInstance().getAuthorization();
	}

	public String getDefaultUserId2() {
		return AppRuntimeEnv.get().getDefaultUserId();
	}

	public JSONObject getDomainRules() {
		return DomainPrefixUtils.getDomainRules();
	}

	@Override
	public String getABTest() {
		return GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getABTest();
	}

	@Override
	public String getApikey() {
		return TVApiBase.getTVApiProperty().getApiKey();
	}

	@Override
	public String getAuthid() {
		return TVApiBase.getTVApiProperty().getAuthId();
	}

	@Override
	public String getChip() {
		// URL-encodes the hardware info so that it can go into a URL query without its spaces or
		// reserved characters breaking the query.
		return UrlUtils.urlEncode(DeviceUtils.getHardwareInfo());
	}

	@Override
	public String getCookie() {
		return GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
	}

	@Override
	public String getCustomer() {
		return Project.getInstance().getBuild().getCustomerName();
	}

	@Override
	public String getDeviceId() {
		return DeviceUtils.getDeviceId();
	}

	@Override
	public String getDomain() {
		return Project.getInstance().getBuild().getDomainName();
	}

	@Override
	public String getEngine() {
		return "webview";
	}

	@Override
	public String getHwver() {
		// Replaces the spaces in the model name with hyphens, so "Box Pro 2" becomes "Box-Pro-2".
		return Build.MODEL.replace(" ", "-");
	}

	@Override
	public boolean getIsDolby() {
		// This field is fixed at false, whatever the device.
		return false;
	}

	@Override
	public boolean getIsH265() {
		return AppClientUtils.isSupportH265();
	}

	@Override
	public boolean getIsHuawei() {
		return false;
	}

	@Override
	public boolean getIsLitchi() {
		return GetInterfaceTools.getIGalaAccountManager().getIsLitchiVipForH5();
	}

	@Override
	public boolean getIsPlayerMultiProcess() {
		return Project.getInstance().getBuild().supportPlayerMultiProcess();
	}

	@Override
	public boolean getLowConfig() {
		return MemoryLevelInfo.isLowConfigDevice();
	}

	@Override
	public String getMac() {
		return TVApiBase.getTVApiProperty().getMacAddress();
	}

	@Override
	public int getMemory() {
		return AppRuntimeEnv.get().getTotalMemory();
	}

	@Override
	public String getMod() {
		return PingBack.getInstance().getPingbackInitParams().sMod;
	}

	@Override
	public String getP2() {
		return Project.getInstance().getBuild().getPingbackP2();
	}

	@Override
	public String getPurchaseBtnTxt() {
		return GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getPurchaseButtonTxt();
	}

	@Override
	public boolean getSupportSmallWindow() {
		return Project.getInstance().getBuild().isSupportSmallWindowPlay();
	}

	@Override
	public int getTVHeight() {
		return ResourceUtil.getScreenHeight();
	}

	@Override
	public int getTVWidth() {
		return ResourceUtil.getScreenWidth();
	}

	@Override
	public String getUIType() {
		return Project.getInstance().getBuild().getUIVersionName();
	}

	@Override
	public String getUid() {
		return GetInterfaceTools.getIGalaAccountManager().getUID();
	}

	@Override
	public String getUserAccount() {
		return GetInterfaceTools.getIGalaAccountManager().getUserAccount();
	}

	@Override
	public String getUserName() {
		return GetInterfaceTools.getIGalaAccountManager().getUserName();
	}

	@Override
	public int getUserType() {
		// Uses the account manager's user type for web pages, returned as an int.
		return GetInterfaceTools.getIGalaAccountManager().getUserTypeForH5();
	}

	@Override
	public String getUuid() {
		return Project.getInstance().getBuild().getVrsUUID();
	}

	@Override
	public String getVersion() {
		return Project.getInstance().getBuild().getVersionString();
	}

	@Override
	public String getVipDate() {
		return GetInterfaceTools.getIGalaAccountManager().getTvGoldVipDate();
	}

	@Override
	public long getVipTime() {
		// Returns the gold VIP expiry as a long timestamp, while getVipDate returns the same
		// expiry as text.
		return GetInterfaceTools.getIGalaAccountManager().getTvGoldVipTimeStamp();
	}

	@Override
	public String getVipMark() {
		// Always returns null, so any caller must handle a null mark.
		return null;
	}

	public String getEnterMode() {
		return PingBack.getInstance().getPingbackInitParams().sEnterMode;
	}

	public String getManId2() {
		// Turns the manufacturer id into text with String.valueOf.
		return String.valueOf(ITVApiDataProvider.getInstance().getManId());
	}

	public String getPingbackAbTest() {
		return PingBackUtils.getAbTest();
	}

	public String getPlatformCode3() {
		return Project.getInstance().getBuild().getPlatformCode();
	}

	public boolean isAutoStartEnabled() {
		return GetInterfaceTools.getAutoStartManager().enableAutoStart();
	}

	public String getStaticKey() {
		return "YOUR_STATIC_KEY";
	}

	public boolean isSupportTennisVip2() {
		return Project.getInstance().getBuild().isSupportTennisVip();
	}
}
