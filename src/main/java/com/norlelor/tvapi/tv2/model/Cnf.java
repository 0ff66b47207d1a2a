/*
 * Holds a flat set of client configuration values, nearly all strings, plus two helpers that read
 * string flags as booleans. Every field is public and mutable, so callers write values directly,
 * and any field left unset keeps its initial value. Most fields start as empty strings, but a few
 * have no initializer and stay null until assigned, so reads of those need a null check.
 */
package com.norlelor.tvapi.tv2.model;

public class Cnf extends Model
{
	private static final long serialVersionUID = 1L;
	
	public String startLoading = "";
	public String playLoading = "";
	/**
	 * Read by isOpenAccount, which counts only the exact string "1" as enabled.
	 */
	public String openAcc = "";
	/**
	 * Read by isOpenMultiScreen under the same exact-"1" rule.
	 */
	public String mulCtr = "";
	public String mulVip = "";
	public String platCnt = "";
	public String iChn = "";
	public String faq = "";
	public String bootUrl = "";
	public String playUrl = "";
	public String defUrl = "";
	public String name = "";
	public String desc = "";
	public String headUrl = "";
	public String waterUrl = "";
	public String servUrl = "";
	public String other = "";
	public String exit = "";
	public String devErr = "";
	public String preOver = "";
	public String utime = "";
	public String ctime = "";
	public String pinfo = "";
	public String ncinfo = "";
	public String free = "";
	public String ftinfo = "";
	public String phone = "";
	public String ad = "";
	public String iseeUrl = "";
	/**
	 * One of the few non-empty defaults; it is kept unless the field is overwritten.
	 */
	public String phoneTips = "支持Android,iPhone";
	public String playerLogo = "";
	public String playerBackColour = "";
	public String playerBackColourUrl = "";
	public String playBgUrl = "";
	public String codeURL = "";
	public String document = "";
	public String videoSourceUrl = "";
	public String jstvUrl = "";
	public String ppsUrl = "";
	public String jstvList = "";
	public String ppsList = "";
	public String dailyInformation = "";
	public String dailyInformationId = "";
	public String dailyTags = "";
	public String dailyTagsId = "";
	public String dailyTagsId2 = "";
	public String todayInformation = "";
	public String informationUrl = "";
	public String screenInteractive1 = "";
	public String screenInteractive2 = "";
	public String playNewUrl = "";
	
	public String loginCode = "";
	public String acrossCode = "";
	public String vipHead = "";
	public String packageCoverUrl = "";
	public String packageCover = "";

	public String iseUrl = "";
	public String onlyIsee = "";
	
	/**
	 * No initializer: these two stay null until set, unlike the empty-string fields around them.
	 */
	public String carouselDefaultPic;
    public String carouselDefaultPicSmall;
    
    public String canntJumpAdvertising = "";
    public String vipResourceId = "";
    
    public String vipPushPreviewTip = "";
    public String vipPushPreviewEndTip = "";
    public String dailyInforCornerMark = "";
    
    public String screenUrl = "";
    
    public String myAccountCloseTip = "";
    public String myAccountInfoPicUrl = "";
    
    /**
     * Starts as a full URL rather than empty, so it has a usable value before anything is
     * assigned.
     */
    public String modifyPwdQRCode ="http://cms.tvportal.example/common/tv/user/setting.html";
    
    public String purchase_guide_tip_text = "";
    public String purchase_guide_tip_image = "";
    public String purchase_button_text = "";
    
    public String headLogoUrl = "";
    
    public String live_purchase_guide_tip_image = "";
    public String live_purchase_guide_tip_text = "";
    
    public String feedbackInfoTip = "";
    public String carouselloadinginfo = "";
    public String screenWeChatInteractive = "";
    
    public String adinfo = "";
    
    /**
     * Starts null, as does the membership guide field below it.
     */
    public String lottery_message_pic_url;
    
    public String membership_purchase_guide_info;
    
    
    public String exitAppImageUrl = "";
    /**
     * Retry counts are held as decimal text defaulting to "3", not as int, so a consumer has to
     * convert them to numbers before use.
     */
    public String retry_times_berfore_started = "3";
    public String retry_times_after_started = "3";
    
    public String home_header_vip_text = "";
    public String home_header_vip_url = "";
    public String vipBrief = "";
    
    /**
     * Starts null; the version error text has no empty-string default, unlike devErr.
     */
    public String verErr;
    
    public String backgroundUrl = "";
    
    public String buyVipContentPic = "";
    
    public String startUrl = "";
    
    public String detailExitDialogResId = "";
    /**
     * Starts null, unlike the empty-string fields next to it.
     */
    public String msg_order_interval;
    public String ad_guide_become_vip_text = "";
    public String bug_vip_tip_pic = "";
    
    public String guide_bg_hdr_url = "";
	public String guide_bg_4k_url = "";
	public String guide_bg_1080p_url = "";
	public String guide_hdr_bottom_desc = "";
	public String guide_4k_bottom_desc = "";
	/**
	 * Starts null, while the guide fields just above it start empty.
	 */
	public String loginPageLeftPicUrl;
	
    public String detail_month_vip_bg = "";
    public String detail_free_video_bg = "";
    /**
     * Starts null, like loginPageLeftPicUrl.
     */
    public String loginButtonBelowText;

    public String operation_pic_resource_ids = "";
    public String signin_login_pic_url = "";
    public String player_tip_collections = "";
    
    public String signin_login_text = "";
    public String keyboardloginbackgroundurl = "";
    
    public String playerpurchasetipinfo = "";
    public String playerpurchasetipbuttoninfo = "";
    
    public String detail_tennis_banner_pic_url = "";
    public String gift_resource_download_url = "";
    /**
     * These three watermark fields have no initializer and stay null until assigned.
     */
    public String ppswatermark;
    public String jstvwatermark;
    public String galawatermark;
    
    public String default_background_pic_url = "";
	
	/**
	 * Returns true only when openAcc equals "1" exactly; "0", "true" or "" all give false. Because
	 * equals is called on the field itself, a null openAcc throws NullPointerException here.
	 */
	public boolean isOpenAccount()
	{
		if (openAcc.equals("1"))
			return true;
		
		return false;
	}
	
	/**
	 * Same rule as isOpenAccount applied to mulCtr: only "1" gives true, and a null mulCtr throws
	 * NullPointerException.
	 */
	public boolean isOpenMultiScreen()
	{
		if (mulCtr.equals("1"))
			return true;
		
		return false;
	}
	
}
