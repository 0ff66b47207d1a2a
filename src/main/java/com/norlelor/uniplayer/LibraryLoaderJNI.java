/*
 * Loads a native library from a file path, returning false instead of throwing when the file is
 * missing or fails to link.
 */
package com.norlelor.uniplayer;

import android.util.Log;

import java.io.File;

public class LibraryLoaderJNI {
    static String TAG = "LibraryLoaderJNI";
    
    private static boolean checkExist(String fileName)
    {
        boolean existFlag = false;
        File file = new File(fileName);
        existFlag = file.exists();
        
        return existFlag;
    }
    
    public static boolean load(String fileName)
    {
        boolean result = false;
        boolean fileExist = checkExist(fileName);
        
        if( !fileExist )
        {
            Log.d(TAG, "load: return false, file not exist, fileName=" + fileName);
            
            return false;
        }
        
        try
        {
            // System.load needs an absolute path. A link failure is an Error, not an Exception,
            // which is why the catch names UnsatisfiedLinkError explicitly.
            System.load(fileName);
            result = true;
        }
        catch(Exception | UnsatisfiedLinkError exc)
        {
            // Both a missing file and a failed load give false, so callers can't tell the two
            // cases apart from the result.
            Log.d(TAG, "load: return false, exception occured, fileName=" + fileName);
            exc.printStackTrace();
        }
        
        return result;
    }
}
