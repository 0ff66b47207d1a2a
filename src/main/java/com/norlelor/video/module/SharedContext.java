/*
 * Keeps process-wide details in one lazily created singleton: a Context, the current process name,
 * and the package name of the innermost base context. Until init is called, every getter returns
 * null. init returns the instance so calls can be chained after getInstance().
 */
package com.norlelor.video.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.norlelor.video.module.utils.ProcessUtils;

import java.util.ArrayList;
import java.util.List;

@Keep
public class SharedContext {

    /**
     * The static field holds the instance, and through it a Context, for as long as the class
     * stays loaded; the lint warning about that is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static SharedContext sInstance;

    private Context mContext;
    private String mCurrentProcessName;
    private String mHostProcessName;

    private SharedContext() {
        //NO-OP
    }

    public static SharedContext getInstance() {
        if (sInstance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from creating two instances.
            synchronized (SharedContext.class) {
                if (sInstance == null) {
                    sInstance = new SharedContext();
                }
            }
        }
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public String getCurrentProcessName() {
        return mCurrentProcessName;
    }

    /**
     * This getter and getHostProcessName both return the same field, which init fills with a
     * package name.
     */
    public String getHostPackageName() {
        return mHostProcessName;
    }

    public String getHostProcessName() {
        return mHostProcessName;
    }

    public SharedContext init(Context context, String current) {
        mContext = context;
        // A null or empty name falls back to ProcessUtils looking up the current process from the
        // context.
        mCurrentProcessName = TextUtils.isEmpty(current) ? ProcessUtils.getCurrentProcessName(context) : current;
        mHostProcessName = parseHostPackageName(context);
        return this;
    }

    // Unwraps ContextWrappers down to the base context, stopping on a cycle
    public static String parseHostPackageName(Context context) {
        // Every context seen is recorded, so a base-context chain that loops back to an earlier
        // context ends the walk.
        List<Context> queue = new ArrayList<>();
        queue.add(context);
        while (context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
            if (queue.contains(context)) {
                break;
            } else {
                queue.add(context);
            }
        }

        // A null base context ends the loop, because null is not a ContextWrapper, and the method
        // then returns an empty string.
        return context != null ? context.getPackageName() : "";
    }
}
