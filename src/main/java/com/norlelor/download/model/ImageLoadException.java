/*
 * Checked exception that carries its own message field; the four public constants are ready-made
 * message texts.
 */
package com.norlelor.download.model;

public class ImageLoadException
  extends Exception
{
  public static final String REQUEST_FAILED = "image request fail!";
  public static final String PARAMS_WRONG = "Params is wrong!";
  public static final String TOO_MANY_TASKS = "loading picture was canceled, because tasks too much!";
  public static final String TASK_CANCELED = "Task has been calceled!";
  private static final long serialVersionUID = 1L;
  private String message;
  
  public ImageLoadException(String detailMessage)
  {
    // The message goes into a private field instead of to super, which is why getMessage is
    // overridden to return it.
    this.message = detailMessage;
  }
  
  public String getMessage()
  {
    return this.message;
  }
}
