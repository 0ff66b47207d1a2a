/*
 * Turns a clicked UI item into a navigation in one of three ways. The first is an explicit or
 * implicit Android intent built from the item action's host, path and intent fields. The second is
 * a view intent carrying a URI. The third is an ARouter route whose callbacks hand the postcard
 * back to ActionDispatcher. Query parameters travel as intent extras. The class is a lazy
 * singleton reached through getInstance, and one RouteCallback instance is shared by every route
 * dispatch.
 */
package com.norlelor.video.lib.share.uikit2.action;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.Action;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.flags.FeatureFlags;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;

import java.util.HashMap;
import java.util.Map;

public class UikitRouter {

    /**
     * Receives ARouter's outcome for each route built in dispatchRoute. The item travels as the
     * postcard tag, so onFound and onLost both pass it on to ActionDispatcher, and the last
     * argument tells them apart.
     */
    public static class RouteCallback implements NavigationCallback {
        @Override
        public void onFound(Postcard postcard) {
            // Route found: the dispatcher gets the postcard and the item with the lost flag false.
            ActionDispatcher.getInstance().dispatch(postcard.getContext(), postcard, postcard.getTag(), false);
        }

        @Override
        public void onLost(Postcard postcard) {
            // No route matched the path; the dispatcher gets the same item with the lost flag
            // true.
            ActionDispatcher.getInstance().dispatch(postcard.getContext(), postcard, postcard.getTag(), true);
        }

        @Override
        public void onArrival(Postcard postcard) {

        }

        /**
         * Interrupted routes are only logged; the item is not passed to the dispatcher.
         */
        @Override
        public void onInterrupt(Postcard postcard) {
            LogUtils.d("UikitRouter", "onInterrupt: postcard be interrupt, path=", postcard.getPath());
        }
    }

    /**
     * Stateless callback shared by all dispatchRoute calls.
     */
    private RouteCallback navigationCallback = new RouteCallback();

    private UikitRouter() {

    }

