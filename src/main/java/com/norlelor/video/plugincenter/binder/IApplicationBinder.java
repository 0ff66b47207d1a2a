/*
 * Declares an object handed an Application's attach, attachBaseContext and onCreate steps, with a
 * Wrapper whose asInterface casts matching objects and returns null otherwise.
 */
package com.norlelor.video.plugincenter.binder;

import android.app.Application;
import android.content.Context;

public interface IApplicationBinder extends IBinderWrapper {

    abstract class Wrapper implements IApplicationBinder {

        public static IApplicationBinder asInterface(Object obj) {
            if (obj == null) return null;
            if(obj instanceof IApplicationBinder) return (IApplicationBinder) obj;
            return null;
        }

        public Object getInterface() {
            return this;
        }

    }

    void attach(Application application);

    void attachBaseContext(Context context);

    void onCreate();
}
