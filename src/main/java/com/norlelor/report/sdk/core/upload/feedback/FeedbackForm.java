/*
 * Holds one feedback report as string fields, each tagged with the key name it is sent under.
 * FeedbackSender.reportFeedback turns the form into a key-value map and posts it as JSON.
 */
package com.norlelor.report.sdk.core.upload.feedback;

public final class FeedbackForm
{
  /**
   * The constructor overwrites this default. FeedbackHttpUtil.buildJsonBody wraps the value into
   * an array of one {type: ...} object.
   */
  @FeedbackFieldAnnotation(keyName="problems")
  private String problems = NewFeedbackType.NOT_SCAN_QR.toString();
  @FeedbackFieldAnnotation(keyName="authCookie")
  private String authCookie = "";
  @FeedbackFieldAnnotation(keyName="productVersion")
  public String productVersion = "";
  @FeedbackFieldAnnotation(keyName="agentType")
  private String agentType = "";
  @FeedbackFieldAnnotation(keyName="ptid")
  private String ptid = "";
  @FeedbackFieldAnnotation(keyName="ip")
  String ip = "";
  @FeedbackFieldAnnotation(keyName="phone")
  private String phone = "";
  @FeedbackFieldAnnotation(keyName="email")
  private String email = "";
  @FeedbackFieldAnnotation(keyName="content")
  private String content = "";
  @FeedbackFieldAnnotation(keyName="referer")
  private String referer = "";
  @FeedbackFieldAnnotation(keyName="deviceInfo")
  public String deviceInfo = "";
  @FeedbackFieldAnnotation(keyName="qyid")
  public String qyid = "";
  @FeedbackFieldAnnotation(keyName="netState")
  private String netState = "";
  @FeedbackFieldAnnotation(keyName="feedbackLog")
  private String feedbackLog = "";
  @FeedbackFieldAnnotation(keyName="imageURLs")
  private String imageURLs = "";
  @FeedbackFieldAnnotation(keyName="attachedInfo")
  public String attachedInfo = "";
  @FeedbackFieldAnnotation(keyName="entranceId")
  public String entranceId;
  
  /**
   * Takes entranceId and problems from the enums' toString() values, so a null type or entry
   * throws NullPointerException. The other fields keep their defaults until they are set.
   */
  public FeedbackForm(NewFeedbackType type, NewFeedbackEntry entry, String authCookie)
  {
    entranceId = entry.toString();
    problems = type.toString();
    this.authCookie = authCookie;
  }
}
