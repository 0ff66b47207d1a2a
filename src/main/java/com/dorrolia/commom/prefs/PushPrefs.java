/*
 * Typed getters and setters for the push module's stored settings, each under a fixed key in the
 * file that PrefHelper opens. Every method checks for a null context first. Getters then return a
 * fixed fallback, which can differ from the default used when the key is only missing; setters log
 * and write nothing. Several accessors are static synchronized and also lock PushPrefs.class
 * inside, which is the same monitor, so those reads and writes exclude one another. Push types are
 * stored as a JSON array of strings, and the message id history as one plain string.
 */
package com.dorrolia.commom.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.dorrolia.commom.log.Logger2;
import com.dorrolia.commom.util.FileUtils2;
import com.dorrolia.pushservice.PushType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushPrefs {

    public static synchronized boolean isAllowPushService(Context context) {
        if (context == null) {
            Logger2.debug("PrefUtils", "getAllowPushService error context = null");
            // A null context reports true, while a file with no "allow_push" key reports false.
            return true;
        } else {
            // This is the same lock the synchronized static method already holds, so entering it
            // again succeeds at once.
            synchronized(PushPrefs.class) {
                return PrefHelper.getBoolean(context, "allow_push",
                        false);
            }
        }
    }

    public static int getAppId(Context context) {
        if (context == null) {
            Logger2.debug("PrefUtils", "getAppId error context = null");
            return -1;
        } else {
            // -1 marks a missing id; setAppId refuses negative values, so -1 can only mean no
            // valid id was stored.
            return PrefHelper.getInt(context, "appId",
                    -1);
        }
    }

    public static String getImToken(Context context) {
        if (context == null) {
            Logger2.debug("PrefUtils", "getImToken error context = null");
            return "";
        } else {
            return PrefHelper.getString(context,
                    "IM_Push_DeviceId", "");
        }
    }

    public static synchronized String getKeyChain(Context context) {
        if (context == null) {
            Logger2.debug("PrefUtils", "getKeyChain error context = null");
            return "";
        } else {
            synchronized(PushPrefs.class) {
                String keyChain = PrefHelper.getString(context,
                        "push_key_chain", "");
                // the key chain value itself is not logged
                Logger2.debug("get:push_key_chain", TextUtils.isEmpty(keyChain) ? "" : "***");
                return keyChain;
            }
        }
    }

    public static synchronized long getMsgId(Context context) {
        if (context == null) {
            Logger2.debug("PrefUtils", "getMsgId error context = null");
            return 0L;
        } else {
            synchronized(PushPrefs.class) {
                return PrefHelper.getLong(context, "msgid",
                        0L);
            }
        }
    }

    public static boolean isNotificationEnabled(Context context) {
        if (context == null) {
            Logger2.debug("PrefUtils", "getPlatform error context = null");
            return true;
        } else {
            // Notifications count as enabled both for a null context and for a missing key.
            return PrefHelper.getBoolean(context,
                    "notification_enable", true);
        }
    }

    public static int getOsPlatform(Context context) {
        if (context == null) {
            Logger2.debug("PrefUtils", "get OsPlatform error context = null");
            // A null context gives -2, which callers can tell apart from the -1 stored for a
            // missing key or for 0.
            return -2;
        } else {
            return PrefHelper.getInt(context,
                    "kepler_push_os_platform", -1);
        }
    }

    public static String getPrefString(Context context, String key) {
        if (context == null) {
            Logger2.debug("PrefUtils", "get " + key + " error context = null");
            // A null context gives "invalid" and a missing key gives "unknown", so neither
            // fallback is empty.
            return "invalid";
        } else {
            return PrefHelper.getString(context, key,
                    "unknown");
        }
    }

    public static List<PushType> getPushTypes(Context context) {
        if (context == null) {
            Logger2.debug("PrefUtils", "getPushType error context = null");
            return null;
        } else {
            String typeStr = PrefHelper.getString(context,
                    "push_type", "");
            // Returns null for a null context or when nothing is stored; otherwise it returns a
            // list, which may be partial.
            if (TextUtils.isEmpty(typeStr)) {
                return null;
            } else {
                List<PushType> pushTypes = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(typeStr);

                    for (int i = 0; i < array.length(); ++i) {
                        // Each array element is itself a string that must parse as a JSON object.
                        // A failure ends the loop, keeps the types parsed so far and drops the
                        // rest.
                        JSONObject obj = new JSONObject(array.getString(i));
                        PushType pushType = PushType.valueOfJson(obj);
                        pushTypes.add(pushType);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return pushTypes;
            }
        }
    }

    public static synchronized String getSaveMessageId(Context context) {
        if (context == null) {
            Logger2.debug("PrefUtils", "getSaveMessageId error context = null");
            return "";
        } else {
            synchronized(PushPrefs.class) {
                // This holds the whole history that MessageFilterManager splits and compares, with
                // an empty string when nothing is saved.
                return PrefHelper.getString(context,
                        "save_message_id", "");
            }
        }
    }

    public static synchronized void setAllowPushService(Context context, boolean enabled) {
        if (context == null) {
            Logger2.debug("PrefUtils", "setAllowPushService error context = null");
        } else {
            synchronized(PushPrefs.class) {
                PrefHelper.putBoolean(context, "allow_push",
                        enabled);
            }
        }
    }

    public static void setAppId(Context context, int appId) {
        if (context != null && appId >= 0) {
            PrefHelper.putInt(context, "appId", appId);
        } else {
            Logger2.debug("PrefUtils", "setAppId error context = null appId = " + appId);
        }
    }

    public static synchronized void setCustomDefinePermission(Context context, boolean enabled) {
        if (context == null) {
            Logger2.debug("PrefUtils", "setCustomDefinePermission error context = null");
        } else {
            PrefHelper.putBoolean(context,
                    "kepler_custom_permission", enabled);
        }
    }

    public static void setImToken(Context context, String deviceId) {
        if (context == null) {
            Logger2.debug("PrefUtils", "setImToken error context = null");
        } else if (TextUtils.isEmpty(deviceId)) {
            Logger2.debug("PrefUtils", "setImToken error deviceId = null");
        } else {
            PrefHelper.putString(context,
                    "IM_Push_DeviceId", deviceId);
        }
    }

    public static synchronized void setKeyChain(Context context, String keyChain) {
        if (context == null) {
            Logger2.debug("PrefUtils", "setKeyChain error context = null");
        } else if (TextUtils.isEmpty(keyChain)) {
            Logger2.debug("PrefUtils", "setKeyChain error keychain = null");
        } else {
            synchronized(PushPrefs.class) {
                // the key chain value itself is not logged
                Logger2.debug("save:push_key_chain", "***");
                PrefHelper.putString(context,
                        "push_key_chain", keyChain);
            }
        }
    }

    public static synchronized void setMsgId(Context context, long msgId) {
        if (context == null) {
            Logger2.debug("PrefUtils", "setMsgId error context = null");
        } else {
            synchronized(PushPrefs.class) {
                PrefHelper.putLong(context, "msgid", msgId);
            }
        }
    }

    public static void setNotificationEnable(Context context, boolean enable) {
        if (context == null) {
            Logger2.debug("PrefUtils", "setNotificationEnable error context = null");
        } else {
            PrefHelper.putBoolean(context,
                    "notification_enable", enable);
        }
    }

    public static void setPlatform(Context context, int platform) {
        // Only positive values are stored, under "platform", a different key from the
        // "kepler_push_os_platform" key that the OS platform methods use.
        if (context != null && platform > 0) {
            PrefHelper.putInt(context, "platform", platform);
        } else {
            Logger2.debug("PrefUtils", "setPlatform error context = null platform = " + platform);
        }
    }

    public static void setOsPlatform(Context context, int value) {
        if (context == null) {
            Logger2.debug("PrefUtils", "set OsPlatform error context = null || value = null");
        } else {
            // 0 is stored as -1, the same value getOsPlatform returns for a missing key.
            if (value == 0) {
                value = -1;
            }

            PrefHelper.putInt(context,
                    "kepler_push_os_platform", value);
        }
    }

    public static void setPrefString(Context context, String key, String value) {
        // Empty keys and values are refused, so this setter can't blank a value; getPrefString
        // then keeps returning the old value or "unknown".
        if (context != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            PrefHelper.putString(context, key,
                    value);
        } else {
            Logger2.debug("PrefUtils", "set " + key + " error context = null || value = null");
        }

    }

    public static void setPushTypes(Context context, List<PushType> pushTypes) {
        if (context == null) {
            Logger2.debug("PrefUtils", "setPushType error context = null");
        } else if (pushTypes != null && pushTypes.size() != 0) {
            JSONArray array = new JSONArray();

            for (int i = 0; i < pushTypes.size(); ++i) {
                // Each PushType is stored through toString, so getPushTypes can read it back only
                // if that text is a JSON object accepted by valueOfJson.
                String obj = pushTypes.get(i).toString();
                array.put(obj);
            }

            String pushType = array.toString();
            PrefHelper.putString(context,
                    "push_type", pushType);
        }
    }

    public static synchronized void setSaveMessageId(Context context, String messageId) {
        if (context == null) {
            Logger2.debug("PrefUtils", "setSaveMessageId error context = null");
        } else {
            synchronized(PushPrefs.class) {
                // Replaces the whole history string; MessageFilterManager builds the new value,
                // with the appended id and any trimming, before calling this.
                PrefHelper.putString(context,
                        "save_message_id", FileUtils2.nullToEmpty(messageId));
            }
        }
    }
}
