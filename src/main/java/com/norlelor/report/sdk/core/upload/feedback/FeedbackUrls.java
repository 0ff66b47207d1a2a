/*
 * Supplies the feedback, file upload and address-lookup endpoints. Each getter passes its fixed
 * URL through DomainProvider.getReplacedDomain on every call, so the caller gets whatever
 * DomainProvider maps that URL to.
 */
package com.norlelor.report.sdk.core.upload.feedback;

import com.norlelor.report.sdk.domain.DomainProvider;

public final class FeedbackUrls
{
  private static String feedbackUrl = "http://api.reports.example/feedbacks";
  private static String uploadFileUrl = "http://api.reports.example/feedback/uploadFile";
  private static String dataBaseUrl = "http://data.reports.example/";
  private static String videoF4vUrl = dataBaseUrl + "v.f4v";
  /**
   * Built from dataBaseUrl once, at class initialization.
   */
  private static String videoTsUrl = dataBaseUrl + "v.ts";
  
  public static String getFeedbackUrl()
  {
    DomainProvider localDomainProvider = DomainProvider.getInstance();
    return localDomainProvider.getReplacedDomain(feedbackUrl);
  }
  
  public static String getUploadFileUrl()
  {
    DomainProvider localDomainProvider = DomainProvider.getInstance();
    return localDomainProvider.getReplacedDomain(uploadFileUrl);
  }
  
  public static String getVideoTsUrl()
  {
    DomainProvider localDomainProvider = DomainProvider.getInstance();
    return localDomainProvider.getReplacedDomain(videoTsUrl);
  }
}
