/*
 * Groups voice-command model contracts: a home variant receiving the tab models and a just-look
 * variant receiving star value points, both extending the empty IXiriModel.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.tob;

import com.norlelor.sdk.player.IStarValuePoint;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;

import java.util.List;

/**
 * Description:语音指令模块
 */
public interface IXiriModel {

    interface IHomeTabVoiceCommandModel extends IXiriModel {
        /**
         * 暴露Tab接口
         */
        void setTabModels(List<TabModel> tabModels);

    }

    interface IJustLookVoiceCommandModel extends IXiriModel {
        /**
         * 暴露星座信息
         */
        void setStarValuePoints(List<IStarValuePoint> starValuePoints);

    }
}
