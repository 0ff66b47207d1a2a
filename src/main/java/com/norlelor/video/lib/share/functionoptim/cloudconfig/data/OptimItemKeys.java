/*
 * Names the optimisation settings as string keys, each holding the same text as its field name.
 * OptimItemDefaultValue keys its default map with these values, and its level methods record them
 * in ConfigDataProvider.configFieldCache under each level. The fields are public static and not
 * final, so a lookup uses whatever a field holds at that moment, and initData uses the field
 * values as they stand when it runs.
 */
package com.norlelor.video.lib.share.functionoptim.cloudconfig.data;

/**
 * Keys are matched by their text, so two fields with the same text would share one map entry; each
 * field here has distinct text. A key that initData does not put, as with the last two fields, has
 * no default: getOptimValue returns null for it until setOptimValue or an initForLevel method
 * stores a value, and a later initData removes that value again.
 */
public class OptimItemKeys {
	/**
	 * 是否支持 图文式tab页面 并 启动图文式tab页面.
	 */
	public static String supportOriginTabNum = "supportOriginTabNum";
	/**
	 * Tab显示个数
	 */
	public static String showTabNum = "showTabNum";
	/**
	 * 缓存前后tab的数量.
	 */
	public static String cacheTabNum = "cacheTabNum";
	/**
	 * tab之间切换的时候需要间隔一秒，才能进行 动画切换
	 */
	public static String intevalTabChange = "intevalTabChange";
	/**
	 * 是否支持 tab页桌面各种动画效果.
	 */
	public static String supportTabBackground = "supportTabBackground";
	/**
	 * 是否支持 tab页的粒子线 动画.
	 */
	public static String supportTabPageBackground = "supportTabPageBackground";
	// 启动广告页面优化
	/**
	 * 启动广告
	 */
	public static String supportStartupAD = "supportStartupAD";
	// 首页图片tab优化
	/**
	 * 首页图片tab优化: 默认是保留的，只有当降级的时候 才会舍弃
	 */
	public static String supportHomeImageTab = "supportHomeImageTab";
	// 其他UI优化
	/**
	 * 跑马灯
	 */
	public static String supportMarquee = "supportMarquee";
	/**
	 * 图片bitmap
	 */
	public static String bitmapConfig = "bitmapConfig";
	/**
	 * 屏保功能
	 */
	public static String supportScreensaver = "supportScreensaver";
	/**
	 * 各个页面的背景色
	 */
	public static String supportGlobalBackground = "supportGlobalBackground";

	/**
	 * 模糊
	 */
	public static String supportBlur = "supportBlur";
	/**
	 * 开启小窗口播放
	 */
	public static String supportSmallWindowPlay = "supportSmallWindowPlay";
	/**
	 * 拖动视频进度条，是否显示预览信息
	 */
	public static String supportSeekPreview = "supportSeekPreview";
	/**
	 * Albummanager 做内存缓存
	 */
	public static String supportCacheAlbumprovider = "supportCacheAlbumprovider";
	/**
	 * 缓存图片大小 (Memory)
	 */
	public static String cacheImgSize = "cacheImgSize";
	/**
	 * 缓存 BitmapPool 大小(MEMORY)
	 */
	public static String cacheBitmappoolSize = "cacheBitmappoolSize";
	/**
	 * XReportLog Cache 大小
	 */
	public static String cacheLogRecordSize = "cacheLogRecordSize";
	/**
	 * 缓存图片大小(Ashmem)
	 */
	public static String cacheImgSizeInAshmem = "cacheImgSizeInAshmem";
	/**
	 * 播放器压缩图片
	 */
	public static String supportPlayerPicCompress = "supportPlayerPicCompress";
	/**
	 * ImageProvider内存缓存
	 */
	public static String supportImageProviderMemoryCache = "supportImageProviderMemoryCache";
	/**
	 * ImageProvider 压缩图片
	 */
	public static String supportImageProviderPicCompress = "supportImageProviderPicCompress";
	/**
	 * 功能维度模型
	 * 全屏播放
	 */
	public static String supportFullScreenPlayCard = "supportFullScreenPlayCard";
    /**
     * 开启首页热启动
     */
    public static String supportHotStart = "supportHotStart";
    /**
     * LifeCycleDataCacheManager 内存缓存最大值(KB)
     */
    public static String dataMemoryCacheSize = "dataMemoryCacheSize";
    /**
     * 播放器内存Cache总大小 (KB)
     */
    public static String playerBitmapMemoryCacheSize = "playerBitmapMemoryCacheSize";
    /**
     * 是否支持GIF
     */
    public static String supportGif = "supportGif";
    /**
     * 是否支持预初始化播放器
     */
    public static String supportPreInitPlayer = "supportPreInitPlayer";
    /**
     * 是否支持首页TabTip
     */
    public static String supportHomeTabTip = "supportHomeTabTip";
    /**
     * 是否支持切换儿童模式
     */
    public static String supportChildMode = "supportChildMode";
    /**
     * 是否支持切换关爱模式
     */
    public static String supportElderMode = "supportElderMode";
	/**
	 * 首页顶部栏是否支持闪光
	 */
	public static String supportTopBarFlashy = "supportTopBarFlashy";
	/**
	 * 图文详情页是否保活
	 */
	public static String supportDetailPageAlwaysShow = "supportDetailPageAlwaysShow";