    /**
     * Prefers the single-JSON bundle. JsonBundleBuilder returns null when that mode is off, and
     * then each query entry becomes its own string extra. For example, {id=5, src=home} gives the
     * extras id and src.
     */
    private Bundle buildBundle(String pkgName, HashMap<String, String> queryMap) {
        JsonBundleBuilder jsonBundleBuilder = new JsonBundleBuilder();
        Bundle bundle = jsonBundleBuilder.toJsonBundle(pkgName, queryMap);
        if (bundle == null) {
            bundle = new Bundle();
            for (Map.Entry<String, String> entry : queryMap.entrySet()) {
                LogUtils.d("UikitRouter", "key = ", entry.getKey(), " value = ", entry.getValue());
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }

    public boolean dispatchIntent(Context context, Object object) {
        boolean isSucc = true;
        // When the flag is on, another handler may start the target itself. Only a true result
        // from it ends dispatch here; otherwise the normal intent path below runs.
        if (FeatureFlags.isFeatureOne()) {
            //异版适配
            if (ModuleApiProvider.getAlDiffApi().startAppOrToDetailPage(context, object)) {
                return true;
            }
        }

        Intent intent = null;

        // The object must be an Item; another type fails this cast before the try block is
        // reached.
        Item item = (Item) object;
        String pkgName = item.getModel().getAction().host;
        String className = item.getModel().getAction().path;
        com.norlelor.uikit.model.Intent runIntent = item.getModel().getAction().intent;
        String[] cats = null;
        // -1 marks the flags as unset; it is replaced by FLAG_ACTIVITY_NEW_TASK further down.
        int flags = -1;

        if (runIntent != null) {
            // A non-empty intent action replaces the action path as className. It then becomes
            // either the component's class or the implicit action below.
            if (!TextUtils.isEmpty(runIntent.action)) {
                className = runIntent.action;
            }

            cats = runIntent.getCategorys();

            flags = runIntent.getFlags();
        }

        // There are three cases. Package and class give an explicit VIEW intent for that
        // component. Package alone uses the package's launch intent, which is null when no
        // launchable activity is found. Class alone becomes the action of an implicit intent. With
        // neither, intent stays null.
        if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(className)) {
            intent = new Intent();
            intent.setComponent(new ComponentName(pkgName, className));
            intent.setAction(Intent.ACTION_VIEW);
        } else if (!TextUtils.isEmpty(pkgName) && TextUtils.isEmpty(className)) {
            intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        } else if (TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(className)) {
            intent = new Intent();
            intent.setAction(className);
        }

        Log.d("UikitRouter", "pkgName:" + pkgName
                + " className:" + className
                + " intent:" + intent);

        if (intent == null) {
            Log.d("UikitRouter", "dispatch intent: intent is null");
            return false;
        }


        try {
            Action action = ((Item) object).getModel().getAction();
            // Extras are added only for a non-null, non-empty query map.
            if (action.query != null && !action.query.isEmpty()) {
                Bundle bundle = buildBundle(pkgName, action.query);
                intent.putExtras(bundle);
            }
            // Defaults to NEW_TASK, so the start also works when the context is not an Activity.
            if (flags == -1) {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK;
            }
            // setFlags replaces any flags the intent already had, including those set on a launch
            // intent.
            intent.setFlags(flags);

            if (cats != null && cats.length > 0) {
                for (String s : cats) {
                    intent.addCategory(s);
                }
            }

            // A failure to start, such as no matching activity, is caught below and gives false.
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("UikitRouter",
                    "dispatch intent: occur exception when navigating, pkgName = " + pkgName + ", " + e.getMessage());
            isSucc = false;
        }

        return isSucc;
    }

    /**
     * @return if dispatch successfully, return true, else return false
     */
    public boolean dispatchUri(Context context, Uri routeUri, Object object) {
        if (routeUri == null) {
            Log.d("UikitRouter", "dispatch: routeUri is null");
            return false;
        }

        try {
            Intent intent = new Intent();
            String action = "";
            String[] cats = null;
            int flags = -1;

            // Only the item's intent settings are read here (action, categories, flags); the
            // target itself comes from routeUri.
            com.norlelor.uikit.model.Intent runIntent = ((Item) object).getModel().getAction().intent;

            if (runIntent != null) {
                action = runIntent.action;

                cats = runIntent.getCategorys();

                flags = runIntent.getFlags();
            }

            if (flags == -1) {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK;
            }

            // The intent is fresh, so adding flags here has the same effect as setting them.
            intent.addFlags(flags);

            if (cats != null && cats.length > 0) {
                for (String s : cats) {
                    intent.addCategory(s);
                }
            }

            if (!TextUtils.isEmpty(action)) {
                intent.setAction(action);
            }

            // The URI is set as data, so the system resolves the activity from the action, the
            // categories and the URI together.
            intent.setData(routeUri);

            context.startActivity(intent);

            Log.d("UikitRouter", "uri\uff1a" + routeUri.toString());
        } catch (Exception e) {
            Log.e("UikitRouter", "dispatch: occur exception when navigating, routeUri = " + routeUri, e);
            return false;
        }

        return true;
    }

    /**
     * @return if dispatch successfully, return true, else return false
     */
    public boolean dispatchRoute(Context context, Uri routeUri, Object object) {
        if (routeUri == null) {
            Log.d("UikitRouter", "dispatch: routeUri is null");
            return false;
        }

        try {
            // The item rides along as the postcard tag so RouteCallback can hand it back. True
            // here only means the call did not throw; an unmatched route still reaches onLost.
            ARouter.getInstance().build(routeUri)
                    .setTag(object)
                    .withString("_common_from_", "uikit_item")
                    .navigation(context, navigationCallback);
        } catch (Exception e) {
            Log.e("UikitRouter", "dispatch: occur exception when navigating, routeUri = " + routeUri, e);
            return false;
        }

        return true;
    }

    /**
     * The holder class is initialized on the first getInstance call, which creates the single
     * instance lazily through class initialization.
     */
    private static class SingletonHolder {
        static final UikitRouter INSTANCE = new UikitRouter();
    }

    public static UikitRouter getInstance() {
        return SingletonHolder.INSTANCE;
    }
}
