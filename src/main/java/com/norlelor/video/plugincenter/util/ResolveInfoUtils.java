/*
 * Fills a PluginPackageInfo with component entries paired with intent filters, by one of two
 * routes that both change the passed object and keep no state of their own.
 * parseNeptuneResolveInfo takes components and ready-made filters from a ManifestParser over the
 * APK path, and attaches them only to components the package info can already find by class name.
 * parseVirtualResolveInfo parses the APK with the platform PackageParser through
 * PackageParserCompat. It turns each component's parsed IntentInfo list into new IntentFilter
 * objects through parseIntentFilters and parseIntentFilter, and adds every instrumentation,
 * activity, service, provider and receiver it gets back.
 */
package com.norlelor.video.plugincenter.util;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageParser;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.PatternMatcher;

import com.norlelor.basecore.utils.CollectionsUtil;
import com.norlelor.video.plugincenter.install.pm.PluginPackageInfo;
import com.norlelor.video.plugincenter.sdk.internal.utils.PackageParserCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ResolveInfoUtils {

    /**
     * Copies the six parts of one parsed IntentInfo into an empty filter in a fixed order:
     * actions, categories, MIME types, schemes, authorities, then paths. A null iterator is
     * treated as having no entries for that part. Only addDataType can throw; the parts copied
     * before it stay in the filter, so the caller has to drop that filter rather than reuse it.
     */
    private static void parseIntentFilter(PackageParser.IntentInfo intentInfo, IntentFilter intentFilter) throws IntentFilter.MalformedMimeTypeException {
        Iterator<String> existingAction = intentInfo.actionsIterator();
        if (existingAction != null) {
            while (existingAction.hasNext()) {
                intentFilter.addAction(existingAction.next());
            }
        }
        Iterator<String> existingCategory = intentInfo.categoriesIterator();
        if (existingCategory != null) {
            while (existingCategory.hasNext()) {
                intentFilter.addCategory(existingCategory.next());
            }
        }
        Iterator<String> existingType = intentInfo.typesIterator();
        if (existingType != null) {
            while (existingType.hasNext()) {
                String type = existingType.next();
                // A partial type such as "image/*" is stored as "image" and must get its "/*" back.
                intentFilter.addDataType(type.indexOf('/') < 0 ? type + "/*" : type);
            }
        }
        Iterator<String> existingScheme = intentInfo.schemesIterator();
        if (existingScheme != null) {
            while (existingScheme.hasNext()) {
                intentFilter.addDataScheme(existingScheme.next());
            }
        }
        Iterator<? extends IntentFilter.AuthorityEntry> existingAuthority = intentInfo.authoritiesIterator();
        if (existingAuthority != null) {
            while (existingAuthority.hasNext()) {
                IntentFilter.AuthorityEntry authorityEntry = existingAuthority.next();
                // The port goes in as text: getPort gives -1 when the entry has no port,
                // String.valueOf makes that "-1", and addDataAuthority reads it back as the same
                // no-port value; host h with port 8080 goes in as ("h", "8080").
                intentFilter.addDataAuthority(authorityEntry.getHost(), String.valueOf(authorityEntry.getPort()));
            }
        }
        Iterator<? extends PatternMatcher> existingPath = intentInfo.pathsIterator();
        if (existingPath != null) {
            while (existingPath.hasNext()) {
                PatternMatcher patternMatcher = existingPath.next();
                // Passing getType along keeps the pattern kind (literal, prefix or simple glob),
                // so each path matches the same way in the copy as in the parsed data.
                intentFilter.addDataPath(patternMatcher.getPath(), patternMatcher.getType());
            }
        }
    }

    /**
     * Appends one IntentFilter per IntentInfo, in input order, to the caller's list without
     * clearing it, and adds nothing when CollectionsUtil.isEmpty reports the input empty. For
     * three inputs where the second has a malformed type, the list gains two filters, copied from
     * the first and third, and a new filter per pass keeps the failed half-copy out of them.
     */
    private static void parseIntentFilters(List<? extends PackageParser.IntentInfo> intentInfos, List<IntentFilter> intentFilters) {
        if (CollectionsUtil.isEmpty(intentInfos)) {
            return;
        }
        Iterator<? extends PackageParser.IntentInfo> iInfos = intentInfos.iterator();
        while (iInfos.hasNext()) {
            IntentFilter intentFilter = new IntentFilter();
            try {
                // A malformed MIME type only stops the copy of that one filter, and that filter
                // is then left out of the output list.
                parseIntentFilter(iInfos.next(), intentFilter);
            } catch (IntentFilter.MalformedMimeTypeException e) {
                e.printStackTrace();
                continue;
            }
            intentFilters.add(intentFilter);
        }
    }

    /**
     * Uses the filters ManifestParser has already built, and only for components that
     * pluginPackageInfo finds by class name; a manifest component with no match is skipped, so
     * entries are added only for components the package info already knows.
     */
    public static void parseNeptuneResolveInfo(Context context, String apkPath, PluginPackageInfo pluginPackageInfo) {
        ManifestParser manifestParser = new ManifestParser(context, apkPath);
        ActivityInfo activityInfo;
        for (ManifestParser.ComponentBean componentBean : manifestParser.activities) {
            activityInfo = pluginPackageInfo.findActivityByClassName(componentBean.className);
            if (activityInfo != null) {
                PluginPackageInfo.ActivityIntentInfo activityIntentInfo = new PluginPackageInfo.ActivityIntentInfo(activityInfo);
                activityIntentInfo.setFilter(componentBean.intentFilters);
                pluginPackageInfo.addActivity(activityIntentInfo);
            }
        }
        // Receivers are looked up and wrapped as ActivityInfo, the type the platform uses to
        // describe receivers, so the activityInfo variable is reused here.
        for (ManifestParser.ComponentBean componentBean : manifestParser.receivers) {
            activityInfo = pluginPackageInfo.findReceiverByClassName(componentBean.className);
            if (activityInfo != null) {
                PluginPackageInfo.ReceiverIntentInfo receiverIntentInfo = new PluginPackageInfo.ReceiverIntentInfo(activityInfo);
                receiverIntentInfo.setFilter(componentBean.intentFilters);
                pluginPackageInfo.addReceiver(receiverIntentInfo);
            }
        }
        ServiceInfo serviceInfo;
        for (ManifestParser.ComponentBean componentBean : manifestParser.services) {
            serviceInfo = pluginPackageInfo.findServiceByClassName(componentBean.className);
            if (serviceInfo != null) {
                PluginPackageInfo.ServiceIntentInfo serviceIntentInfo = new PluginPackageInfo.ServiceIntentInfo(serviceInfo);
                serviceIntentInfo.setFilter(componentBean.intentFilters);
                pluginPackageInfo.addService(serviceIntentInfo);
            }
        }
        ProviderInfo providerInfo;
        for (ManifestParser.ComponentBean componentBean : manifestParser.providers) {
            providerInfo = pluginPackageInfo.findProviderByClassName(componentBean.className);
            if (providerInfo != null) {
                PluginPackageInfo.ProviderIntentInfo providerIntentInfo = new PluginPackageInfo.ProviderIntentInfo(providerInfo);
                providerIntentInfo.setFilter(componentBean.intentFilters);
                pluginPackageInfo.addProvider(providerIntentInfo);
            }
        }
    }

    /**
     * Unlike parseNeptuneResolveInfo, this adds an entry for every component the parser returns,
     * with no lookup in packageInfo first. The order is instrumentation, activities, services,
     * providers, then receivers. Each component gets its own new filter list, so no filter is
     * shared between components.
     */
    public static void parseVirtualResolveInfo(Context context, File apkFile, PluginPackageInfo packageInfo) {
        PackageParser.Package aPackage = PackageParserCompat.parsePackage(context, apkFile, 4);
        PackageParser.Instrumentation instrumentation;
        Iterator<PackageParser.Instrumentation> iterator = aPackage.instrumentation.iterator();
        while (iterator.hasNext()) {
            instrumentation = iterator.next();
            List<IntentFilter> list = new ArrayList<IntentFilter>();
            parseIntentFilters(instrumentation.intents, list);
            PluginPackageInfo.InstrumentationIntentInfo instrumentationIntentInfo =
                    new PluginPackageInfo.InstrumentationIntentInfo(instrumentation.info);
            instrumentationIntentInfo.setFilter(list);
            packageInfo.addInstrumentation(instrumentationIntentInfo);

        }
        PackageParser.Activity activity;
        for (PackageParser.Activity a : aPackage.activities) {
            activity = a;
            // The Activity's metaData is copied onto its ActivityInfo so it travels with the info
            // wrapped below; this method makes that copy for activities only.
            activity.info.metaData = activity.metaData;
            List<IntentFilter> list = new ArrayList<IntentFilter>();
            parseIntentFilters(activity.intents, list);
            PluginPackageInfo.ActivityIntentInfo activityIntentInfo = new PluginPackageInfo.ActivityIntentInfo(activity.info);
            activityIntentInfo.setFilter(list);
            packageInfo.addActivity(activityIntentInfo);
        }
        PackageParser.Service service;
        for (PackageParser.Service s : aPackage.services) {
            service = s;
            List<IntentFilter> list = new ArrayList<IntentFilter>();
            parseIntentFilters(service.intents, list);
            PluginPackageInfo.ServiceIntentInfo serviceIntentInfo = new PluginPackageInfo.ServiceIntentInfo(service.info);
            serviceIntentInfo.setFilter(list);
            packageInfo.addService(serviceIntentInfo);
        }
        PackageParser.Provider provider;
        for (PackageParser.Provider p : aPackage.providers) {
            provider = p;
            List<IntentFilter> list = new ArrayList<IntentFilter>();
            parseIntentFilters(provider.intents, list);
            PluginPackageInfo.ProviderIntentInfo providerIntentInfo = new PluginPackageInfo.ProviderIntentInfo(provider.info);
            providerIntentInfo.setFilter(list);
            packageInfo.addProvider(providerIntentInfo);
        }
        PackageParser.Activity receiver;
        // The platform parser holds receivers as PackageParser.Activity objects, so each
        // receiver's ActivityInfo is what ReceiverIntentInfo wraps.
        for (PackageParser.Activity r : aPackage.receivers) {
            receiver = r;
            List<IntentFilter> list = new ArrayList<IntentFilter>();
            parseIntentFilters(receiver.intents, list);
            PluginPackageInfo.ReceiverIntentInfo receiverIntentInfo = new PluginPackageInfo.ReceiverIntentInfo(receiver.info);
            receiverIntentInfo.setFilter(list);
            packageInfo.addReceiver(receiverIntentInfo);
        }
    }

}
