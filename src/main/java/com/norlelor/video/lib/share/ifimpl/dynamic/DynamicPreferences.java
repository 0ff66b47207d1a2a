/*
 * Persists settings from the dynamic config in one AppPreference store named "dynamic_appstart"
 * and reads them back with fixed defaults ("" or false) when nothing has been saved. A single
 * instance is created lazily through a holder class on the first getInstance() call, and its
 * constructor needs the application context from AppRuntimeEnv at that moment. saveDynamicResult
 * writes the monitor, image and third-party values in one batch, while the other setters write one
 * key each. Only the isolation value is also cached in memory.
 */
package com.norlelor.video.lib.share.ifimpl.dynamic;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.system.preference.AppPreference;

/**
 * 管理动态加载参数的存取分类的类
 */
public class DynamicPreferences {

	public static DynamicPreferences getInstance() {
		return DynamicPreferencesHolder.instance;
	}


	public String getPlayAction() {
		return preference.get(KEY_PLAYER_ACTION, "");
	}

	public boolean isBulletAbEnabled() {
		return preference.getBoolean(KEY_BULLET_AB_ENABLED_STRING, false);
	}

	/**
	 * Builds the key from the prefix and the type, so type 3 reads "prev_3". No setter here writes
	 * such keys except the generic saveValue.
	 */
	public String getAbTestHighlight(int type) {
		String key = KEY_ABTEST_HIGHLIGHT_STRING + type;
		LogUtils.i("DynamicSP", "getABTestHighlight() key:", key);
		return preference.get(key, "");
	}

	public String getRecCardGroup() {
		return preference.get(KEY_E4_REC_CARD_GROUP, "");
	}

	public String getPageGroup() {
		return preference.get(KEY_E4_PAGE_GROUP, "");
	}

	/**
	 * Reads the store only while the cache holds the -1 sentinel; after that the cached value is
	 * returned, and setIsolation keeps both in step. A stored -1 looks the same as an empty cache,
	 * so it is reread on each call.
	 */
	public int getIsolation() {
		if (cachedIsolation == -1) {
			cachedIsolation = preference.getInt(KEY_ISOLATION, 0);
		}

		return cachedIsolation;
	}

	/**
	 * The third-party (open API) settings of the detail page: the dynamic config's "3partycont"
	 * JSON, as last saved; "" before any.
	 */
	public String getDetailThirdPartyJson() {
		return preference.get(KEY_THIRD_PARTY_CONTENT, "");
	}

	public boolean isAshmemForImage() {
		return preference.getBoolean(KEY_ASHEM_FOR_IMAGE, false);
	}

	public boolean isEnableAnrMonitor() {
		return preference.getBoolean(KEY_ENABLE_ANR_MONITOR, false);
	}

	public boolean isEnableDebugLevelLog() {
		return preference.getBoolean(KEY_ENABLE_DEBUG_LEVEL_LOG, false);
	}

	public boolean isEnableFpsMonitor() {
		return preference.getBoolean(KEY_ENABLE_FPS_MONITOR, false);
	}

	public boolean isEnableFrameFrozenMonitor() {
		return preference.getBoolean(KEY_ENABLE_FRAME_FROZEN_MONITOR, false);
	}

	public boolean isEnableMemoryMonitor() {
		return preference.getBoolean(KEY_ENABLE_MEMORY_MONITOR, false);
	}

	public void setPlayAction(String action) {
		preference.save(KEY_PLAYER_ACTION, action);
	}

	/**
	 * Only the exact text "bullet_ab_on" stores true. Null or any other text stores false, since
	 * equals is called on the constant.
	 */
	public void setBulletAb(String bulletAb) {
		boolean enable = DLNA_BULLET_AB_ON.equals(bulletAb);
		preference.save(KEY_BULLET_AB_ENABLED_STRING, enable);
	}

	public void saveValue(String key, String value) {
		preference.save(key, value);
	}

	public void setRecCardGroup(String recCardGroup) {
		preference.save(KEY_E4_REC_CARD_GROUP, recCardGroup);
	}

	public void setPageGroup(String pageGroup) {
		preference.save(KEY_E4_PAGE_GROUP, pageGroup);
	}

	/**
	 * result must be non-null. A null third-party content is saved as "", which matches the
	 * getter's default. The data memory cache size comes from FunctionModeTool, not from result,
	 * and is saved under a literal key that no getter here reads.
	 */
	public void saveDynamicResult(DynamicResult result) {
		boolean b = result.isEnableANRMonitor();
		preference.save(KEY_ENABLE_ANR_MONITOR, b);

		b = result.isEnableFpsMonitor();
		preference.save(KEY_ENABLE_FPS_MONITOR, b);

		b = result.isEnableFrameFrozenMonitor();
		preference.save(KEY_ENABLE_FRAME_FROZEN_MONITOR, b);

		b = result.isEnableMemoryMonitor();
		preference.save(KEY_ENABLE_MEMORY_MONITOR, b);

		b = result.isAshmenForImage();
		preference.save(KEY_ASHEM_FOR_IMAGE, b);


		b = result.isEnableDebugLevelLog();
		preference.save(KEY_ENABLE_DEBUG_LEVEL_LOG, b);

		String thirdParty = result.getThirdPartyContent();
		preference.save(KEY_THIRD_PARTY_CONTENT, thirdParty != null ? thirdParty : "");


		int n = FunctionModeTool.get().getDataMemoryCacheSize();
		preference.save("DATA_MEMORY_CACHE_SIZE", n);
	}

	/**
	 * Updates the cache before the store, so the next getIsolation sees the new value without a
	 * reread.
	 */
	public void setIsolation(int def) {
		cachedIsolation = def;
		preference.save(KEY_ISOLATION, def);
	}


	private DynamicPreferences() {
		preference = AppPreference.get(AppRuntimeEnv.get().getApplicationContext(),
				"dynamic_appstart");
	}

	private static class DynamicPreferencesHolder {
		private static DynamicPreferences instance = new DynamicPreferences();
	}

	private AppPreference preference;
	/**
	 * -1 means the value has not yet been read from the store.
	 */
	private int cachedIsolation = -1;

	private final static String DLNA_BULLET_AB_ON = "bullet_ab_on";

	private final static String KEY_PLAYER_ACTION = "playAction";
	private final static String KEY_ISOLATION = "isolation";
	private final static String KEY_ASHEM_FOR_IMAGE = "ashmemForImage";

	private final static String KEY_ENABLE_FPS_MONITOR = "enableFpsMonitor";

	private final static String KEY_ENABLE_FRAME_FROZEN_MONITOR = "enableFrameFrozenMonitor";
	private final static String KEY_ENABLE_MEMORY_MONITOR = "enableMemoryMonitor";
	private final static String KEY_ENABLE_ANR_MONITOR = "enableANRMonitor";
	private final static String KEY_ENABLE_DEBUG_LEVEL_LOG = "enableDebugLevelLog";
	private final static String KEY_ABTEST_HIGHLIGHT_STRING = "prev_";
	private final static String KEY_E4_REC_CARD_GROUP = "e4reccardgroup";
	private final static String KEY_E4_PAGE_GROUP = "e4pagegroup";
	private final static String KEY_BULLET_AB_ENABLED_STRING = "bullet_ab";
	private final static String KEY_THIRD_PARTY_CONTENT = "3partycont";
}
