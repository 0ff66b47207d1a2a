/*
 * Sends a feedback report and then its log bundle. reportFeedback fills in a missing client
 * address, posts the form as JSON and turns the reply into an UploadResult. On success, its data
 * field holds the feedbackId, which uploadLogFile then uses as the id of the multipart upload.
 * uploadLogFile writes extra info, logs and optional trace output into one zip at a fixed path,
 * uploads it and deletes it. Both methods are static and block on network I/O.
 */
package com.norlelor.report.sdk.core.upload.feedback;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norlelor.report.sdk.logrecord.ConfigHelper;
import com.norlelor.report.sdk.logrecord.FileHelper;
import com.norlelor.report.sdk.logrecord.TextUtils2;
import com.norlelor.report.sdk.config.Constants;
import com.norlelor.report.sdk.core.upload.UploadResult;
import com.norlelor.report.sdk.core.upload.config.UploadExtraInfo;
import com.norlelor.report.sdk.core.upload.config.UploadExtraInfoImpl;
import com.norlelor.report.sdk.core.upload.config.UploadOption;
import com.norlelor.report.sdk.core.upload.config.UploadOptionImpl;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class FeedbackSender
{
  private static FeedbackSender instance = new FeedbackSender();
  private final String TAG = "NewFeedbackSender";

  public FeedbackSender()
  {
  }

  /**
   * Expects extraInfo and option to be the Impl classes. The casts sit outside the try, so another
   * implementation throws ClassCastException to the caller. Every other failure is only logged,
   * and the result of the upload is not checked.
   */
  public static void uploadLogFile(Context context, String entrance, UploadResult uploadResult, UploadExtraInfo extraInfo, UploadOption option)
  {
    UploadExtraInfoImpl localUploadExtraInfoImpl = (UploadExtraInfoImpl)extraInfo;
    UploadOptionImpl localUploadOptionImpl = (UploadOptionImpl)option;
    try
    {
      // Falls back to the raw body cached by the last FeedbackHttpUtil.fetchCdnIp call, which
      // reportFeedback triggers when the form has no ip.
      if (TextUtils.isEmpty(localUploadExtraInfoImpl.getCDNInfo()))
        localUploadExtraInfoImpl.setCDNInfo(FeedbackHttpUtil.getCDNInfo());
      // Shortens the ads log with FileHelper.tailString, using a limit of 200, before it goes into
      // the zip.
      if (!TextUtils.isEmpty(localUploadExtraInfoImpl.getAdsLog()))
        localUploadExtraInfoImpl.setAdsLog(FileHelper.tailString(localUploadExtraInfoImpl.getAdsLog(), 200L));
      // Every call uses the same path, so overlapping calls would write to one file.
      String zipPath = ConfigHelper.uploadZipPath;
      File localFile = new File(zipPath);
      FileOutputStream localFileOutputStream = new FileOutputStream(localFile);
      BufferedOutputStream localBufferedOutputStream = new BufferedOutputStream(localFileOutputStream);
      ZipOutputStream localZipOutputStream = new ZipOutputStream(localBufferedOutputStream);
      try
      {
      // A single entry named log.txt receives, in order, the text of extraInfo, the log report
      // and, when requested, the trace output.
      ZipEntry localZipEntry = new ZipEntry("log.txt");
      localZipOutputStream.putNextEntry(localZipEntry);
      FileHelper.writeString(extraInfo.toString(), localZipOutputStream);
      // The additional-feedback entrance reads the last temp log file. Any other entrance reads
      // the current log file.
      FileHelper.writeLogReport(context, localZipOutputStream, TextUtils.equals(entrance, NewFeedbackEntry.ADDTIONAL_FEEDBACK.toString()) ? ConfigHelper.lastLogTempFilePath : ConfigHelper.logFilePath);
      if (localUploadOptionImpl.isUploadTrace())
      {
        Log.i("NewFeedbackSender", "writeTraceFileToOutputStream ");
        FileHelper.writeTraceOutput(localZipOutputStream);
      }
      localZipOutputStream.flush();
      localZipOutputStream.closeEntry();
      localZipOutputStream.close();
      localBufferedOutputStream.close();
      localFileOutputStream.close();
      }
      catch (Exception writeException)
      {
        // Closes and deletes the partial zip before rethrowing to the outer catch, so a
        // half-written file is not uploaded.
        localFileOutputStream.close();
        localFile.delete();
        throw writeException;
      }
      // uploadResult.data must hold the feedbackId from a successful reportFeedback. The zip is
      // deleted whether or not the upload succeeded.
      FeedbackHttpUtil.uploadFile(FeedbackUrls.getUploadFileUrl(), uploadResult.data, zipPath);
      localFile.delete();
      return;
    }
    catch (Exception localException)
    {
      Log.e("NewFeedbackSender", "uploadLogFile exception");
      localException.printStackTrace();
    }
  }

  /**
   * Returns failCode "-300", with a message in data, for a null form, an empty response or a reply
   * that cannot be parsed. Otherwise failCode is the server's code. On the success code, data is
   * feedbackId and detail is shortCode; on any other code, data is the server's msg. postJson
   * reports HTTP failures as JSON, so they arrive here as a code with msg "http response code
   * error".
   */
  public static UploadResult reportFeedback(FeedbackForm form)
  {
    // The address lookup blocks on a network GET, and its result is also copied into message.
    if ((form != null) && (TextUtils2.isEmpty(form.ip)))
      form.ip = FeedbackHttpUtil.fetchCdnIp();
    UploadResult localUploadResult = new UploadResult();
    if ((form != null) && (!TextUtils2.isEmpty(form.ip)))
    {
      localUploadResult.message = form.ip;
      Log.v("NewFeedbackSender", "form.getIP() = " + form.ip);
    }
    if (form == null)
    {
      Log.v("NewFeedbackSender", "report form is null");
      localUploadResult.failCode = "-300";
      localUploadResult.data = "report form is null";
      return localUploadResult;
    }
    Map<String, String> localMap = FeedbackFormMapper.toKeyValues(form);
    String response = FeedbackHttpUtil.postJson(FeedbackUrls.getFeedbackUrl(), localMap);
    if (TextUtils.isEmpty(response))
    {
      Log.v("NewFeedbackSender", "report response is null");
      localUploadResult.failCode = "-300";
      localUploadResult.data = "report response is null";
      Log.v("NewFeedbackSender", "report response is null");
      return localUploadResult;
    }

    try
    {
      JSONObject localJSONObject1 = new JSONObject(response);
      // A missing code, data, shortCode, feedbackId or msg makes getString or getJSONObject throw
      // JSONException, which is handled below as -300.
      String code = localJSONObject1.getString("code");
      if (TextUtils.equals(code, Constants.NEW_FEEDBACK_RESPONSE_SUCCESS_CODE))
      {
        JSONObject localJSONObject3 = localJSONObject1.getJSONObject("data");
        String shortCode = "";
        String feedbackId = "";
        if (localJSONObject3 != null)
        {
          shortCode = localJSONObject3.getString("shortCode");
          feedbackId = localJSONObject3.getString("feedbackId");
        }
        localUploadResult.failCode = code;
        localUploadResult.data = feedbackId;
        localUploadResult.detail = shortCode;
        return localUploadResult;
      }
      String msg = localJSONObject1.getString("msg");
      localUploadResult.failCode = code;
      localUploadResult.data = msg;
      return localUploadResult;
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
      localUploadResult.failCode = "-300";
      localUploadResult.data = "report json exception";
      Log.v("NewFeedbackSender", "report json exception");
      return localUploadResult;
    }
  }

  /**
   * Returns the instance that is created eagerly above. Every sender method shown is static.
   */
  public static synchronized FeedbackSender getInstance()
  {
    if (instance == null)
      instance = new FeedbackSender();
    return instance;
  }
}
