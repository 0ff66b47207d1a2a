/*
 * Singleton that routes push work to a pluggable PushImplement and maps PushType constants to
 * their PushTarget entries. setPtImplement must run first: it stores the implementation and copies
 * its target map into a static field that the lookup, bitmask and message-parsing methods read.
 * Each bitmask sets bit target.getAppId() for every type that has a target. Starting and stopping
 * push are delegated to the implementation.
 */
package com.dorrolia.pushservice;

import android.content.Context;

import com.dorrolia.commom.entity.PushMessageEntity;
import com.dorrolia.commom.entity.PushTarget;
import com.dorrolia.commom.consts.DataConst;
import com.dorrolia.commom.prefs.PushPrefs;
import com.dorrolia.commom.log.Logger2;

import java.util.HashMap;
import java.util.List;

/**
 * @ Function 处理 获取PushTyupe 等等转换
 */
public enum PushTypeUtils {
    INSTANCE;

    public static final int BIT_MI_PUSH = 1;
    public static final int BIT_HW_PUSH = 2;
    public static final int BIT_TIGASE_PUSH = 5;
    public static final int BIT_FLYME_PUSH = 7;
    public static final int BIT_OPPO_PUSH = 9;
    public static final int BIT_VIVO_PUSH = 11;


    public static final int CHANNEL_IM_PUSH = 2;
    public static final int CHANNEL_MI_PUSH = 4;
    public static final int CHANNEL_HW_PUSH = 5;
    public static final int CHANNEL_FLYME_PUSH = 7;
    public static final int CHANNEL_OPPO_PUSH = 8;
    public static final int CHANNEL_VIVO_PUSH = 9;


    private static final String TAG = "PushTypeUtils";
    private PushImplement ptImplement;
    /**
     * Keyed by PushType.value(); it stays null until setPtImplement runs, so a lookup before then
     * throws NullPointerException.
     */
    private static HashMap<Integer, PushTarget> supportEntities;
    private static final int DATA_ERROR = -1;

    /**
     * 获取当前所有 PushType 的二进制
     */
    public static int getAllTypesBinary(List<PushType> types) {
        // Types without a target add no bit; e.g. targets with appId 1 and 3 give (1<<1)|(1<<3) =
        // 10. A null or empty list returns 0.
        int result = 0;
        if (types == null || types.size() == 0) {
            return result;
        }
        for (PushType type : types) {
            PushTarget target = getPushTypeEntity(type);
            if (target != null) {
                result = result | (1 << target.getAppId());
            }
        }
        return result;
    }

    /**
     * 获取PushType 在目标的实体
     */
    public static PushTarget getPushTypeEntity(PushType pushType) {
        if (supportEntities.containsKey(pushType.value())) {
            return supportEntities.get(pushType.value());
        } else {
            return null;
        }
    }

    /**
     * 获取 PushType 的二进制
     */
    public static int getTypeBinary(PushType type) {
        // Single-type form of getAllTypesBinary; a type with no target gives DATA_ERROR, -1,
        // rather than 0.
        PushTarget target = getPushTypeEntity(type);
        if (target != null) {
            return (1 << target.getAppId());
        }
        return DATA_ERROR;
    }

    /**
     * Pass-through messages use the target's entity factory and notifications its secondary
     * factory; any other message type, or a type with no target, yields an entity built from an
     * empty string.
     */
    public PushMessageEntity parseMessage(String msgVal, PushType pushType, DataConst.MessageType messageType) {
        PushTarget entity = getPushTypeEntity(pushType);
        if (entity != null) {
            if (messageType == DataConst.MessageType.MESSAGE_TYPE_PASS_THROUGH) {
                return entity.getEntityFactory().createEntity(msgVal);
            } else if (messageType == DataConst.MessageType.MESSAGE_TYPE_NOTIFICATION) {
                return entity.getSecondaryFactory().createEntity(msgVal);
            }
        }
        return new PushMessageEntity("");
    }


    public void setPtImplement(PushImplement implement) {
        this.ptImplement = implement;
        supportEntities = implement.getEntities();
    }

    /**
     * 开启某个服务
     */
    public void startPushService(Context context, List<PushType> types) {
        // Without an implementation or with no types, it only logs and returns, leaving the prefs
        // untouched.
        if (types == null || types.size() == 0 || ptImplement == null) {
            Logger2.debug(TAG, "gStartWork error type empty");
            return;
        }
        // The allow flag is cleared once, before the types are started one by one in list order.
        PushPrefs.setAllowPushService(context, false);
        for (PushType type : types) {
            ptImplement.startPush(context, type);
        }
    }

    /**
     * 关闭所有 Push
     */
    public void stopPushService(Context context) {
        if (ptImplement != null) {
            ptImplement.stopPush(context);
        }
    }

    /**
     * getEntities supplies the map keyed by PushType.value(), read once in setPtImplement.
     */
    public interface PushImplement {

        HashMap<Integer, PushTarget> getEntities();

        void startPush(Context context, PushType pushType);

        void stopPush(Context context);

    }
}
