/*
 * Maps pingback types to strategy classes and lazily creates one shared instance per type through
 * its public no-argument constructor, caching it for reuse. Creation is synchronized, so
 * concurrent first calls for a type produce a single instance. Because that instance serves every
 * pingback of its type, strategies keep no per-pingback state; their fields are set only in
 * constructors.
 */
package com.norlelor.video.player.pingback.babel.filling.strategy;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition.PingbackType;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class FillingInfoStrategyBuilder {
    /**
     * Plain HashMap, guarded only because every access happens inside the synchronized
     * createStrategy.
     */
    private static Map<PingbackType, FillingInfoStrategy> strategyCache = new HashMap();
    private static Map<PingbackType, Class<? extends FillingInfoStrategy>> strategyClasses = new EnumMap(PingbackType.class);

    static {
        strategyClasses.put(PingbackType.DEFAULT, BaseFillingInfoStrategy.class);
        strategyClasses.put(PingbackType.BLOCKSHOW, BlockShowFillingInfoStrategy.class);
        strategyClasses.put(PingbackType.CUSTOM, CustomFillingInfoStrategy.class);
        strategyClasses.put(PingbackType.RESOURCESHOW, ResourceShowFillingInfoStrategy.class);
        strategyClasses.put(PingbackType.CLICK, ClickFillingInfoStrategy.class);
    }

    public static FillingInfoStrategy getStrategy(PingbackType type) {
        return createStrategy(type);
    }

    private static synchronized FillingInfoStrategy createStrategy(PingbackType type) {
        FillingInfoStrategy fillingInfoStrategy;
        switch (type) {
            case PAGESHOW:
            case PAGESTAY:
            case BLOCKSHOW:
            case RESOURCESHOW:
            case CUSTOM:
            case CLICK:
                fillingInfoStrategy = strategyCache.get(type);
                if (fillingInfoStrategy == null) {
                    try {
                        // Needs a public no-argument constructor. On failure the exception is
                        // logged and null is still cached by the next line, so later calls for
                        // this type return null without retrying.
                        fillingInfoStrategy = (FillingInfoStrategy) strategyClasses.get(type).getConstructor(new Class[0]).newInstance(new Object[0]);
                    } catch (Exception e2) {
                        LogUtils.e("FillingInfoStrategyBuilder", "getFillingInfoStrategy type = ", type, e2);
                    }
                    strategyCache.put(type, fillingInfoStrategy);
                    break;
                }
                break;
            // Any type not listed above returns null and is never cached.
            default:
                return null;
        }
        return fillingInfoStrategy;
    }
}
