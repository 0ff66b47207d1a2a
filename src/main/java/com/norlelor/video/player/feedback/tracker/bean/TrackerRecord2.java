/*
 * Immutable record of tracker fields built through the nested Builder. Each builder setter stores
 * a value in a named field and also, when key and value are non-empty, in the insertion-ordered
 * postMaps under its wire key. toJsonString serialises only postMaps as a flat JSON object, and
 * only if it holds both "_bizType" and "log_type". The named fields feed only toString.
 */
package com.norlelor.video.player.feedback.tracker.bean;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackerRecord2
{
  private final String apiName;
  private final String bizType;
  /**
   * The caller's own map from putExtras, not a copy; it is null if putExtras was never called.
   */
  private final Map<String, String> extraMaps;
  private final String hardInfo;
  private final String iddRecord;
  private final String logContent;
  private final String logType;
  private final String macAddress;
  /**
   * The builder's LinkedHashMap itself, not a copy, so later put calls on the builder also change
   * this record's JSON, and records built from one builder share it.
   */
  private final Map<String, String> postMaps;
  private final String qyid;
  private final String quesDetail;
  private final String quesEntry;
  private final String quesType;
  private final String uuid;
  private final String versionCode;
  private final String errorCode;
  private final String errorMessage;

  private TrackerRecord2(Builder paramBuilder)
  {
    this.bizType = paramBuilder.appKey;
    this.logType = paramBuilder.logTypeValue;
    this.versionCode = paramBuilder.versionCodeValue;
    this.hardInfo = paramBuilder.hardInfoValue;
    this.uuid = paramBuilder.uuidValue;
    this.macAddress = paramBuilder.macAddressValue;
    this.qyid = paramBuilder.qyidValue;
    this.logContent = paramBuilder.logContentValue;
    this.errorCode = paramBuilder.errorCodeValue;
    this.apiName = paramBuilder.apiNameValue;
    this.errorMessage = paramBuilder.errorMessageValue;
    this.iddRecord = paramBuilder.iddRecordValue;
    this.quesType = paramBuilder.quesTypeValue;
    this.quesEntry = paramBuilder.quesEntryValue;
    this.quesDetail = paramBuilder.quesDetailValue;
    this.extraMaps = paramBuilder.extraMaps;
    this.postMaps = paramBuilder.postMaps;
  }

  /**
   * Returns null when postMaps is empty or lacks either required key. Because put drops empty
   * values, new Builder("app", "", ...) leaves out "log_type", so this returns null.
   */
  public String toJsonString()
  {
    if (this.postMaps.isEmpty())
      return null;
    if ((this.postMaps.containsKey("_bizType")) && (this.postMaps.containsKey("log_type")))
      try
      {
        JSONObject localJSONObject = new JSONObject();
        Iterator localIterator = this.postMaps.entrySet().iterator();
        while (true)
        {
          if (!localIterator.hasNext())
            return localJSONObject.toString();
          Map.Entry localEntry = (Map.Entry)localIterator.next();
          // Keys come out in insertion order, and every value is a string.
          localJSONObject.put((String)localEntry.getKey(), (String)localEntry.getValue());
        }
      }
      catch (JSONException localJSONException)
      {
        // On a JSON error the stack trace is printed and the method falls through to return null.
        localJSONException.printStackTrace();
      }
    return null;
  }

  public String toString()
  {
    return "TrackerRecorder{mBizType='" + this.bizType + '\'' + ", mLogType='" + this.logType + '\'' + ", mVersionCode='" + this.versionCode + '\'' + ", mHardInfo='" + this.hardInfo + '\'' + ", mUuid='" + this.uuid + '\'' + ", mMacAddress='" + this.macAddress + '\'' + ", mQyid='" + this.qyid + '\'' + ", mLogContent='" + this.logContent + '\'' + ", mErrorCode='" + this.errorCode + '\'' + ", mApiName='" + this.apiName + '\'' + ", mErrorMessage='" + this.errorMessage + '\'' + ", mIddRecord='" + this.iddRecord + '\'' + ", mQuesType='" + this.quesType + '\'' + ", mQuesEntry='" + this.quesEntry + '\'' + ", mQuesDetail='" + this.quesDetail + '\'' + ", mExtraMaps=" + this.extraMaps + ", mPostMaps=" + this.postMaps + '}';
  }

  public static class Builder
  {
    private final String appKey;
    private Map<String, String> extraMaps;
    private final String hardInfoValue;
    private final String logTypeValue;
    private final String macAddressValue;
    private String quesDetailValue;
    private String quesEntryValue;
    private String quesTypeValue;
    private final String uuidValue;
    private final String versionCodeValue;
    /**
     * These optional values default to "" rather than null, so toString shows '' for any left
     * unset.
     */
    private String qyidValue = "";
    private String logContentValue = "";
    private String errorCodeValue = "";
    private String apiNameValue = "";
    private String errorMessageValue = "";
    private String iddRecordValue = "";
    private Map<String, String> postMaps = new LinkedHashMap<>();

    /**
     * Arguments, in order: app key, log type, version code, hardware info, uuid, and MAC address.
     * Each one is stored as a field and also passed to put, which silently drops null or empty
     * values.
     */
    public Builder(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6)
    {
      this.appKey = paramString1;
      // The quesType and quesEntry defaults live only in fields and are not put into postMaps, so
      // they never reach the JSON unless setQuesType is called.
      this.quesTypeValue = "player_error";
      this.quesEntryValue = "log_record";
      this.quesDetailValue = "";
      this.logTypeValue = paramString2;
      this.versionCodeValue = paramString3;
      this.hardInfoValue = paramString4;
      this.uuidValue = paramString5;
      this.macAddressValue = paramString6;
      putBizType(paramString1);
      putLogType(paramString2);
      putVersionCode(paramString3);
      putHardwareInfo(paramString4);
      putUuid(paramString5);
      putMacAddress(paramString6);
    }

    private void putHardwareInfo(String paramString)
    {
      put("hardware_info", paramString);
    }

    private void putLogType(String paramString)
    {
      put("log_type", paramString);
    }

    private void putMacAddress(String paramString)
    {
      put("mac_address", paramString);
    }

    private void putUuid(String paramString)
    {
      put("uuid", paramString);
    }

    private void putVersionCode(String paramString)
    {
      put("versionCode", paramString);
    }

    private void putBizType(String paramString)
    {
      put("_bizType", paramString);
    }

    /**
     * Copies the non-empty entries into postMaps after any existing ones. An extra key that
     * already exists, such as "log_type", overwrites the earlier value but keeps its original
     * position.
     */
    public TrackerRecord2.Builder putExtras(Map<String, String> extraMaps)
    {
      this.extraMaps = extraMaps;
      if (extraMaps != null)
      {
        for (Map.Entry<String, String> localEntry : extraMaps.entrySet())
          put(localEntry.getKey(), localEntry.getValue());
      }
      return this;
    }

    public TrackerRecord2.Builder setApiName(String paramString)
    {
      this.apiNameValue = paramString;
      put("apiName", paramString);
      return this;
    }

    /**
     * Values that exist only in the JSON: no named field is set, so toString does not show them.
     */
    public TrackerRecord2.Builder setCrashDetailAll(String paramString)
    {
      put("crashDetailAll", paramString);
      return this;
    }

    public TrackerRecord2.Builder setCrashType(String paramString)
    {
      put("crashType", paramString);
      return this;
    }

    public TrackerRecord2.Builder setDevIp(String paramString)
    {
      put("devIp", paramString);
      return this;
    }

    /**
     * The field is updated even for an empty value, but then the map keeps any earlier entry. For
     * example, setErrorCode("E1") followed by setErrorCode("") leaves JSON errorCode "E1" while
     * toString shows ''.
     */
    public TrackerRecord2.Builder setErrorCode(String paramString)
    {
      this.errorCodeValue = paramString;
      put("errorCode", paramString);
      return this;
    }

    public TrackerRecord2.Builder setErrorMessage(String paramString)
    {
      this.errorMessageValue = paramString;
      put("errorMessage", paramString);
      return this;
    }

    public TrackerRecord2.Builder setExceptionAll(String paramString)
    {
      put("exceptionAll", paramString);
      return this;
    }

    public TrackerRecord2.Builder setLogContent(String paramString)
    {
      this.logContentValue = paramString;
      put("log_content", paramString);
      return this;
    }

    /**
     * The wire key is "QuesType", with a capital Q, unlike the other keys.
     */
    public TrackerRecord2.Builder setQuesType(String paramString)
    {
      this.quesTypeValue = paramString;
      put("QuesType", paramString);
      return this;
    }

    /**
     * Can be called more than once; every record built this way shares this builder's postMaps.
     */
    public TrackerRecord2 build()
    {
      return new TrackerRecord2(this);
    }

    /**
     * Ignored unless both key and value are non-null and non-empty. An existing key is overwritten
     * in place, so a put can never remove an entry.
     */
    public void put(String paramString1, String paramString2)
    {
      if ((paramString2 != null) && (paramString1 != null) && (!paramString2.equals("")) && (!paramString1.equals("")))
        this.postMaps.put(paramString1, paramString2);
    }
  }
}
