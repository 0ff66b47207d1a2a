/*
 * Holds string parameters for pingback reporting in up to eight maps, each selected by a
 * single-bit flag. setParam and removeParam take an OR of flags and touch every selected map,
 * while getParam reads one map by a single flag. The PlayParams methods address the play-common
 * map directly. All maps are ConcurrentHashMaps; the pingback and play-common maps exist from
 * construction and the rest are created on first use.
 */
package com.norlelor.video.app.player.common;

import android.support.annotation.NonNull;

import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.lib.share.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlayPingbackParamsDataModel {
	/**
	 * The flags are distinct powers of two, so they can be combined. For example, 1 | 2 = 3
	 * selects the pingback and play-common maps.
	 */
	public static final int FLAG_ADSTART_MAP = 8;
	public static final int FLAG_INIT_MAP = 4;
	public static final int FLAG_PINGBACK_MAP = 1;
	public static final int FLAG_PLAY_COMMON_MAP = 2;
	public static final int FLAG_SEEK_MAP = 64;
	public static final int FLAG_START_MAP = 16;
	public static final int FLAG_STOP_MAP = 128;
	public static final int FLAG_TIME_MAP = 32;
	private Map<String, String> mPingbackAdStartMap;
	private Map<String, String> mPingbackInitPlayerMap;
	private Map<String, String> mPingbackSeekMap;
	private Map<String, String> mPingbackStartPlayMap;
	private Map<String, String> mPingbackStopLoadMap;
	private Map<String, String> mPingbackTimeMap;
	private Map<String, String> mPingbackMap = new ConcurrentHashMap<String, String>();

	/**
	 * This is the same map that FLAG_PLAY_COMMON_MAP selects, so getPlayParams and getParam(key,
	 * FLAG_PLAY_COMMON_MAP) read the same entries.
	 */
	private Map<String, String> mPingbackPlayMap = new ConcurrentHashMap<String, String>(
			64);

	/**
	 * Lazily creates the map for one flag. It is synchronized so that two callers cannot each
	 * create and keep a different map. Only a single flag matches a case; a combined value such as
	 * 3, or 0, returns null.
	 */
	private synchronized Map<String, String> getMapByFlag(int paramInt) {
		switch (paramInt) {
		case FLAG_PINGBACK_MAP:
			if (this.mPingbackMap == null) {
				this.mPingbackMap = new ConcurrentHashMap<String, String>();
			}
			return this.mPingbackMap;
		case FLAG_PLAY_COMMON_MAP:
			if (this.mPingbackPlayMap == null) {
				this.mPingbackPlayMap = new ConcurrentHashMap<String, String>();
			}
			return this.mPingbackPlayMap;
		case FLAG_INIT_MAP:
			if (this.mPingbackInitPlayerMap == null) {
				this.mPingbackInitPlayerMap = new ConcurrentHashMap<String, String>();
			}
			return this.mPingbackInitPlayerMap;
		case FLAG_START_MAP:
			if (this.mPingbackStartPlayMap == null) {
				this.mPingbackStartPlayMap = new ConcurrentHashMap<String, String>();
			}
			return this.mPingbackStartPlayMap;
		case FLAG_TIME_MAP:
			if (this.mPingbackTimeMap == null) {
				this.mPingbackTimeMap = new ConcurrentHashMap<String, String>();
			}
			return this.mPingbackTimeMap;
		case FLAG_STOP_MAP:
			if (this.mPingbackStopLoadMap == null) {
				this.mPingbackStopLoadMap = new ConcurrentHashMap<String, String>();
			}
			return this.mPingbackStopLoadMap;
		case FLAG_ADSTART_MAP:
			if (this.mPingbackAdStartMap == null) {
				this.mPingbackAdStartMap = new ConcurrentHashMap<String, String>();
			}
			return this.mPingbackAdStartMap;
		case FLAG_SEEK_MAP:
			if (this.mPingbackSeekMap == null) {
				this.mPingbackSeekMap = new ConcurrentHashMap<String, String>();
			}
			return this.mPingbackSeekMap;
		}
		return null;
	}

	private void removeParamForMap(String key, Map<String, String> map) {
		map.remove(key);
	}

	/**
	 * Null values are stored as an empty string because ConcurrentHashMap rejects null values. An
	 * empty key throws AssertionError only in test builds.
	 */
	private void setParamForMap(String key, String value,
			Map<String, String> map) {
		if ((StringUtils2.isEmpty(key))
				&& (Project.getInstance().getBuild().isApkTest())) {
			AssertionError localAssertionError = new AssertionError("");
			localAssertionError.fillInStackTrace();
			throw localAssertionError;
		}
		if (value == null) {
			value = "";
		}

		map.put(key, value);
	}

	/**
	 * Takes one flag, not a combination; a combined flag finds no map and yields "". A missing key
	 * returns null.
	 */
	public String getParam(String key, int flag) {
		if (getPingbackMapByFlag(flag) == null) {
			return "";
		}
		return getPingbackMapByFlag(flag).get(key);
	}

	public Map<String, String> getPingbackMapByFlag(int flag) {
		return getMapByFlag(flag);
	}

	public String getPlayParams(String key) {
		return this.mPingbackPlayMap.get(key);
	}

	/**
	 * Each set bit removes the key from its map, creating that map first if needed.
	 * ConcurrentHashMap.remove throws on a null key.
	 */
	public void removeParam(@NonNull String key, int bit) {
		if ((bit & FLAG_PINGBACK_MAP) == FLAG_PINGBACK_MAP) {
			removeParamForMap(key, getPingbackMapByFlag(FLAG_PINGBACK_MAP));
		}

		if ((bit & FLAG_PLAY_COMMON_MAP) == FLAG_PLAY_COMMON_MAP) {
			removeParamForMap(key, getPingbackMapByFlag(FLAG_PLAY_COMMON_MAP));
		}

		if ((bit & FLAG_INIT_MAP) == FLAG_INIT_MAP) {
			removeParamForMap(key, getPingbackMapByFlag(FLAG_INIT_MAP));
		}

		if ((bit & FLAG_ADSTART_MAP) == FLAG_ADSTART_MAP) {
			removeParamForMap(key, getPingbackMapByFlag(FLAG_ADSTART_MAP));
		}

		if ((bit & FLAG_START_MAP) == FLAG_START_MAP) {
			removeParamForMap(key, getPingbackMapByFlag(FLAG_START_MAP));
		}

		if ((bit & FLAG_TIME_MAP) == FLAG_TIME_MAP) {
			removeParamForMap(key, getPingbackMapByFlag(FLAG_TIME_MAP));
		}

		if ((bit & FLAG_SEEK_MAP) == FLAG_SEEK_MAP) {
			removeParamForMap(key, getPingbackMapByFlag(FLAG_SEEK_MAP));
		}

		if ((bit & FLAG_STOP_MAP) == FLAG_STOP_MAP) {
			removeParamForMap(key, getPingbackMapByFlag(FLAG_STOP_MAP));
		}

	}

	/**
	 * Returns "" for an empty key; otherwise it returns the removed value, or null when the key
	 * was absent.
	 */
	public String removePlayParams(String key) {
		if (StringUtils2.isEmpty(key)) {
			return "";
		}
		return this.mPingbackPlayMap.remove(key);
	}

	/**
	 * For example, flag 1 | 16 writes the same key and value to the pingback map and the start
	 * map. Bits above 128 select nothing.
	 */
	public void setParam(@NonNull String key, String value, int flag) {
		if ((flag & FLAG_PINGBACK_MAP) == FLAG_PINGBACK_MAP) {
			setParamForMap(key, value, getPingbackMapByFlag(FLAG_PINGBACK_MAP));
		}

		if ((flag & FLAG_PLAY_COMMON_MAP) == FLAG_PLAY_COMMON_MAP) {
			setParamForMap(key, value,
					getPingbackMapByFlag(FLAG_PLAY_COMMON_MAP));
		}

		if ((flag & FLAG_INIT_MAP) == FLAG_INIT_MAP) {
			setParamForMap(key, value, getPingbackMapByFlag(FLAG_INIT_MAP));
		}

		if ((flag & FLAG_ADSTART_MAP) == FLAG_ADSTART_MAP) {
			setParamForMap(key, value, getPingbackMapByFlag(FLAG_ADSTART_MAP));
		}

		if ((flag & FLAG_START_MAP) == FLAG_START_MAP) {
			setParamForMap(key, value, getPingbackMapByFlag(FLAG_START_MAP));
		}

		if ((flag & FLAG_TIME_MAP) == FLAG_TIME_MAP) {
			setParamForMap(key, value, getPingbackMapByFlag(FLAG_TIME_MAP));
		}

		if ((flag & FLAG_SEEK_MAP) == FLAG_SEEK_MAP) {
			setParamForMap(key, value, getPingbackMapByFlag(FLAG_SEEK_MAP));
		}

		if ((flag & FLAG_STOP_MAP) == FLAG_STOP_MAP) {
			setParamForMap(key, value, getPingbackMapByFlag(FLAG_STOP_MAP));
		}

	}

	/**
	 * Follows the same rules as setParam with FLAG_PLAY_COMMON_MAP, but writes the play-common
	 * field directly.
	 */
	public void setPlayParams(String key, String value) {
		setParamForMap(key, value, this.mPingbackPlayMap);
	}
}
