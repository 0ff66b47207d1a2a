/*
 * String keys that Selector.select matches to choose a binder, and the fully qualified activity
 * class names it passes to the activity binders; Type values name what to bind, Path values say
 * which class.
 */
package com.norlelor.video.selector;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BinderConstants {
    //定义Type类型
    @Retention(RetentionPolicy.SOURCE)
    public @interface BinderType {

    }

    public class Type {
        public static final String ACTIVITY_BINDER_HOME = "HomeActivity";

        public static final String ACTIVITY_BINDER_BLANK = "BlankActivity";

        public static final String ACTIVITY_BINDER_LOADING = "LoadingActivityProxy";

        public static final String APPLICATION_BINDER = "application";
    }

    public class Path {
        public static final String HOME = "com.norlelor.video.app.epg.home.HomeActivityProxy";
        public static final String LOADING = "com.norlelor.video.lib.share.ifimpl.openplay.broadcast.activity.LoadingActivityProxy";
    }
}
