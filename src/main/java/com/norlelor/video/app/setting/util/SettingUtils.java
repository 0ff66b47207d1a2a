/*
 * Static helpers for the settings screen. They reshape SettingItem lists in place (truncating,
 * merging two lists, inserting a batch at a section boundary) and assign each item a background
 * key (top, normal, bottom or circle) based on its neighbours. Unfocusable items act as section
 * separators: countUnfocusable and findSplitIndex locate the sections, and insertSettingItems then
 * recomputes backgrounds over the whole list. The class also finds the device's IPv4 address and
 * launches the app or system settings page behind an item, showing a toast or a timed dialog when
 * the launch fails.
 */
package com.norlelor.video.app.setting.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.norlelor.video.app.setting.CustomSettingProvider;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.framework.core.utils.InetAddressUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.GlobalDialog;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.setting.SettingHelper;
import com.norlelor.video.lib.share.setting.SettingItem;
import com.norlelor.video.lib.share.utils.PageIOUtils;
import com.sccngitv.rzd.R;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class SettingUtils {
    /**
     * Matched exactly and case-sensitively by isSettingKey.
     */
    private static final String[] settingKeys =
            new String[]{"netspeed", "netdiagnose", "weather", "definition", "skipheadtail",
                    "aspectratio", "background", "help", "multiscreen", "aboutdev", "devname"};

    /**
     * Caps the list in place at 20 items, or 21 when index 19 is a group so the item after it is
     * kept. For example, 25 items with a group at index 19 keep indices 0 to 20. Lists of 20 or
     * fewer are left untouched.
     */
    public static void truncateList(List<SettingItem> list) {
        int modeAccordingSize;
        if (ListUtils.getCount(list) <= 20) {
            return;
        }
        if (list.get(19).isGroup()) {
            modeAccordingSize = 21;
        } else {
            modeAccordingSize = 20;
        }
        // The copy is needed because the list is cleared before being refilled from it.
        List<SettingItem> tempList = new ArrayList();
        tempList.addAll(list);
        list.clear();
        for (int i = 0; i < modeAccordingSize; i++) {
            list.add(tempList.get(i));
        }
    }

    /**
     * Returns 0 for an empty list; otherwise counts the items whose isItemFocusable is false.
     */
    private static int countUnfocusable(List<SettingItem> list) {
        int count = 0;
        if (!ListUtils.isEmpty(list)) {
            for (SettingItem item : list) {
                if (!item.isItemFocusable()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Starts from the wireless address given by DeviceUtils, then scans every interface. Each
     * non-loopback IPv4 address overwrites the result, so the last one enumerated wins. The
     * wireless value is returned only when no such address is seen before the scan ends or throws
     * SocketException.
     */
    public static String getLocalIpAddress(Context context) {
        String ipAddress = DeviceUtils.getWirelessIpAddress(context);
        try {
            Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
            while (enNetI.hasMoreElements()) {
                Enumeration<InetAddress> enumIpAddr = enNetI.nextElement().getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress mInetAddress = enumIpAddr.nextElement();
                    if (!mInetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(mInetAddress.getHostAddress())) {
                        ipAddress = mInetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return ipAddress;
    }

    // Index of the unfocusable item following the first cutIndex ones, or the list size if there is none.
    private static int findSplitIndex(List<SettingItem> list, int cutIndex) {
        int size = ListUtils.getCount(list);
        int index = 0;
        int count = 0;
        // Trace with focusability F,U,F,U,F: cutIndex 0 returns 1, cutIndex 1 returns 3, and
        // cutIndex 2 returns the size, 5.
        while (index < size) {
            if (!list.get(index).isItemFocusable()) {
                count++;
                if (count > cutIndex) {
                    return index;
                }
            }
            index++;
        }
        if (index == size) {
            return size;
        }
        return index;
    }

    /**
     * A null item shows nothing; otherwise the toast is shown with the application context.
     */
    public static void showNotInstalledTip(SettingItem item) {
        if (item != null) {
            showNotInstalledToast(AppRuntimeEnv.get().getApplicationContext());
        }
    }

    /**
     * The list left in passiveList is inserted in front of activeList. When isActiveFirst is
     * false, the two lists swap contents first, so the original active items end up in front and
     * passiveList is left holding them. Nothing happens when passiveList is empty, activeList is
     * null, or passiveList is a single group item. An empty activeList simply receives a copy.
     */
    public static void mergeSettingLists(List<SettingItem> activeList, List<SettingItem> passiveList, boolean isActiveFirst) {
        if (!ListUtils.isEmpty(passiveList) && activeList != null) {
            if (activeList.size() == 0) {
                activeList.addAll(passiveList);
                return;
            }
            int size = passiveList.size();
            if (size != 1 || !passiveList.get(0).isGroup()) {
                if (!isActiveFirst) {
                    List<SettingItem> tempList = new ArrayList();
                    tempList.addAll(activeList);
                    activeList.clear();
                    activeList.addAll(passiveList);
                    passiveList.clear();
                    passiveList.addAll(tempList);
                    tempList.clear();
                }
                // Read after the swap, so it describes the list that will go in front.
                boolean isPassiveGroup = passiveList.get(0).isGroup();
                int activeListSize = activeList.size();
                int passiveListSize = passiveList.size();
                // Backgrounds change only at the seam. A front list of one non-group item becomes
                // top; otherwise its last item becomes normal. The first back item becomes bottom
                // if it is alone, or normal if not. A back list that starts with a group is
                // inserted unchanged. Example: front [A], back [B,C] makes A top and B normal,
                // giving A,B,C.
                if (activeList.get(0).isGroup()) {
                    activeList.addAll(0, passiveList);
                } else if (isPassiveGroup) {
                    if (activeListSize == 1) {
                        activeList.get(0).setItemBackground("setting_item_bottom");
                        passiveList.get(passiveListSize - 1).setItemBackground("setting_item_normal");
                    } else {
                        activeList.get(0).setItemBackground("setting_item_normal");
                        passiveList.get(passiveListSize - 1).setItemBackground("setting_item_normal");
                    }
                    activeList.addAll(0, passiveList);
                } else if (activeListSize == 1) {
                    activeList.get(0).setItemBackground("setting_item_bottom");
                    if (passiveListSize == 1) {
                        passiveList.get(0).setItemBackground("setting_item_top");
                    } else {
                        passiveList.get(passiveListSize - 1).setItemBackground("setting_item_normal");
                    }
                    activeList.addAll(0, passiveList);
                } else {
                    activeList.get(0).setItemBackground("setting_item_normal");
                    if (passiveListSize == 1) {
                        passiveList.get(0).setItemBackground("setting_item_top");
                    } else {
                        passiveList.get(passiveListSize - 1).setItemBackground("setting_item_normal");
                    }
                    activeList.addAll(0, passiveList);
                }
            }
        }
    }

    /**
     * Inserts toBeInserted just before the (startIndex+1)-th unfocusable item, or appends it when
     * startIndex equals the unfocusable count. Nothing happens if either list is empty, the list
     * has no unfocusable item, or startIndex exceeds that count.
     */
    public static void insertSettingItems(List<SettingItem> list, List<SettingItem> toBeInserted, int startIndex) {
        if (!ListUtils.isEmpty(list) && !ListUtils.isEmpty(toBeInserted)) {
            int unfocusableItemCount = countUnfocusable(list);
            if (unfocusableItemCount != 0 && startIndex <= unfocusableItemCount) {
                // Example: U,F,F,U,F with startIndex 1 splits at index 3, giving U,F,F,X,U,F.
                list.addAll(findSplitIndex(list, startIndex), toBeInserted);
                int i = 0;
                int dataSize = list.size();
                boolean lastFound = false;
                // Recomputes every focusable item's background. Unfocusable items are left as they
                // are. Continuing the example: index 1 becomes top, index 2 normal, X at index 3
                // bottom (next is U), and the last F circle (it is alone after U).
                while (i < dataSize) {
                    SettingItem item = list.get(i);
                    if (!item.isItemFocusable()) {
                        lastFound = true;
                    } else if (!lastFound) {
                        if (i < dataSize - 1 && list.get(i + 1).isItemFocusable()) {
                            // Index 0 is always top, even when it is followed by an unfocusable
                            // item. Later items in a run are normal if a focusable item follows,
                            // otherwise bottom.
                            item.setItemBackground(i == 0 ? "setting_item_top" : "setting_item_normal");
                        } else {
                            item.setItemBackground(i == 0 ? "setting_item_top" : "setting_item_bottom");
                        }
                    } else {
                        // first focusable item after an unfocusable one
                        if (i >= dataSize - 1 || !list.get(i + 1).isItemFocusable()) {
                            item.setItemBackground("setting_item_circle");
                        } else {
                            item.setItemBackground("setting_item_top");
                        }
                        lastFound = false;
                    }
                    i++;
                }
            }
        }
    }

    /**
     * Returns false for a key that StringUtils.isEmpty rejects; otherwise returns true only when
     * the key equals one of settingKeys.
     */
    public static boolean isSettingKey(String key) {
        if (StringUtils.isEmpty(key)) {
            return false;
        }
        boolean isSetting = false;
        for (int i = 0; i < settingKeys.length; i++) {
            if (key.equals(settingKeys[i])) {
                isSetting = true;
            }
        }
        return isSetting;
    }

    private static void showNotInstalledToast(Context context) {
        IQToast.showText(R.string.setting_not_install, 3000);
    }

    /**
     * Shows the global dialog with the exception text and dismisses it after 3000 ms. The
     * no-argument Handler binds to the calling thread's Looper, so the caller needs one, such as
     * the main thread.
     */
    protected static void showExceptionDialog(Context context) {
        GlobalDialog dialog = Project.getInstance().getControl().getGlobalDialog(context);
        dialog.setParams(context.getString(R.string.a_setting_tip_excp_4)).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 3000);
    }

    /**
     * Without a package name, index 3 opens system settings and other indexes show a toast.
     * Without a class, it uses the package's launch intent, with the same fallback when there is
     * none. With both, it builds an explicit ACTION_VIEW intent. params travel under the
     * "custom_params" extra.
     */
    public static void launchComponent(Context context, String packageName, String className, int index, String params) {
        try {
            if (TextUtils.isEmpty(packageName)) {
                if (isCodeThree(index)) {
                    openSystemSettings(context);
                    return;
                } else {
                    showNotInstalledToast(context);
                    return;
                }
            }
            if (TextUtils.isEmpty(className)) {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                if (intent == null) {
                    if (isCodeThree(index)) {
                        openSystemSettings(context);
                        return;
                    } else {
                        showNotInstalledToast(context);
                        return;
                    }
                }
                intent.putExtra("custom_params", params);
                PageIOUtils.activityIn(context, intent);
            } else {
                ComponentName component = new ComponentName(packageName, className);
                Intent componentIntent = new Intent();
                // CLEAR_TASK works only together with NEW_TASK, which is set here too, so the
                // target starts in a fresh task.
                componentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                componentIntent.setComponent(component);
                componentIntent.setAction(Intent.ACTION_VIEW);
                componentIntent.putExtra("custom_params", params);
                PageIOUtils.activityIn(context, componentIntent);
            }
        } catch (ActivityNotFoundException e) {
            // Only the launch-intent branch can reach this with an empty className; it gets the
            // dialog, while a failed explicit component gets the toast.
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
                showExceptionDialog(context);
            } else {
                showNotInstalledToast(context);
            }
        }
    }

    /**
     * NEW_TASK is set so the intent can be started from a non-activity context. If no settings
     * activity exists, the not-installed toast is shown.
     */
    private static void openSystemSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PageIOUtils.activityIn(context, intent);
        } catch (ActivityNotFoundException e) {
            showNotInstalledToast(context);
        }
    }

    /**
     * Only the first UPGRADE item is used. A non-empty action takes priority over the package.
     * Otherwise launchComponent receives the item id as its index, so an id of 3 falls back to
     * system settings.
     */
    public static void launchUpgradeItem(Context context) {
        List<SettingItem> list = CustomSettingProvider.getInstance().getSettingItems(CustomSettingProvider.SettingType.UPGRADE);
        if (!ListUtils.isEmpty(list) && list.get(0) != null) {
            SettingItem item = list.get(0);
            String appPackageName = item.getItemPackageName();
            String appAction = item.getItemAction();
            String appParams = item.getItemParams();
            if (!StringUtils.isEmpty(appAction)) {
                SettingHelper.startActivityByAction(context, appAction, item.getId(), appParams);
            } else if (StringUtils.isEmpty(appPackageName)) {
                showNotInstalledToast(context);
            } else {
                launchComponent(context, appPackageName, item.getItemClassName(), item.getId(), appParams);
            }
        }
    }

    /**
     * Example: 2048 gives true, 2047 gives false.
     */
    public static boolean isLargeCode(int code) {
        if (code >= 2048) {
            return true;
        }
        return false;
    }

    /**
     * launchComponent uses this to choose the system-settings fallback over the toast.
     */
    public static boolean isCodeThree(int code) {
        return code == 3;
    }
}
