/*
 * Stores typed key-value settings in a hash map, tagging each value with an integer type code so
 * that a getter returns the stored value only when its code matches the getter's type. Each setter
 * returns the same instance so calls can be chained, and storing again under a key replaces the
 * earlier value even when its type differs. A getter falls back to the given default when the key
 * is absent, and also logs an error when the key holds another type. A separate invoke type number
 * travels with the map, and nested classes hold key constants and the value wrapper.
 */
package com.norlelor.sdk.player;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Parameter
{
  private static final String TAG = "player/Parameter";
  /**
   * Each entry pairs a value with the type code written by its setter; the getters read that code
   * before casting.
   */
  private Map<String, ValueItem> mValues = new HashMap();
  /**
   * Starts at -1 through createInstance and keeps that value until setInvokeType is called.
   */
  private int mInvokeType;

  /**
   * Private so that instances come only from createInstance, which also sets the starting invoke
   * type.
   */
  private Parameter() {}

  public static Parameter createInstance()
  {
    Parameter p = new Parameter();
    // Without this the field would keep Java's default of 0.
    p.mInvokeType = -1;
    return p;
  }

  public Parameter setString(String key, String data)
  {
    // Code 6 is ItemType.TYPE_STRING; getString accepts only entries carrying this code.
    this.mValues.put(key, new ValueItem(6, data));
    return this;
  }

  public String getString(String key, String defValue)
  {
    ValueItem item = this.mValues.get(key);
    // A null item means the key was never set, so the default is returned without logging; an item
    // of another type is logged and also yields the default. Example: after setInt32("k", 5),
    // getString("k", "x") logs an error and returns "x".
    if (item != null) {
      // A string stored as null passes this check, so null is returned rather than defValue.
      if (item.mType == 6)
        return (String)item.mValue;
      Log.e("player/Parameter", " getString key : " + key + " value type is Invalid!");
    }
    return defValue;
  }

  public String getString(String key)
  {
    // The one-argument form falls back to an empty string, not null.
    return getString(key, "");
  }

  public Parameter setDouble(String key, double data)
  {
    // Stored boxed with code 5, so getDouble can unbox it after the code check without meeting a
    // Float or Integer.
    this.mValues.put(key, new ValueItem(5, Double.valueOf(data)));
    return this;
  }

  public double getDouble(String key, double defValue)
  {
    ValueItem item = this.mValues.get(key);
    if (item != null) {
      // Only code 5 counts: a value stored with setFloat is not widened, so getDouble on that key
      // logs and returns defValue.
      if (item.mType == 5)
        return ((Double)item.mValue).doubleValue();
      Log.e("player/Parameter", " getDouble key : " + key + " value type is Invalid!");
    }
    return defValue;
  }

  public double getDouble(String key)
  {
    return getDouble(key, 0.0D);
  }

  public Parameter setFloat(String key, float data)
  {
    // Code 4 keeps floats apart from doubles; setDouble and setFloat on one key are not
    // interchangeable.
    this.mValues.put(key, new ValueItem(4, Float.valueOf(data)));
    return this;
  }

  public float getFloat(String key, float defValue)
  {
    ValueItem item = this.mValues.get(key);
    if (item != null) {
      if (item.mType == 4)
        return ((Float)item.mValue).floatValue();
      Log.e("player/Parameter", " getFloat key : " + key + " value type is Invalid!");
    }
    return defValue;
  }

  public float getFloat(String key)
  {
    return getFloat(key, 0.0F);
  }

  public Parameter setInt32(String key, int data)
  {
    // Code 2 marks a 32-bit value; getInt64 on this key does not widen it and returns its default
    // instead.
    this.mValues.put(key, new ValueItem(2, Integer.valueOf(data)));
    return this;
  }

  public int getInt32(String key, int defValue)
  {
    ValueItem item = this.mValues.get(key);
    if (item != null) {
      // A long stored with setInt64 carries code 3, so it is never narrowed here; the default is
      // returned after logging.
      if (item.mType == 2)
        return ((Integer)item.mValue).intValue();
      Log.e("player/Parameter", " getInt32 key : " + key + " value type is Invalid!");
    }
    return defValue;
  }

  public int getInt32(String key)
  {
    return getInt32(key, 0);
  }

  public Parameter setInt64(String key, long data)
  {
    // Code 3 marks a 64-bit value, read back only by getInt64.
    this.mValues.put(key, new ValueItem(3, Long.valueOf(data)));
    return this;
  }

  public long getInt64(String key, long defValue)
  {
    ValueItem item = this.mValues.get(key);
    if (item != null) {
      if (item.mType == 3)
        return ((Long)item.mValue).longValue();
      Log.e("player/Parameter", " getInt64 key : " + key + " value type is Invalid!");
    }
    return defValue;
  }

  public long getInt64(String key)
  {
    return getInt64(key, 0L);
  }

  public Parameter setBoolean(String key, boolean data)
  {
    // Code 1, read back only by getBoolean.
    this.mValues.put(key, new ValueItem(1, Boolean.valueOf(data)));
    return this;
  }

  public boolean getBoolean(String key, boolean defValue)
  {
    ValueItem item = this.mValues.get(key);
    if (item != null) {
      if (item.mType == 1)
        return ((Boolean)item.mValue).booleanValue();
      Log.e("player/Parameter", " getBoolean key : " + key + " value type is Invalid!");
    }
    return defValue;
  }

  public boolean getBoolean(String key)
  {
    return getBoolean(key, false);
  }

  public Parameter setObject(String key, Object o)
  {
    // Code 7 accepts any object, including a String or a Map, yet getString or getGroupParams on
    // this key fail the type check because the code is 7.
    this.mValues.put(key, new ValueItem(7, o));
    return this;
  }

  public Object getObject(String key, Object defVal)
  {
    ValueItem item = this.mValues.get(key);
    if (item != null) {
      // An object stored as null is returned as null here, not replaced by defVal.
      if (item.mType == 7)
        return item.mValue;
      Log.e("player/Parameter", " getObect key : " + key + " value type is Invalid!");
    }
    return defVal;
  }

  public Object getObject(String key)
  {
    return getObject(key, null);
  }

  public int getInvokeType()
  {
    return this.mInvokeType;
  }

  /**
   * Any int is accepted; nothing here checks it against the codes in Keys.
   */
  public void setInvokeType(int invokeType)
  {
    this.mInvokeType = invokeType;
  }

  public Parameter setGroupParams(String key, Map<String, String> data)
  {
    // The map is kept by reference, so later changes to data are seen through getGroupParams.
    this.mValues.put(key, new ValueItem(8, data));
    return this;
  }

  public Map<String, String> getGroupParams(String key, Map<String, String> defaultParamMap)
  {
    ValueItem item = this.mValues.get(key);
    if (item != null) {
      // The cast is unchecked: the key and value types inside the map are not verified.
      if (item.mType == 8)
        return (Map)item.mValue;
      Log.e("player/Parameter", " getGroupParams key : " + key + " value type is Invalid!");
    }
    return defaultParamMap;
  }

  public Map<String, String> getGroupParams(String key)
  {
    // Returns null both when the key is absent and when it holds another type.
    return getGroupParams(key, null);
  }

  public Map<String, ValueItem> getAllParams()
  {
    // Returns the live map, not a copy: puts or removes through it change this Parameter directly
    // and bypass the type codes the setters write.
    return this.mValues;
  }

  /**
   * String key constants and integer codes; nothing in this class reads them, so pairing a key
   * with the setter of the right type is left to the caller.
   */
  public static class Keys
  {
    public static final String M_PBMAP = "m_pingback_map";
    public static final String I_PBCMD = "i_pingback_cmd";
    public static final String S_MEDIAPRELOAD_TVID = "s_mediapreload_tvid";
    public static final String B_ENABLE_MEDIAPRELOAD = "b_enable_mediapreload";
    public static final String I_DOLBY_MODE = "i_dolby_mode";
    public static final String S_APP_VERSION = "s_app_version";
    public static final String B_CAROUSEL_TO_VOD = "b_carousel_to_vod";
    public static final String B_INTERACT_VIDEO = "b_interact_video";
    public static final String B_CHECK_SIGN = "b_check_sign";
    public static final String B_DISABLE_ASSERT = "b_is_disable_assert";
    public static final String S_LANGUAGE_ID = "s_language_id";
    public static final String I_VIEW_SCENE_ID = "i_view_scene_id";
    public static final String I_LEVEL_ID = "i_level_id";
    public static final String B_DEVICE_REDUCE_ANIMATION_PERFORMANCE = "b_device_reduce_animation_performance";
    public static final String B_DEVICE_SUPPORT_LEVEL_BITSTREAM = "support_level_bitstream";
    public static final String S_DEVICE_INFO = "s_device_info";
    public static final String INVOKEPARAMKEY_SET_DATA_SOURCE_HEADER = "m_setdatasource_header";
    public static final String B_NEED_MID_AD_TOAST = "b_need_mid_ad_toast";
    public static final String B_LIVE_TRAILER = "b_live_trailer";
    public static final String INVOKEPARAMKEY_ENABLE_DOLBY_AUDIO_COMPARE = "b_enable_dolby_audio_compare";
    public static final String B_NEED_ENABLE_ABS = "b_need_enable_abs";
    public static final int TYPE_TYPE_ENABLE_ABS = 37;
    public static final String CHOICE_AUTH_TYPE = "choiceAuthType";
    public static final int INVOKE_TYPE_DYNAMIC_CHECKSIGN = 1;
    public static final int INVOKE_TYPE_BITSTREAM = 2;
    public static final int INVOKE_TYPE_DEVICE_MAX_RATE_DEFINATION = 3;
    public static final int INVOKE_TYPE_DYNAMIC_SUBTITLE = 41;
    public static final int INVOKE_TYPE_DYNAMIC_ENABLE_DOLBY_AUDIO_COMPARE = 42;
    public static final int INVOKE_TYPE_DYNAMIC_BABEL_PINGBACK_PLAYER_CREATE = 43;
    public static final int INVOKE_TYPE_DYNAMIC_PINGBACKPLAYERCREATE = 16;
    public static final int INVOKE_TYPE_DYNAMIC_SETDATASOURCEHEAEDER = 60;
    public static final int INVOKE_TYPE_DYNAMIC_START_VIEW_SCENE = 79;
    public static final int INVOKE_TYPE_DYNAMIC_START_LANGUAGE = 80;
    public static final int INVOKE_TYPE_DYNAMIC_START_LEVEL = 81;
    public static final int INVOKE_TYPE_MULTISCREEN_NAME = 61;
    public static final int INVOKE_TYPE_MULTISCREEN_AUTH = 62;
    public static final String MULTISCREEN_NAME = "MultiScreenName";
    public static final String I_ENJOYVIEW_OFFSET_X = "i_enjoyview_offset_x";
    public static final String I_ENJOYVIEW_OFFSET_Y = "i_enjoyview_offset_y";
    public static final String I_BITSTREAM_DRTYPE = "i_customer_bitstream_drtype";
    public static final String I_BITSTREAM_MEDIATYPE = "i_bitstream_media_type";
    public static final String I_BITSTREAM_BID = "i_customer_bitstream_bid";
    public static final String I_BITSTREAM_DEFINITION = "i_customer_bitstream_definition";
    public static final String I_BITSTREAM_AUDIOTYPE = "i_customer_bitstream_audiotype";
    public static final String I_BITSTREAM_FRAMERATE = "i_customer_bitstream_fr";
    public static final String I_BITSTREAM_CODECTYPE = "i_customer_bitstream_codectype";
    public static final String I_BITSTREAM_CHANNELTYPE = "i_customer_bitstream_channeltype";
    public static final String I_CURRENT_END_TIME = "current_end_time";
    public static final String SP_DEVICE_MAX_RATE_DEFINATION = "ratePlayMaxDefinition";
    public static final String SP_DEVICE_MAX_RATE_DEFINATION_DOLBY = "ratePlayMaxDefinition4Dolby";
    public static final String SP_DEVICE_SUPPORT_X1080P = "X1080P";
    public static final String SP_DEVICE_SUPPORT_H211 = "support_h265";
    public static final String SP_DEVICE_SUPPORT_DOLBY = "support_dolby";
    public static final String SP_DEVICE_SUPPORT_SMOOTH_BITSTREAM = "switchBitstreamSmooth";
    public static final String SP_DEVICE_SUPPORT_DOLBYVISION = "support_dolbyvision";
    public static final String SP_DEVICE_SUPPORT_1080P_50Frame = "1080P50";
    public static final String SP_DEVICE_SUPPORT_4K_H211 = "support_4k_h211";
    public static final String SP_DEVICE_SUPPORT_4K_H264 = "support_4k_h264";
    public static final String SP_DEVICE_SUPPORT_HDR10 = "support_hdr10";
    public static final String S_CDN_DISPATCH_PARAM = "s_cdn_dispatch";
    public static final String S_STREAM_INFO_JSONKEY_VID = "stream_vid";
    public static final String S_STREAM_INFO_JSONKEY_BID = "stream_bid";
    public static final String B_USE_EXTERNAL_URL = "b_use_external_url";
    public static final String S_EXTURL_JSON_KEY_MEDIA_URL = "mediaUrl";
    public static final String S_EXTURL_JSON_KEY_RESP_CODE = "respCode";
    public static final String S_EXTURL_JSON_KEY_RESP_MSG = "respMsg";
    public static final String I_MAX_PUMA_BUFFER = "i_puma_maxbuffer";
    public static final String I_CUSTOMER_SUBTITLE = "i_customer_subtitle";
    public static final String B_AD_SHOW_COUNTDOWN = "b_ad_show_countdown";
    public static final String B_AD_SHOW_INTERACTION_COMMON = "ad_b_show_interaction_common";
    public static final String OVERRIDE_ONLINE_CONFIG = "override_onlie_config";
    public static final String FORCE_CLOSE_LOCALSERVER = "force_close_localserver";
    public static final String NEED_UPLOAD_LOG = "need_upload_log";
    public static final String NEED_UPLOAD_SOLLETOR = "need_upload_solletor";
    public static final String PB_FIELD_APMAC = "ap_mac";
    public static final String I_DELAY_INIT_MS = "i_init_delay_ms";
    public static final String S_NEED_SEEK_PREVIEW = "s_need_seek_preview";
    public static final String S_FETCH_SEEK_PREVIEW_DELAY = "s_fetch_seek_preview_delay_ms";
    public static final String B_EVENT_LOADING_VIEW_HIDDEN = "b_event_loading_view_hidden";
    public static final String B_IS_MIX_VIEW_SCENE = "b_is_mix_view_scene";
    public static final String S_AD_HINT_SHOW_CLICK_THROUGH = "s_ad_hint_show_clickthrough";
    public static final String S_AD_HINT_HIDE_PAUSE = "s_ad_hint_hide_pause";
    public static final String S_AD_HINT_SKIP_AD = "s_ad_hint_skip_ad";
    public static final String S_AD_HINT_SHOW_ORIGINAL_CLICK_THROUGH = "s_ad_hint_show_original_clickthrough";
    public static final String S_AD_HINT_COMMON_ACTION = "s_ad_hint_common_action";
  }

  /**
   * The getters cast mValue according to mType, so the two fields must stay in step; for example
   * an entry with code 2 holding a String would make getInt32 throw ClassCastException.
   */
  public static class ValueItem
  {
    public Object mValue;
    public int mType;

    public ValueItem(int type, Object data)
    {
      this.mType = type;
      this.mValue = data;
    }

    /**
     * The setters and getters use these numbers as literals rather than through the constants, so
     * a change here must be mirrored in those literals.
     */
    public static class ItemType
    {
      public static final int TYPE_BOOLEAN = 1;

      public static final int TYPE_INT32 = 2;

      public static final int TYPE_INT64 = 3;

      public static final int TYPE_FLOAT = 4;

      public static final int TYPE_DOUBLE = 5;

      public static final int TYPE_STRING = 6;

      public static final int TYPE_OBJECT = 7;
      public static final int TYPE_MAP = 8;
    }
  }
}
