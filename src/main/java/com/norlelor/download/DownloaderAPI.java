/*
 * Static entry point that hands out the ImageDownloader singleton as an IDownloader and switches
 * that same instance's cache on or off.
 */
package com.norlelor.download;

import com.norlelor.download.base.IDownloader;
import com.norlelor.imageprovider.internal.ImageDownloader;

public class DownloaderAPI
{
  public static IDownloader getDownloader()
  {
    return ImageDownloader.getInstance();
  }
  
  public static void setChacheFile(boolean open)
  {
    ImageDownloader.getInstance().setCacheEnabled(open);
  }
}
