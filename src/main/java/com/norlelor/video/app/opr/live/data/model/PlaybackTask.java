package com.norlelor.video.app.opr.live.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.PlayTask;

import java.util.ArrayList;
import java.util.List;

/**
 * A playback play task: the programmes to play back in order and the one playing now. A looping
 * task goes on from the last programme to the first (and back); otherwise it ends at either end.
 */
public class PlaybackTask extends PlayTask implements Parcelable {
    private List<PlaybackData> playbackDataList;
    private int currentIndex;
    private boolean loopPlay;

    public PlaybackTask(PlaybackData playbackData) {
        this(0, new ArrayList<PlaybackData>());
        playbackDataList.add(playbackData);
    }

    public PlaybackTask(int currentIndex, List<PlaybackData> playbackDataList) {
        this(currentIndex, playbackDataList, false);
    }

    public PlaybackTask(int currentIndex, List<PlaybackData> playbackDataList, boolean loopPlay) {
        this.currentIndex = currentIndex;
        this.playbackDataList = playbackDataList != null ? playbackDataList : new ArrayList<PlaybackData>();
        this.loopPlay = loopPlay;
    }

    public List<PlaybackData> getPlaybackDataList() {
        return playbackDataList;
    }

    public PlaybackTask setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        return this;
    }

    public void setLoopPlay(boolean loopPlay) {
        this.loopPlay = loopPlay;
    }

    /** The programme playing now; null when the index is outside the list. */
    public PlaybackData getCurrentProgram() {
        return currentIndex >= 0 && currentIndex < playbackDataList.size() ? playbackDataList.get(currentIndex) : null;
    }

    /** The channel of the programme playing now. */
    public LiveChannelModel getChannelModel() {
        PlaybackData current = getCurrentProgram();
        return current != null ? current.getLiveChannelModel() : null;
    }

    public PlaybackData getLastProgram() {
        return playbackDataList.isEmpty() ? null : playbackDataList.get(playbackDataList.size() - 1);
    }

    /** True when the programme playing now is the third from the end. */
    public boolean isLastThirdProgram() {
        return playbackDataList.size() >= 3 && currentIndex == playbackDataList.size() - 3;
    }

    public boolean hasNext() {
        return loopPlay ? !playbackDataList.isEmpty() : currentIndex + 1 < playbackDataList.size();
    }

    public boolean hasPrevious() {
        return loopPlay ? !playbackDataList.isEmpty() : currentIndex > 0;
    }

    /** Moves on to the next programme and returns it; null when there is none. */
    public PlaybackData getNext() {
        if (!hasNext()) {
            return null;
        }
        currentIndex = (currentIndex + 1) % playbackDataList.size();
        return playbackDataList.get(currentIndex);
    }

    /** Moves back to the previous programme and returns it; null when there is none. */
    public PlaybackData getPrevious() {
        if (!hasPrevious()) {
            return null;
        }
        currentIndex = (currentIndex - 1 + playbackDataList.size()) % playbackDataList.size();
        return playbackDataList.get(currentIndex);
    }

    protected PlaybackTask(Parcel in) {
        // The parent reads its fields first, as writeToParcel writes them first.
        super(in);
        playbackDataList = in.createTypedArrayList(PlaybackData.CREATOR);
        currentIndex = in.readInt();
        loopPlay = in.readByte() != 0;
    }

    public static final Creator<PlaybackTask> CREATOR = new Creator<PlaybackTask>() {
        @Override
        public PlaybackTask createFromParcel(Parcel in) {
            return new PlaybackTask(in);
        }

        @Override
        public PlaybackTask[] newArray(int size) {
            return new PlaybackTask[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(playbackDataList);
        dest.writeInt(currentIndex);
        dest.writeByte((byte) (loopPlay ? 1 : 0));
    }
}