	/**
	 * 剧集页是否支持动画
	 */
	public static String supportEpisodeListAnimation = "supportEpisodeListAnimation";
	/**
	 * 详情页消官方动画
	 */
	public static String supportOffLightAnim = "supportOffLightAnim";
	/**
	 * 详情页消落版图
	 */
	public static String supportItemWaveAnim = "supportItemWaveAnim";
	/**
	 * 是否支持焦点播放
	 */
	public static String supportItemFocusedPlay = "supportItemFocusedPlay";
	/**
	 * 详情页消缓冲图
	 */
	public static String tinyPlayMenu = "tinyPlayMenu";
	/**
	 * 是否在闭屏播放器显示抽奖手势
	 */
	public static String supportLottery = "supportLottery";
	/**
	 * 是否在闭屏播放器显示新人礼信息
	 */
	public static String supportNewUserActivity = "supportNewUserActivity";
	/**
	 * 是否在闭屏播放器显示码流name
	 */
	public static String supportBitStreamGuide = "supportBitStreamGuide";
	/**
	 * 是否支持分等级显示标题
	 */
	public static String supportTitleMarquee = "supportTitleMarquee";
	/**
	 * 是否支持轮播信息
	 */
	public static String supportCarousel = "supportCarousel";
	/**
	 * 是否支持自启播放
	 */
	public static String supportAutoBoot = "supportAutoBoot";
	/**
	 * 是否支持多屏互动
	 */
	public static String supportMultiScreen = "supportMultiScreen";
	/**
	 * 是否开启首页的卡片顶部 的title角标
	 */
	public static String supportShowCardHeaderIcon = "supportShowCardHeaderIcon";
	/**
	 * 是否展示“1积分=1万米”
	 */
	public static String supportPointSystem = "supportPointSystem";
	/**
	 * 退出登录时是否显示好视频卡
	 */
	public static String supportLogoutRecommend = "supportLogoutRecommend";
	/**
	 * 消官方h5页面卡片收集能力
	 */
	public static String supportH5CardCollect = "supportH5CardCollect";
	/**
	 * Its default in initData is "false", one of the few entries there that start off, so a lookup
	 * reads "false" until a value is set.
	 */
	public static String tinyAIRecognizingSoundAndAnim = "tinyAIRecognizingSoundAndAnim";
	/**
	 * Defaults to "false" in initData; an initForLevel call with another value replaces that entry
	 * and records the key for that level and the ones above it.
	 */
	public static String supportFilterComplexCard = "supportFilterComplexCard";
	/**
	 * 缓存热播影视信息
	 */
	public static String supportCacheHotMovie = "supportCacheHotMovie";
	/**
	 * 点播预加载
	 */
	public static String supportVodPlayPreload = "supportVodPlayPreload";
	/**
	 * AI推荐数据
	 */
	public static String supportAIRecommend = "supportAIRecommend";
	/**
	 * 是否开启就想看功能
	 */
	public static String supportJustLook = "supportJustLook";
	/**
	 * 支持AI看功能
	 */
	public static String supportAIWatch = "supportAIWatch";
	/**
	 * Defaults to "true" in initData; like every entry in that map its value is only text, so
	 * callers compare against "true" or parse it themselves.
	 */
	public static String supportSeekBarConfig = "supportSeekBarConfig";


	/**
	 * 是否支持卡片动画
	 */
	public static String supportCardAddAnim = "supportCardAddAnim";

	/**
	 * 是否支持首页小窗
	 */
	public static String supportHomePageWindowPlay = "supportHomePageWindowPlay";
	/**
	 * 是否支持详情页小窗
	 */
	public static String supportAlbumDetailWindowPlay = "supportAlbumDetailWindowPlay";
	/**
	 * 是否支持大图台标和动图台标
	 */
	public static String supportOperateImage = "supportOperateImage";
	/**
	 * 是否支持插件化序列化操作
	 */
	public static String supportPluginSerialize = "supportPluginSerialize";
	/**
	 * 是否支持字体设置
	 */
	public static String supportFontSetting = "supportFontSetting";
	/**
	 * 下载线程池数量
	 */
	public static String downloadPoolSize = "downloadPoolSize";
	/**
	 * 是否支持延时加载详情页视频
	 */
	public static String supportLazyInitVideoOnDetail = "supportLazyInitVideoOnDetail";
	/**
	 * 是否支持提示
	 */
	public static String supportTip = "supportTip";
	/**
	 * 是否支持标题栏进度条叠加
	 */
	public static String supportTitleAndSeekBarOverlay = "supportTitleAndSeekBarOverlay";
	/**
	 * 是否支持开屏动画
	 */
	public static String supportAnimation = "supportAnimation";
	/**
	 * 是否支持web缓存
	 */
	public static String supportWebCache = "supportWebCache";
	/**
	 * 图片压缩开关
	 */
	public static String supportPicCompress = "supportPicCompress";
	/**
	 * ThemeManager内存缓存开关
	 */
	public static String supportThemeManagerMemoryCache = "supportThemeManagerMemoryCache";
	/**
	 * 是否支持使用plugin中的AsyncTask
	 */
	public static String supportAsyncTask = "supportAsyncTask";
	/**
	 * 历史缓存相关配置
	 */
	public static String historyCacheSize = "historyCacheSize";
	/**
	 * Items the level tables switch off (level 3 and level 2); no setting reads them.
	 */
	public static String supportFeatureR = "supportFeatureR";
	/**
	 * Neither this key nor supportFeatureR above is put by initData, so getOptimValue returns null
	 * for both until a value is set. For example, initForLevel2(supportLevel2Feature, "false")
	 * stores "false" and, when configFieldCache is not null, lists the key under levels "2" and
	 * "3"; initForLevel3 on supportFeatureR would list it under "3" only.
	 */
	public static String supportLevel2Feature = "supportLevel2Feature";
}
