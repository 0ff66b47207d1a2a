/*
 * When supported is set, the log flag is applied first, then the manager is initialised with the
 * JSON config and started; otherwise it only logs.
 */
package com.norlelor.video.app.multiscreen;

import android.content.Context;
import android.util.Log;

public class MultiscreenLauncher {

    public MultiscreenLauncher() {
        
    }
    
    public void init(Context context) {
        if (MultiScreenConfig.supported) {
            MultiScreenManager.getInstance().setLogEnabled(MultiScreenConfig.logDebug);
            MultiScreenManager.getInstance().init(context, MultiScreenConfig.initConfig); 
            MultiScreenManager.getInstance().start();
        } else {
            Log.i("multiscreen/init", "is support?" + MultiScreenConfig.supported);
        }
            
    }
    
}
