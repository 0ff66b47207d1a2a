/*
 * Reads flags from the kv map of a promotion's position values to sort dialog events into
 * delay-show, auto-start and normal kinds. Every check tolerates null data and treats it as the
 * flag not being set.
 */
package com.norlelor.video.app.promotion.target;

import com.norlelor.video.lib.share.home.promotion.InactiveUserEvent;
import com.norlelor.video.lib.share.home.promotion.TargetPromotionModel;

class TargetPromotionValues {

    /**
     * True only when kv holds "1" under delayshow; any other value, a missing key, or a null
     * event, posValue or kv gives false.
     */
    static boolean isDelayShow(InactiveUserEvent event) {
        if (event != null && event.posValue != null && event.posValue.kv != null) {
            return "1".equals(getKvValue(event.posValue, "delayshow"));
        }
        return false;
    }

    static boolean isAutoStartSwitch(InactiveUserEvent event) {
        if (event != null && event.posValue != null && event.posValue.kv != null) {
            return "1".equals(getKvValue(event.posValue, "autostartswitch"));
        }
        return false;
    }

    static boolean isNormalDialog(InactiveUserEvent event) {
        // Example: an event with no posValue is neither delay-show nor auto-start, so it counts as
        // normal.
        return !isDelayShow(event) && !isAutoStartSwitch(event);
    }

    static String getKvValue(TargetPromotionModel.PositionValues positionValues, String key) {
        // Returns "" when there is no map; for a missing key it returns whatever kv.get gives.
        // Callers use "1".equals or TextUtils.isEmpty, which accept either result.
        if (positionValues != null && positionValues.kv != null) {
            return positionValues.kv.get(key);
        }
        return "";
    }
}
