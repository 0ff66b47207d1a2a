/*
 * Turns payment unlock information into the episode widget's unlock enum, either from the player's
 * PaymentUnlockState or straight from an Album's unlockable and unlocked flags. The two Album
 * readers use the same rule. They differ only in which enum they return and in their log label.
 */
package com.norlelor.video.lib.share.payment;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.constants.PaymentUnlockState;
import com.norlelor.video.widget.episode.EpisodeData;

public class PaymentStateMapper {

    /**
     * A constant not listed falls back to None, and a null argument makes the switch throw
     * NullPointerException.
     */
    public static EpisodeData.PaymentUnlockState toEpisodeState(PaymentUnlockState unlockState) {
        switch (unlockState) {
            case None:
                return EpisodeData.PaymentUnlockState.None;
            case UnLocked:
                return EpisodeData.PaymentUnlockState.UnLocked;
            case Locked:
                return EpisodeData.PaymentUnlockState.Locked;
            default:
                return EpisodeData.PaymentUnlockState.None;
        }
    }

    /**
     * 取的剧集数据状态<br><br>
     * unlockable：0 无解锁方案，1：有解锁方案<br>
     * unlocked：0 未解锁，1解锁
     */
    public static EpisodeData.PaymentUnlockState getEpisodeUnlockState(Album album) {
        EpisodeData.PaymentUnlockState state = EpisodeData.PaymentUnlockState.None;
        if (album != null) {
            LogUtils.d("PaymentUtils@", "getEpisodedataState,tvid= ", album.tvQid, ",tvname=", album.tvName, ",unlockable=", album.unlockable, ",unlocked=", album.unlocked);
            // A null album, or unlockable other than 1, keeps None. Only when unlockable is 1 does
            // unlocked decide: 1 gives UnLocked, and any other value, such as 0 or 2, gives
            // Locked.
            if (album.unlockable == 1) {
                state = album.unlocked == 1 ? EpisodeData.PaymentUnlockState.UnLocked : EpisodeData.PaymentUnlockState.Locked;
            }
        }
        return state;
    }

    /**
     * 取的当前影片的状态<br><br>
     * unlockable：0 无解锁方案，1：有解锁方案<br>
     * unlocked：0 未解锁，1解锁
     */
    public static PaymentUnlockState getVideoUnlockState(Album album) {
        PaymentUnlockState state = PaymentUnlockState.None;
        if (album != null) {
            LogUtils.d("PaymentUtils@", "getVideoState,tvid= ", album.tvQid, ",tvname=", album.tvName, ",unlockable=", album.unlockable, ",unlocked=", album.unlocked);
            // Same rule as getEpisodeUnlockState, but the result is the player-side enum, so
            // callers that need the episode enum use the other method.
            if (album.unlockable == 1) {
                state = album.unlocked == 1 ? PaymentUnlockState.UnLocked : PaymentUnlockState.Locked;
            }
        }

        return state;
    }
}
