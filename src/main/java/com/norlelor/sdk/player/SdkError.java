/*
 * A plain mutable record of one SDK error. The setters store each field as given, and the
 * ISdkError getters return it unchanged, with ints defaulting to 0 and strings to null until set.
 * Two fields sit behind differently named accessors. The error description uses getString and
 * setString. The unique code is stored by setUniqueCode but read only through toUniqueCode.
 * toString builds a debug line from most of the fields.
 */
package com.norlelor.sdk.player;

public class SdkError
  implements ISdkError
{
  private String mBacktrace;
  private int mCode;
  private String mErrorDesc;
  private String mErrorInfo;
  private String mErrorTrace;
  private String mExtra1;
  private String mExtra2;
  /**
   * This defaults to 0 when setHttpCode is never called, which callers cannot tell apart from an
   * explicit 0.
   */
  private int mHttpCode;
  private String mHttpMessage;
  private String mMessage;
  private int mModule;
  private String mServerCode;
  private String mServerMessage;
  private int mUniAPIUniqueId;
  /**
   * This is written by setUniqueCode and read by toUniqueCode. There is no getUniqueCode, and
   * toString does not print it.
   */
  private String mUniqueCode;
  private String mUniqueId;

  @Override
  public String getBacktrace()
  {
    return this.mBacktrace;
  }

  @Override
  public int getCode()
  {
    return this.mCode;
  }

  @Override
  public String getErrorInfo()
  {
    return this.mErrorInfo;
  }

  @Override
  public String getErrorTrace()
  {
    return this.mErrorTrace;
  }

  @Override
  public String getExtra1()
  {
    return this.mExtra1;
  }

  @Override
  public String getExtra2()
  {
    return this.mExtra2;
  }

  @Override
  public int getHttpCode()
  {
    return this.mHttpCode;
  }

  @Override
  public String getHttpMessage()
  {
    return this.mHttpMessage;
  }

  @Override
  public String getMessage()
  {
    return this.mMessage;
  }

  @Override
  public int getModule()
  {
    return this.mModule;
  }

  @Override
  public String getServerCode()
  {
    return this.mServerCode;
  }

  @Override
  public String getServerMessage()
  {
    return this.mServerMessage;
  }

  // Returns the error description.
  @Override
  public String getString()
  {
    return this.mErrorDesc;
  }

  @Override
  public int getUniAPIUniqueId()
  {
    return this.mUniAPIUniqueId;
  }

  @Override
  public String getUniqueId()
  {
    return this.mUniqueId;
  }

  public void setBacktrace(String backtrace)
  {
    this.mBacktrace = backtrace;
  }

  public void setCode(int code)
  {
    this.mCode = code;
  }

  public void setErrorInfo(String errorInfo)
  {
    this.mErrorInfo = errorInfo;
  }

  public void setErrorTrace(String errorTrace)
  {
    this.mErrorTrace = errorTrace;
  }

  public void setExtra1(String extra1)
  {
    this.mExtra1 = extra1;
  }

  public void setExtra2(String extra2)
  {
    this.mExtra2 = extra2;
  }

  public void setHttpCode(int httpCode)
  {
    this.mHttpCode = httpCode;
  }

  public void setHttpMessage(String httpMessage)
  {
    this.mHttpMessage = httpMessage;
  }

  public void setMessage(String message)
  {
    this.mMessage = message;
  }

  public void setModule(int module)
  {
    this.mModule = module;
  }

  public void setServerCode(String serverCode)
  {
    this.mServerCode = serverCode;
  }

  public void setServerMessage(String serverMessage)
  {
    this.mServerMessage = serverMessage;
  }

  // Sets the error description.
  public void setString(String errorDesc)
  {
    this.mErrorDesc = errorDesc;
  }

  public void setUniAPIUniqueId(int uniAPIUniqueId)
  {
    this.mUniAPIUniqueId = uniAPIUniqueId;
  }

  public void setUniqueCode(String uniqueCode)
  {
    this.mUniqueCode = uniqueCode;
  }

  /**
   * Sets the value that toString prints under the label sgti. It is separate from the unique code
   * stored by setUniqueCode.
   */
  public void setUniqueId(String uniqueId)
  {
    this.mUniqueId = uniqueId;
  }

  /**
   * The prefix uses the identity hash from Object.hashCode, because this class does not override
   * it, so two errors with equal fields still print differently. The backtrace, error trace, error
   * description and unique code are left out of the output.
   */
  @Override
  public String toString()
  {
    return "SdkError@" + hashCode() + "[module=" + this.mModule + ", code=" + this.mCode + ", sgti=" + this.mUniqueId + ", mesage=" + this.mMessage + ", extra1=" + this.mExtra1 + ", extra2=" + this.mExtra2 + ", httpCode=" + this.mHttpCode + ", httpMessage=" + this.mHttpMessage + ", serverCode=" + this.mServerCode + ", serverMessage=" + this.mServerMessage + ", UniAPIUniqueId=" + this.mUniAPIUniqueId + ", mErrorInfo=" + this.mErrorInfo;
  }

  /**
   * Returns the stored unique code exactly as set, with no formatting, or null if setUniqueCode
   * was never called.
   */
  @Override
  public String toUniqueCode()
  {
    return this.mUniqueCode;
  }
}
