/*
 * Static guards for batch file and GIF requests. Each returns true only when a callback exists and
 * the list is non-empty, and it reports a null or empty list through that callback.
 */
package com.norlelor.imageprovider.internal;

import com.norlelor.download.base.FileRequest;
import com.norlelor.download.base.IFileCallback;
import com.norlelor.download.base.IGifCallback;
import com.norlelor.download.model.DownloadException;

import java.util.List;

public class RequestChecks
{
    public static boolean checkFileParams(List<FileRequest> requests, IFileCallback callback)
    {
        // A null callback makes the method return false without reporting anything, because there
        // is no callback to report the failure to.
        if (callback == null) {
            return false;
        }
        if ((requests == null) || (requests.size() == 0))
        {
            callback.onFailure(null, new DownloadException("Params is wrong!"));
            return false;
        }
        return true;
    }

    public static boolean checkGifParams(List<FileRequest> requests, IGifCallback callback)
    {
        if (callback == null) {
            return false;
        }
        if ((requests == null) || (requests.size() == 0))
        {
            callback.onFailure(null, new DownloadException("Params is wrong!"));
            return false;
        }
        return true;
    }
}
