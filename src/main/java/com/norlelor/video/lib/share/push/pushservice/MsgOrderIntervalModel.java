/*
 * Message-ordering settings bound by fastjson, with four capitalised keys renamed through
 * @JSONField. New and old users each get a priority list of message-type codes and a list of
 * delays in minutes by position. getOrderMsgType and getOrderTime pick the list that matches the
 * user kind. createDefaultModel supplies the lists when no configuration is parsed. The finish
 * times are in seconds, and the nested RecMsgConfigModel comes from the "msg_type102_config"
 * object.
 */
package com.norlelor.video.lib.share.push.pushservice;

import com.alibaba.fastjson.annotation.JSONField;
import com.norlelor.video.lib.share.push.pushservice.MessageConstants.MsgType;

import java.util.Arrays;

public class MsgOrderIntervalModel {
    /**
     * Type order for new users; oldMsgType is the order for old users, and newUser and oldUser
     * hold delays in minutes by position.
     */
    private int[] msgType;
    private int[] oldMsgType;
    private int[] newUser;
    private int[] oldUser;
    @JSONField(name = "FinishTimeNewUser")
    private int finishTimeNewUser = 24 * 60 * 60; //单位秒
    @JSONField(name = "FinishTimeOldUser")
    private int finishTimeOldUser = 30;

    @JSONField(name = "FinishTimeInApp")
    private int finishTimeInApp = 30;

    @JSONField(name = "msg_type102_config")
    public RecMsgConfigModel recMsgConfigModel;

    public static MsgOrderIntervalModel createDefaultModel() {
        MsgOrderIntervalModel model = new MsgOrderIntervalModel();
        // Eight entries, mixing MsgType codes with the raw codes 101, 102 and 103; the old-user
        // list below drops 101 and 103, leaving six.
        int[] msgType = {MessageConstants.MsgType.NOTICE, 101, 103, MsgType.PROMOTION, MsgType.REMIND, 102, MsgType.RECOMMEND, MsgType.ALL};
        model.setMsgType(msgType);
        int[] oldType = {MessageConstants.MsgType.NOTICE, MsgType.PROMOTION, MsgType.REMIND, 102, MsgType.RECOMMEND, MsgType.ALL};
        model.setOldMsgType(oldType);
        // Delays of 0, 10 and 60 minutes, which getOrderTime turns into 0, 600,000 and 3,600,000
        // ms.
        model.setNewUser(new int[]{0, 10, 60});
        int[] oldUser = {0};
        model.setOldUser(oldUser);
        model.recMsgConfigModel = new RecMsgConfigModel();
        return model;
    }

    public int getFinishTimeInApp() {
        return finishTimeInApp;
    }

    public void setFinishTimeInApp(int finishTimeInApp) {
        this.finishTimeInApp = finishTimeInApp;
    }

    public int getFinishTimeNewUser() {
        return finishTimeNewUser;
    }

    public void setFinishTimeNewUser(int finishTimeNewUser) {
        this.finishTimeNewUser = finishTimeNewUser;
    }

    public int getFinishTimeOldUser() {
        return finishTimeOldUser;
    }

    public void setFinishTimeOldUser(int finishTimeOldUser) {
        this.finishTimeOldUser = finishTimeOldUser;
    }

    public int[] getMsgType() {
        return msgType;
    }

    public void setMsgType(int[] msgType) {
        this.msgType = msgType;
    }

    public int[] getNewUser() {
        return newUser;
    }

    public void setNewUser(int[] newUser) {
        this.newUser = newUser;
    }

    public int[] getOldMsgType() {
        return oldMsgType;
    }

    public void setOldMsgType(int[] oldMsgType) {
        this.oldMsgType = oldMsgType;
    }

    public int[] getOldUser() {
        return oldUser;
    }

    public void setOldUser(int[] oldUser) {
        this.oldUser = oldUser;
    }


    /**
     * Returns the stored array itself, not a copy, and may be null if the JSON omitted it.
     */
    public int[] getOrderMsgType(boolean isNewUser) {
        return isNewUser ? msgType : oldMsgType;
    }

    /**
     * Returns -1 when the chosen array is null or the index is past its end; a negative index
     * throws ArrayIndexOutOfBoundsException. For example, a new user at index 2 gets 60*60*1000 =
     * 3,600,000 ms, and index 3 gets -1.
     */
    public long getOrderTime(boolean isNewUser, int index) {
        if (isNewUser) {
            if (newUser == null || newUser.length <= index) {
                return -1;
            }
            return newUser[index] * 60 * 1000;
        } else {
            if (oldUser == null || oldUser.length <= index) {
                return -1;
            }
            return oldUser[index] * 60 * 1000;
        }
    }


    @Override
    public String toString() {
        // recMsgConfigModel is not part of the output.
        return "MsgOrderIntervalModel{" +
                "msgType=" + Arrays.toString(msgType) +
                ", oldMsgType=" + Arrays.toString(oldMsgType) +
                ", newUser=" + Arrays.toString(newUser) +
                ", oldUser=" + Arrays.toString(oldUser) +
                ", finishTimeNewUser=" + finishTimeNewUser +
                ", finishTimeOldUser=" + finishTimeOldUser +
                ", finishTimeInApp=" + finishTimeInApp +
                '}';
    }
}
