package com.norlelor.video.plugincenter.util;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.norlelor.basecore.utils.reflect.Reflector;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the components of an APK's AndroidManifest.xml with their intent filters.
 */
public class ManifestParser {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public final List<ComponentBean> activities = new ArrayList<ComponentBean>();
    public final List<ComponentBean> receivers = new ArrayList<ComponentBean>();
    public final List<ComponentBean> services = new ArrayList<ComponentBean>();
    public final List<ComponentBean> providers = new ArrayList<ComponentBean>();

    public static class ComponentBean {
        public String className;
        public final List<IntentFilter> intentFilters = new ArrayList<IntentFilter>();
    }

    public ManifestParser(Context context, String apkPath) {
        XmlResourceParser parser = null;
        AssetManager assetManager = null;
        try {
            assetManager = AssetManager.class.newInstance();
            int cookie = (Integer) Reflector.with(assetManager).method("addAssetPath", String.class).call(apkPath);
            parser = assetManager.openXmlResourceParser(cookie, "AndroidManifest.xml");
            parse(parser);
        } catch (Exception e) {
            // an APK without a readable manifest declares no filters
        } finally {
            if (parser != null) {
                parser.close();
            }
            if (assetManager != null) {
                assetManager.close();
            }
        }
    }

    private void parse(XmlResourceParser parser) throws Exception {
        String packageName = null;
        ComponentBean component = null;
        IntentFilter filter = null;
        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            String tag = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                if ("manifest".equals(tag)) {
                    packageName = parser.getAttributeValue(null, "package");
                } else if ("activity".equals(tag) || "activity-alias".equals(tag) || "receiver".equals(tag)
                        || "service".equals(tag) || "provider".equals(tag)) {
                    component = new ComponentBean();
                    component.className = fullName(packageName, parser.getAttributeValue(ANDROID_NS, "name"));
                    listFor(tag).add(component);
                } else if ("intent-filter".equals(tag) && component != null) {
                    filter = new IntentFilter();
                    component.intentFilters.add(filter);
                } else if (filter != null) {
                    addToFilter(parser, tag, filter);
                }
            } else if (event == XmlPullParser.END_TAG) {
                if ("intent-filter".equals(tag)) {
                    filter = null;
                } else if ("activity".equals(tag) || "activity-alias".equals(tag) || "receiver".equals(tag)
                        || "service".equals(tag) || "provider".equals(tag)) {
                    component = null;
                }
            }
        }
    }

    private List<ComponentBean> listFor(String tag) {
        if ("receiver".equals(tag)) {
            return receivers;
        } else if ("service".equals(tag)) {
            return services;
        } else if ("provider".equals(tag)) {
            return providers;
        }
        return activities;
    }

    private static void addToFilter(XmlResourceParser parser, String tag, IntentFilter filter) throws Exception {
        String name = parser.getAttributeValue(ANDROID_NS, "name");
        if ("action".equals(tag) && name != null) {
            filter.addAction(name);
        } else if ("category".equals(tag) && name != null) {
            filter.addCategory(name);
        } else if ("data".equals(tag)) {
            String scheme = parser.getAttributeValue(ANDROID_NS, "scheme");
            String host = parser.getAttributeValue(ANDROID_NS, "host");
            String port = parser.getAttributeValue(ANDROID_NS, "port");
            String mimeType = parser.getAttributeValue(ANDROID_NS, "mimeType");
            if (scheme != null) {
                filter.addDataScheme(scheme);
            }
            if (host != null) {
                filter.addDataAuthority(host, port);
            }
            if (mimeType != null) {
                filter.addDataType(mimeType);
            }
        }
    }

    private static String fullName(String packageName, String name) {
        if (TextUtils.isEmpty(name) || packageName == null) {
            return name;
        }
        if (name.startsWith(".")) {
            return packageName + name;
        }
        return name.indexOf('.') < 0 ? packageName + "." + name : name;
    }
}
