package com.norlelor.video.plugincenter.sdk.internal.utils;

import com.norlelor.basecore.utils.reflect.Reflector;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dalvik.system.BaseDexClassLoader;

/**
 * Joins a plugin's dex files and native library folder to another class loader (BaseDexClassLoader's
 * pathList.dexElements and nativeLibraryDirectories), so that loader finds the plugin's classes.
 */
public class DexUtil {

    private DexUtil() {
    }

    public static void insertDex(BaseDexClassLoader pluginLoader, ClassLoader target, File soDir) throws Exception {
        Object pluginPathList = Reflector.with(pluginLoader).field("pathList").get();
        Object targetPathList = Reflector.with(target).field("pathList").get();
        Object pluginElements = Reflector.with(pluginPathList).field("dexElements").get();
        Object targetElements = Reflector.with(targetPathList).field("dexElements").get();
        Reflector.with(targetPathList).field("dexElements").set(combine(targetElements, pluginElements));
        if (soDir != null) {
            Object dirs = Reflector.with(targetPathList).field("nativeLibraryDirectories").get();
            if (dirs instanceof List) {
                @SuppressWarnings("unchecked")
                List<File> list = new ArrayList<File>((List<File>) dirs);
                if (!list.contains(soDir)) {
                    list.add(0, soDir);
                }
                Reflector.with(targetPathList).field("nativeLibraryDirectories").set(list);
                List<File> all = new ArrayList<File>(list);
                @SuppressWarnings("unchecked")
                List<File> system = (List<File>) Reflector.with(targetPathList).field("systemNativeLibraryDirectories").get();
                all.addAll(system);
                Reflector.with(targetPathList).field("nativeLibraryPathElements").set(makeNativeElements(targetPathList, all));
            } else if (dirs != null && !Arrays.asList((File[]) dirs).contains(soDir)) {
                Reflector.with(targetPathList).field("nativeLibraryDirectories").set(combine(new File[]{soDir}, dirs));
            }
        }
    }

    private static Object makeNativeElements(Object pathList, List<File> dirs) throws Exception {
        Method make;
        try {
            make = pathList.getClass().getDeclaredMethod("makePathElements", List.class);
        } catch (NoSuchMethodException e) {
            make = pathList.getClass().getDeclaredMethod("makePathElements", List.class, File.class, List.class);
            make.setAccessible(true);
            return make.invoke(null, dirs, null, new ArrayList<IOException>());
        }
        make.setAccessible(true);
        return make.invoke(null, dirs);
    }

    private static Object combine(Object first, Object second) {
        int firstLength = Array.getLength(first);
        int secondLength = Array.getLength(second);
        Object result = Array.newInstance(first.getClass().getComponentType(), firstLength + secondLength);
        for (int i = 0; i < firstLength; i++) {
            Array.set(result, i, Array.get(first, i));
        }
        for (int i = 0; i < secondLength; i++) {
            Array.set(result, firstLength + i, Array.get(second, i));
        }
        return result;
    }
}
