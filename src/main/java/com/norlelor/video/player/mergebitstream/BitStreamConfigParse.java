/*
 * Loads and keeps the level-bitstream configuration: a JSON model parsed from a local file, plus a
 * raw animation JSON string and a change-icon url. The local file is seeded from assets and
 * replaced by network downloads. initBitStreamConfig must run first, because until it sets sIsInit
 * the update methods go no further than storing a non-empty url, and getBitStreamConfigData
 * returns null. Network fetches go through the PlayerSdk DataManager, and their callbacks post
 * results to one HandlerThread. There the config JSON is parsed, sorted and indexed into lookup
 * maps, cached in sConfigModel, pushed to the registered listener and written back to the local
 * file. The ping-back helpers report parse errors and stream mismatches through
 * PlayerSdk.invokeParams.
 */
package com.norlelor.video.player.mergebitstream;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.norlelor.video.player.utils.ContextProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.data.SdkConfig;
import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.Build;
import com.norlelor.sdk.player.DataManager;
import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.sdk.player.data.common.IAPIDataFetchTask;
import com.norlelor.sdk.player.data.common.INetworkDataCallback;
import com.norlelor.sdk.player.data.common.NetworkData;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BitStreamConfigParse
{
  /**
   * Worker thread for the network callbacks' parsing and file writes; initBitStreamConfig starts
   * it and builds mHandler on its looper.
   */
  private static HandlerThread mHandlerThread = new HandlerThread("bitstream_config");

  private static final String TAG = "BitStreamConfigParse";
  private static final String NAME = "SYSTEM_CONFIG";
  private static final String JSON_FILE = "bitStreamConfig.json";
  private static final String BITSTREAM_CONFIG = "bitstream_config";
  private static final String ASSERT_CONFIG_FILE = "config/bitStreamConfig.json";
  private static final String GET_REQUEST = "op_anyget";
  private static final String POST_REQUEST = "op_anypost";

  /**
   * These values match the type argument of fetchDynamicNetWorkData: 1 fetches the config JSON, 2
   * the animation JSON.
   */
  public static final int CONFIG_BITSTREAM_TYPE = 1;
  public static final int CONFIG_BITSTREAM_ANIMATOR_TYPE = 2;
  private static Handler mHandler;
  private static String sJsonFilePath;
  /**
   * Last parse result; it is written on the handler thread by network callbacks and read from
   * caller threads, hence volatile. A failed parse sets it back to null.
   */
  private static volatile BitStreamConfigModel sConfigModel;
  /**
   * Single listener, so registering replaces the previous one; it hears only parses run with
   * notify true.
   */
  private static IBitStreamConfigListener sIConfigListener;

  private static String sBitStreamConfigUrl = "";
  private static String sBitStreamAnimationConfigUrl = "";
  /**
   * Stays false until initBitStreamConfig reads support_level_bitstream; while false the config
   * model is neither fetched nor returned.
   */
  private static Boolean sLevelEnabled = Boolean.valueOf(false);
  private static String sBitStreamAnimationData = "";
  private static String sBitStreamChangeIconUrl = "";
  /**
   * Gate for the update and get methods; only initBitStreamConfig sets it, and nothing in this
   * class clears it.
   */
  private static boolean sIsInit = false;

  /**
   * Runs when the class loads, so ContextProvider must already hold a context; it resolves the
   * local file path and seeds the file from assets before any parse.
   */
  static
  {
    handleLocalJsonFile(ContextProvider.getInstance().getContext());
  }

  public static void registerBitStreamConfigListener(IBitStreamConfigListener listener)
  {
    sIConfigListener = listener;
  }

  public static void unRegisterBitStreamConfigListener()
  {
    sIConfigListener = null;
  }

  /**
   * Build type 1 reads the url from SdkConfig extra info. Otherwise a non-null parameter decides,
   * even when its value is empty, and the stored url is reached only with null, which is what
   * getBitStreamConfigData passes.
   */
  private static String getConfigBitStreamURl(Parameter parameter)
  {
    if (Build.getBuildType() == 1)
    {
      String sdkUrl = SdkConfig.getInstance().getExtraInfo("LevelBitStream");
      LogUtils.i("BitStreamConfigParse", "get SDK configBitStreamURl: " + sdkUrl);
      return sdkUrl;
    }
    if (parameter != null)
    {
      String url = parameter.getString("s_bitstream_config_url");
      return url;
    }
    return sBitStreamConfigUrl;
  }

  /**
   * Same source order as getConfigBitStreamURl, applied to the animation config url.
   */
  private static String getConfigBitStreamAnimationUrl(Parameter parameter)
  {
    if (Build.getBuildType() == 1)
    {
      String sdkUrl = SdkConfig.getInstance().getExtraInfo("BitStreamAnimation");
      LogUtils.i("BitStreamConfigParse", "get SDK configBitStreamAnimationUrl: " + sdkUrl);
      return sdkUrl;
    }
    if (parameter != null)
    {
      String url = parameter.getString("s_bitstream_animation_config_url");
      return url;
    }
    return sBitStreamAnimationConfigUrl;
  }

  /**
   * Same source order again, except that build type 1 returns an empty url, so
   * updateBitStreamChangeIconImageUrl stores nothing at init and the url arrives later.
   */
  private static String getConfigBitStreamChangeIconUrl(Parameter parameter)
  {
    if (Build.getBuildType() == 1)
    {
      LogUtils.i("BitStreamConfigParse", "fetch SDK bitStreamChangeIconImageUrl");
      // the SDK build receives the icon url asynchronously via ImgDocsDataCallback
      fetchBitStreamChangeIconImageUrl();
      return "";
    }
    if (parameter != null)
    {
      String url = parameter.getString("s_bitstream_change_icon_config_url");
      return url;
    }
    return sBitStreamChangeIconUrl;
  }

  /**
   * Requests /api/imgDocs with the SdkConfig Authorization header. ImgDocsDataCallback posts to
   * mHandler, which initBitStreamConfig creates before it reaches this call.
   */
  private static void fetchBitStreamChangeIconImageUrl()
  {
    LogUtils.d("BitStreamConfigParse", " fetch sdk bitStreamChangeIcon Url ");
    DataManager dataManager = PlayerSdk.getInstance().getDataManager();
    if (dataManager != null)
    {
      Map<String, String> headers = new HashMap<String, String>();
      headers.put("Authorization", SdkConfig.getInstance().getExtraInfo("Authorization"));
      // This fetch uses the data manager of PlayerSdk (PlayerSdkImpl), as the config fetches do;
      // without a data manager nothing is requested and the icon url stays empty.
      dataManager.fetchNetworkData("itv_imgDocs", "/api/imgDocs", null, headers, new ImgDocsDataCallback()).call();
    }
  }

  /**
   * Before init, a non-empty url is just remembered for the later null-parameter lookup. After
   * init, an empty url re-reads the local file and notifies the listener, while a non-empty one is
   * stored and fetched as type 1. With levels disabled nothing is stored at all.
   */
  public static void updateBitStreamConfigData(String configUrl)
  {
    if (!getEnableLevel().booleanValue())
    {
      LogUtils.d("BitStreamConfigParse", "updateBitStreamConfig enableLevel false");
      return;
    }
    if (!sIsInit)
    {
      if (!StringUtils.isEmpty(configUrl))
        setConfigBitStreamURl(configUrl);
      LogUtils.w("BitStreamConfigParse", "updateBitStreamConfig false, bitStreamConfigParse not init");
      return;
    }
    LogUtils.i("BitStreamConfigParse", "updateBitStreamConfig configUrl: " + configUrl);
    if (StringUtils.isEmpty(configUrl))
    {
      parseLocalFile(true);
      return;
    }
    setConfigBitStreamURl(configUrl);
    fetchDynamicNetWorkData(configUrl, 1);
  }

  /**
   * Unlike the config update, this ignores the level flag, and after init an empty url does
   * nothing instead of falling back to a local file.
   */
  public static void updateBitStreamAnimationConfigData(String configUrl)
  {
    if (!sIsInit)
    {
      if (!StringUtils.isEmpty(configUrl))
        setConfigBitStreamAnimationURl(configUrl);
      LogUtils.w("BitStreamConfigParse", "updateBitStreamAnimationConfigData false, bitStreamConfigParse not init");
      return;
    }
    LogUtils.d("BitStreamConfigParse", "updateBitStreamAnimationConfigData configUrl: " + configUrl);
    if (!StringUtils.isEmpty(configUrl))
    {
      setConfigBitStreamAnimationURl(configUrl);
      fetchDynamicNetWorkData(configUrl, 2);
    }
  }

  /**
   * Stores the url and nothing more; no fetch starts here.
   */
  private static void updateBitStreamChangeIconImageUrl(String configUrl)
  {
    if (!sIsInit)
    {
      if (!StringUtils.isEmpty(configUrl))
        setConfigBitStreamChangeIconUrl(configUrl);
      LogUtils.w("BitStreamConfigParse", "updateBitStreamChangeIconImageUrl false, bitStreamConfigParse not init");
      return;
    }
    LogUtils.d("BitStreamConfigParse", "updateBitStreamChangeIconImageUrl configUrl: " + configUrl);
    if (!StringUtils.isEmpty(configUrl))
      setConfigBitStreamChangeIconUrl(configUrl);
  }

  /**
   * Returns the cached model when there is one. Otherwise it parses the local file without
   * notifying; if that yields nothing, it starts a network fetch and still returns null, and the
   * fetched model reaches callers later through the listener.
   */
  public static BitStreamConfigModel getBitStreamConfigData()
  {
    LogUtils.d("BitStreamConfigParse", "getBitStreamConfigData()");
    if (!getEnableLevel().booleanValue())
    {
      LogUtils.w("BitStreamConfigParse", "getBitStreamConfigData() enableLevel false");
      return null;
    }
    if (!sIsInit)
    {
      LogUtils.w("BitStreamConfigParse", "getBitStreamConfigData() false, bitStreamConfigParse not init");
      return null;
    }
    BitStreamConfigModel model = sConfigModel;
    if (sConfigModel == null)
    {
      LogUtils.w("BitStreamConfigParse", "getBitStreamConfigData() modle is null");
      model = parseLocalFile(false);
      LogUtils.i("BitStreamConfigParse", "getBitStreamConfigData() by defaultConfig");
      if (model == null)
      {
        // Passing null makes the lookup use the build type 1 SDK value or the url stored by an
        // earlier update.
        fetchDynamicNetWorkData(getConfigBitStreamURl(null), 1);
        LogUtils.i("BitStreamConfigParse", "getBitStreamConfigData() by network");
      }
    }
    LogUtils.d("BitStreamConfigParse", "getBitStreamConfigData(): " + model);
    return model;
  }

  /**
   * Raw animation JSON exactly as downloaded, never parsed here; it stays empty until a fetch
   * succeeds.
   */
  public static String getBitStreamAnimationData()
  {
    return sBitStreamAnimationData;
  }

  /**
   * Stays empty until an update or ImgDocsDataCallback sets it.
   */
  public static String getBitStreamChangeIconUrl()
  {
    return sBitStreamChangeIconUrl;
  }

  public static Boolean getEnableLevel()
  {
    return sLevelEnabled;
  }

  private static void setEnableLevel(Boolean levelEnabled)
  {
    sLevelEnabled = levelEnabled;
  }

  private static void setConfigBitStreamURl(String url)
  {
    sBitStreamConfigUrl = url;
  }

  private static void setConfigBitStreamAnimationURl(String url)
  {
    sBitStreamAnimationConfigUrl = url;
  }

  private static void setConfigBitStreamChangeIconUrl(String url)
  {
    LogUtils.i("BitStreamConfigParse", "setConfigBitStreamChangeIconUrl url: " + url);
    sBitStreamChangeIconUrl = url;
  }

  public static void initBitStreamConfig(Parameter parameter)
  {
    // sIsInit is set before the update calls below, since each of them returns early while it is
    // false; the HandlerThread is started by the first call only, and a later call (the SDK
    // initialized again after a release) keeps it.
    setEnableLevel(Boolean.valueOf(parameter.getBoolean("support_level_bitstream")));
    LogUtils.d("BitStreamConfigParse", "initBitStreamConfig getEnableLevel: " + getEnableLevel());
    sIsInit = true;
    if (mHandler == null)
    {
      mHandlerThread.start();
      mHandler = new Handler(mHandlerThread.getLooper());
    }
    // With levels disabled the config is not fetched, but the animation and icon urls are still
    // handled.
    if (getEnableLevel().booleanValue())
      updateBitStreamConfigData(getConfigBitStreamURl(parameter));
    updateBitStreamAnimationConfigData(getConfigBitStreamAnimationUrl(parameter));
    updateBitStreamChangeIconImageUrl(getConfigBitStreamChangeIconUrl(parameter));
  }

  /**
   * Does nothing for an empty url, a missing DataManager, or a type other than 1 or 2. For
   * example, type 2 attaches BitStreamAnimatorCallback, whose result is stored as raw text rather
   * than parsed.
   */
  private static void fetchDynamicNetWorkData(String url, int type)
  {
    LogUtils.i("BitStreamConfigParse", "start fetchDynamicNetWorkData url: " + url);
    if (StringUtils.isEmpty(url))
      return;
    DataManager dataManager = PlayerSdk.getInstance().getDataManager();
    if (dataManager != null)
    {
      Map<String, String> headers = new HashMap<String, String>();
      headers.put("Authorization", SdkConfig.getInstance().getExtraInfo("Authorization"));
      IAPIDataFetchTask task = null;
      if (type == 1)
        task = dataManager.fetchNetworkData("op_anyget", url, null, headers, new BitStreamConfigCallback());
      else if (type == 2)
        task = dataManager.fetchNetworkData("op_anyget", url, null, headers, new BitStreamAnimatorCallback());
      if (task != null)
        task.call();
    }
  }

  /**
   * The path defaults to the app files directory plus bitStreamConfig.json, and a missing file is
   * copied from assets. When the copy leaves no file the path is cleared, so the next call
   * recomputes it and tries the copy again.
   */
  private static void handleLocalJsonFile(Context context)
  {
    LogUtils.d("BitStreamConfigParse", ">>> start handleLocalConfig path is: " + sJsonFilePath);
    if (StringUtils.isEmpty(sJsonFilePath))
      sJsonFilePath = context.getFilesDir().getAbsolutePath() + "/" + "bitStreamConfig.json";
    if (!ConfigFileUtils.isFileExist(sJsonFilePath))
    {
      // fall back to the default config bundled in assets
      ConfigFileUtils.copyFileFromAssets(context, "config/bitStreamConfig.json", sJsonFilePath);
      if (!ConfigFileUtils.isFileExist(sJsonFilePath))
        sJsonFilePath = "";
    }
    LogUtils.d("BitStreamConfigParse", "<<< end handleLocalConfig path is: " + sJsonFilePath);
  }

  /**
   * Synchronized on the class together with handleNetWorkBitStreamJson, so reading the local file
   * and replacing it with a downloaded one cannot interleave. It re-runs handleLocalJsonFile
   * first, so a deleted file is restored from assets.
   */
  private static synchronized BitStreamConfigModel parseLocalFile(boolean notify)
  {
    LogUtils.i("BitStreamConfigParse", "start parseLocalFile");
    handleLocalJsonFile(ContextProvider.getInstance().getContext());
    String json = ConfigFileUtils.readFile(sJsonFilePath);
    if (StringUtils.isEmpty(json))
    {
      LogUtils.e("BitStreamConfigParse", "parseLocalFile error, localFile is empty");
      return null;
    }
    BitStreamConfigModel model = parseBitStreamJson(json, notify);
    return model;
  }

  /**
   * Stored as is, with no validity check.
   */
  private static void handleNetWorkBitStreamAnimationJson(String animationData)
  {
    LogUtils.i("BitStreamConfigParse", "get network bitStreamAnimation data success: " + animationData);
    sBitStreamAnimationData = animationData;
  }

  /**
   * The local file is overwritten only when the downloaded JSON parses. An empty response leaves
   * both the file and sConfigModel untouched; a broken one leaves the file but clears sConfigModel
   * through parseBitStreamJson.
   */
  private static synchronized void handleNetWorkBitStreamJson(String json, boolean notify)
  {
    BitStreamConfigModel model = null;
    if (!StringUtils.isEmpty(json))
    {
      LogUtils.i("BitStreamConfigParse", "get network bitStream data success");
      model = parseBitStreamJson(json, notify);
    }
    if (model == null)
      return;
    // cache the valid network config as the new local file
    ConfigFileUtils.deleteFile(sJsonFilePath);
    ConfigFileUtils.writeFile(sJsonFilePath, json);
  }

  /**
   * Parses the JSON, then sorts gears and groups before building the maps, so map construction
   * sees the descending order. Any exception, including sorting a missing gear or group list,
   * yields null and a json_error ping-back. The result replaces sConfigModel even when it is null.
   */
  private static BitStreamConfigModel parseBitStreamJson(String json, boolean notify)
  {
    BitStreamConfigModel model = null;
    try
    {
      model = JSON.parseObject(json, BitStreamConfigModel.class);
      sortLevel(model);
      sortGroup(model);
      setIdGroupMap(model);
      setLevelIdMap(model);
    }
    catch (Exception exception)
    {
      model = null;
      LogUtils.e("BitStreamConfigParse", "parse json error: " + exception.toString());
      sendJsonParseErrorPingBack(exception.toString());
    }
    LogUtils.i("BitStreamConfigParse", "parse json result: " + model);
    if ((model != null) && (notify) && (sIConfigListener != null))
    {
      LogUtils.i("BitStreamConfigParse", "notify parse success result");
      sIConfigListener.notifyConfigData(model);
    }
    sConfigModel = model;
    return model;
  }

  /**
   * Indexes groups by id for the model's group map; an empty list leaves the model's existing map
   * as it is.
   */
  private static void setIdGroupMap(BitStreamConfigModel model)
  {
    if (ListUtils.isEmpty(model.group))
      return;
    SparseArray<BitStreamConfigModel.Group> groupMap = new SparseArray<BitStreamConfigModel.Group>(model.group.size());
    Iterator<BitStreamConfigModel.Group> groupIterator = model.group.iterator();
    while (groupIterator.hasNext())
    {
      BitStreamConfigModel.Group group = groupIterator.next();
      groupMap.append(group.id, group);
    }
    model.setGroupMap(groupMap);
  }

  /**
   * Rebuilds three maps from the sorted gears: level to highest id, id to level, and level to
   * gear. For example, a gear at level 3 with ids [10, 12] gives maxIdMap 3→12 and levelIdMap 10→3
   * and 12→3. An id listed under two gears keeps the level of the gear visited last, which is the
   * lower level, because SparseIntArray.append overwrites an existing key. A gear without ids
   * still enters gearMap.
   */
  private static void setLevelIdMap(BitStreamConfigModel model)
  {
    if (ListUtils.isEmpty(model.gear))
      return;
    SparseIntArray maxIdMap = model.getMaxIdMap();
    SparseIntArray levelIdMap = model.getLevelIdMap();
    SparseArray<BitStreamConfigModel.Gear> gearMap = model.getGearMap();
    maxIdMap.clear();
    levelIdMap.clear();
    gearMap.clear();
    Iterator<BitStreamConfigModel.Gear> gearIterator = model.gear.iterator();
    while (gearIterator.hasNext())
    {
      BitStreamConfigModel.Gear gear = gearIterator.next();
      Iterator<Integer> idIterator;
      if (!ListUtils.isEmpty(gear.id))
      {
        sortGroupId(gear);
        maxIdMap.append(gear.level, Collections.max(gear.id).intValue());
        idIterator = gear.id.iterator();
        while (idIterator.hasNext())
        {
          Integer id = idIterator.next();
          levelIdMap.append(id.intValue(), gear.level);
        }
      }
      gearMap.append(gear.level, gear);
    }
    model.setMaxIdMap(maxIdMap);
    model.setLevelIdMap(levelIdMap);
    model.setGearMap(gearMap);
  }

  // sorts gears by level, highest first
  public static void sortLevel(BitStreamConfigModel model)
  {
    Collections.sort(model.gear, new Comparator<BitStreamConfigModel.Gear>()
    {
      public int compare(BitStreamConfigModel.Gear first, BitStreamConfigModel.Gear second)
      {
        // Example: levels 1, 3, 2 become 3, 2, 1; compare(1, 3) returns 2, which places level 3
        // ahead of level 1.
        return second.level - first.level;
      }
    });
  }

  // sorts groups by id, highest first
  private static void sortGroup(BitStreamConfigModel model)
  {
    Collections.sort(model.group, new Comparator<BitStreamConfigModel.Group>()
    {
      public int compare(BitStreamConfigModel.Group first, BitStreamConfigModel.Group second)
      {
        return second.id - first.id;
      }
    });
  }

  // sorts a gear's ids, highest first
  private static void sortGroupId(BitStreamConfigModel.Gear gear)
  {
    Collections.sort(gear.id, new Comparator<Integer>()
    {
      public int compare(Integer first, Integer second)
      {
        return second.intValue() - first.intValue();
      }
    });
  }

  /**
   * Sends a bitstream_mismatch ping-back with the stream's level, id, bid, dynamic range and audio
   * type; a null stream is ignored.
   */
  public static void sendLevelBitStreamMismatchPingBack(ILevelBitStream levelBitStream)
  {
    if (levelBitStream == null)
      return;
    sendMismatchPingBack(levelBitStream.getLevel(), levelBitStream.getId(), levelBitStream.getBid(), levelBitStream.getDynamicRangeType(), levelBitStream.getAudioType());
  }

  /**
   * A plain BitStream supplies no level or id here, so both are sent as 0.
   */
  public static void sendBitStreamMismatchPingBack(BitStream bitStream)
  {
    if (bitStream == null)
      return;
    sendMismatchPingBack(0, 0, bitStream.getBid(), bitStream.getDynamicRangeType(), bitStream.getAudioType());
  }

  /**
   * Starts from the default map, overwrites its five empty diy fields, then hands the map to
   * PlayerSdk.invokeParams under m_pingback_map.
   */
  private static void sendMismatchPingBack(int level, int id, int bid, int dynamicRangeType, int audioType)
  {
    Map<String, String> pingBackMap = handleDefaultStreamMismatchPingBack();
    Parameter parameter = Parameter.createInstance();
    pingBackMap.put("diy_level", String.valueOf(level));
    pingBackMap.put("diy_id", String.valueOf(id));
    pingBackMap.put("diy_bid", String.valueOf(bid));
    pingBackMap.put("diy_dynamic", String.valueOf(dynamicRangeType));
    pingBackMap.put("diy_audio_type", String.valueOf(audioType));
    parameter.setGroupParams("m_pingback_map", pingBackMap);
    PlayerSdk.getInstance().invokeParams(3005, parameter);
  }

  private static Map<String, String> handleDefaultStreamMismatchPingBack()
  {
    HashMap<String, String> pingBackMap = new HashMap<String, String>();
    pingBackMap.put("t", "11");
    pingBackMap.put("ct", "bitstream_config");
    pingBackMap.put("diy_type", "bitstream_mismatch");
    pingBackMap.put("diy_level", "");
    pingBackMap.put("diy_id", "");
    pingBackMap.put("diy_bid", "");
    pingBackMap.put("diy_dynamic", "");
    pingBackMap.put("diy_audio_type", "");
    return pingBackMap;
  }

  /**
   * Messages longer than 300 characters are cut to their first 300, so a 450-character exception
   * text sends only 300.
   */
  public static void sendJsonParseErrorPingBack(String errorMessage)
  {
    if (StringUtils.isEmpty(errorMessage))
      errorMessage = "";
    HashMap<String, String> pingBackMap = new HashMap<String, String>();
    Parameter parameter = Parameter.createInstance();
    if (errorMessage.length() > 300)
      errorMessage = errorMessage.substring(0, 300);
    pingBackMap.put("t", "11");
    pingBackMap.put("ct", "bitstream_config");
    pingBackMap.put("diy_type", "json_error");
    pingBackMap.put("diy_errmsg", errorMessage);
    parameter.setGroupParams("m_pingback_map", pingBackMap);
    PlayerSdk.getInstance().invokeParams(3005, parameter);
  }

  /**
   * Uses the same t and ct values as the other ping-backs, with diy_type json_mismatch and the
   * given level and id.
   */
  public static void sendJsonMismatchPingBack(int level, int id)
  {
    Map<String, String> pingBackMap = new HashMap<String, String>();
    Parameter parameter = Parameter.createInstance();
    pingBackMap.put("t", "11");
    pingBackMap.put("ct", "bitstream_config");
    pingBackMap.put("diy_type", "json_mismatch");
    pingBackMap.put("diy_level", String.valueOf(level));
    pingBackMap.put("diy_id", String.valueOf(id));
    parameter.setGroupParams("m_pingback_map", pingBackMap);
    PlayerSdk.getInstance().invokeParams(3005, parameter);
  }

  private static class BitStreamAnimatorCallback
    implements INetworkDataCallback
  {
    /**
     * Codes are read on the calling thread, and the response is handled on the bitstream_config
     * thread. Only HTTP 200 together with api code 0 counts as success.
     */
    public void onDone(final NetworkData networkData)
    {
      LogUtils.d("BitStreamConfigParse", "fetchNetDate bitStreamAnimator onDone:" + networkData.getApiCode() + "/" + networkData.getHttpCode());
      final int httpCode = networkData.getHttpCode();
      final int apiCode = networkData.getApiCode();
      BitStreamConfigParse.mHandler.post(new Runnable()
      {
        public void run()
        {
          if ((httpCode == 200) && (apiCode == 0))
          {
            BitStreamConfigParse.handleNetWorkBitStreamAnimationJson(networkData.getResponse());
            return;
          }
          LogUtils.e("BitStreamConfigParse", "fetchNetDate bitStreamAnimator onDone failed");
        }
      });
    }
  }

  private static class BitStreamConfigCallback
    implements INetworkDataCallback
  {
    /**
     * Works like BitStreamAnimatorCallback, but a success is parsed with notify true, so the
     * listener receives the new model and the local file is replaced.
     */
    public void onDone(final NetworkData networkData)
    {
      LogUtils.d("BitStreamConfigParse", "fetchNetDate bitStream onDone:" + networkData.getApiCode() + "/" + networkData.getHttpCode());
      final int httpCode = networkData.getHttpCode();
      final int apiCode = networkData.getApiCode();
      BitStreamConfigParse.mHandler.post(new Runnable()
      {
        public void run()
        {
          if ((httpCode == 200) && (apiCode == 0))
          {
            BitStreamConfigParse.handleNetWorkBitStreamJson(networkData.getResponse(), true);
            return;
          }
          LogUtils.e("BitStreamConfigParse", "fetchNetDate bitStream onDone failed");
        }
      });
    }
  }

  private static class ImgDocsDataCallback
    implements INetworkDataCallback
  {
    public void onDone(final NetworkData networkData)
    {
      LogUtils.d("BitStreamConfigParse", "fetchNetDate imgDocs onDone:" + networkData.getApiCode() + "/" + networkData.getHttpCode());
      final int httpCode = networkData.getHttpCode();
      final int apiCode = networkData.getApiCode();
      BitStreamConfigParse.mHandler.post(new Runnable()
      {
        public void run()
        {
          if ((httpCode == 200) && (apiCode == 0))
          {
            // A missing imgDocs array or null doc is skipped; invalid JSON throws on the handler
            // thread.
            JSONArray imgDocs = JSON.parseObject(networkData.getResponse()).getJSONArray("imgDocs");
            // the first doc with a non-empty icon wins
            for (int index = 0; imgDocs != null && index < imgDocs.size(); index++)
            {
              JSONObject imgDoc = imgDocs.getJSONObject(index);
              if ((imgDoc != null) && !TextUtils.isEmpty(imgDoc.getString("max_4k_change_icon")))
              {
                LogUtils.i("BitStreamConfigParse", "fetchNetDate max_4k_change_icon" + imgDoc.getString("max_4k_change_icon"));
                // Set directly, so the url is kept without the sIsInit check that
                // updateBitStreamChangeIconImageUrl applies.
                BitStreamConfigParse.setConfigBitStreamChangeIconUrl(imgDoc.getString("max_4k_change_icon"));
                return;
              }
            }
            return;
          }
          LogUtils.e("BitStreamConfigParse", "fetchNetDate imgDocs onDone failed");
        }
      });
    }
  }
}
