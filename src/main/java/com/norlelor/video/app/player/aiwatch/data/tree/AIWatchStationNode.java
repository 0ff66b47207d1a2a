/*
 * Turns watch-as-you-like station data into a two-level node tree: a station node gets one child
 * node per sub-station, added in ascending rank order. Each node's kind is fixed at construction.
 * Nodes built from station data are STATION kind; sub-station and id/name nodes are VIDEO kind.
 * Station lookups answer only on STATION nodes and video lookups only on VIDEO nodes; the wrong
 * kind gets null. Every read of parent or children runs under the VideoTreeNode tree lock, and
 * each child is cast to the interface its node kind expects.
 */
package com.norlelor.video.app.player.aiwatch.data.tree;

import com.norlelor.sdk.player.data.aiwatch.ItvWatchAsYouLikeV2StationStationData;
import com.norlelor.sdk.player.data.aiwatch.ItvWatchAsYouLikeV2StationSubStationData;
import com.norlelor.video.app.player.data.tree.base.VideoTreeNode;
import com.norlelor.video.app.player.data.tree.node.ChildNodeType;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class AIWatchStationNode extends VideoTreeNode implements AIWatchStation {
    /**
     * Built from the identity hash in hex, so log lines from different instances can be told
     * apart.
     */
    private final String tag = ("AIWatchStationNode@" + Integer.toHexString(hashCode()));
    /**
     * Final and set by each constructor; it decides which family of sub-accessors can return
     * anything.
     */
    private final ChildNodeType nodeType;
    private long stationId;
    private String name;
    private long rank;
    private Map<String, String> kvPairs;

    /**
     * Makes a VIDEO-kind node from an id and name alone, so rank stays 0 and kvPairs stays null.
     */
    AIWatchStationNode(long stationId, String name) {
        this.nodeType = ChildNodeType.VIDEO;
        this.stationId = stationId;
        this.name = name;
    }

    /**
     * Makes the VIDEO-kind child for one sub-station. On null input it only logs, and every field
     * keeps its default.
     */
    private AIWatchStationNode(ItvWatchAsYouLikeV2StationSubStationData subStationData) {
        this.nodeType = ChildNodeType.VIDEO;
        if (subStationData != null) {
            this.stationId = subStationData.getStationId();
            this.name = subStationData.getName();
            this.rank = subStationData.getRank();
            subStationData.getType();
            String.valueOf(subStationData.getQipuId());
            this.kvPairs = subStationData.getKvPairs();
            return;
        }
        LogUtils.e(this.tag, "AIWatchStationNode(ItvWatchAsYouLikeV2StationSubStationData) failed");
    }

    /**
     * Makes the STATION-kind parent. Null input leaves the defaults without any log. A null or
     * empty sub-station list logs an error and leaves the node without children.
     */
    AIWatchStationNode(ItvWatchAsYouLikeV2StationStationData stationData) {
        this.nodeType = ChildNodeType.STATION;
        if (stationData != null) {
            this.stationId = stationData.getStationId();
            this.name = stationData.getName();
            this.rank = stationData.getRank();
            List<ItvWatchAsYouLikeV2StationSubStationData> subStationList = stationData.getSubStations();
            if (subStationList == null || subStationList.size() <= 0) {
                LogUtils.e(this.tag, "AIWatchStationNode(ItvWatchAsYouLikeV2StationStationData) no substations");
                return;
            }
            // Sub stations are kept in ascending rank order
            Collections.sort(subStationList, new Comparator<ItvWatchAsYouLikeV2StationSubStationData>() {
                @Override
                public int compare(ItvWatchAsYouLikeV2StationSubStationData object1, ItvWatchAsYouLikeV2StationSubStationData object2) {
                    // The sign of the long difference picks the result; for example, ranks 3 and 7
                    // give delta -4, so -1 is returned and rank 3 comes first.
                    long delta = object1.getRank() - object2.getRank();
                    if (delta < 0) {
                        return -1;
                    }
                    return delta == 0 ? 0 : 1;
                }
            });
            LogUtils.d(this.tag, "AIWatchStationNode(ItvWatchAsYouLikeV2StationStationData) subStation size=", Integer.valueOf(subStationList.size()));
            // Children are added in sorted order, so getSubStation(0) returns the lowest-ranked
            // sub-station.
            for (ItvWatchAsYouLikeV2StationSubStationData subStationData : subStationList) {
                addNode(new AIWatchStationNode(subStationData));
            }
        }
    }

    @Override
    public long getStationId() {
        return this.stationId;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public long getRank() {
        return this.rank;
    }

    @Override
    public Map<String, String> getKvPairs() {
        return this.kvPairs;
    }

    /**
     * Reads the parent under the tree lock. It returns null when there is no parent or the parent
     * is not a station.
     */
    @Override
    public AIWatchStation getParentStation() {
        AIWatchStation aIWatchStation = null;
        synchronized (getTreeLock()) {
            VideoTreeNode parent = getParent();
            if (parent instanceof AIWatchStation) {
                aIWatchStation = (AIWatchStation) parent;
            }
        }
        return aIWatchStation;
    }

    /**
     * Yields null on a STATION node; otherwise the child at that index is cast to IAIWatchVideo.
     */
    @Override
    public IAIWatchVideo getSubVideo(int index) {
        IAIWatchVideo iAIWatchVideo = null;
        if (this.nodeType == ChildNodeType.VIDEO) {
            synchronized (getTreeLock()) {
                iAIWatchVideo = (IAIWatchVideo) getChildAt(index);
            }
        }
        return iAIWatchVideo;
    }

    /**
     * Scans the children in order and returns the first one whose tvId is equal; a null tvId or no
     * match gives null.
     */
    @Override
    public IAIWatchVideo getSubVideoByTvId(String tvId) {
        if (this.nodeType == ChildNodeType.VIDEO && tvId != null) {
            synchronized (getTreeLock()) {
                List<VideoTreeNode> subVideos = children();
                if (subVideos != null) {
                    for (VideoTreeNode subVideo : subVideos) {
                        VideoTreeNode node = subVideo;
                        if (tvId.equals(((IAIWatchVideo) node).getTvId())) {
                            return (IAIWatchVideo) node;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns a new list filled under the lock, so later tree changes do not alter it. No children
     * gives null with a warning, not an empty list.
     */
    @Override
    public List<IAIWatchVideo> getSubVideos() {
        if (this.nodeType == ChildNodeType.VIDEO) {
            synchronized (getTreeLock()) {
                List<VideoTreeNode> subVideos = children();
                if (subVideos != null && subVideos.size() > 0) {
                    List<IAIWatchVideo> result = new ArrayList(children().size());
                    for (VideoTreeNode subVideo : subVideos) {
                        result.add((IAIWatchVideo) subVideo);
                    }
                    return result;
                }
            }
        }
        LogUtils.w(this.tag, "getSubVideos get null ", this);
        return null;
    }

    @Override
    public AIWatchStation getSubStation(int index) {
        AIWatchStation aIWatchStation = null;
        if (this.nodeType == ChildNodeType.STATION) {
            synchronized (getTreeLock()) {
                aIWatchStation = (AIWatchStation) getChildAt(index);
            }
        }
        return aIWatchStation;
    }

    /**
     * Returns the first child whose station id is equal. The wrong node kind, no children or no
     * match all give null.
     */
    @Override
    public AIWatchStation getSubStationById(long stationId) {
        if (this.nodeType == ChildNodeType.STATION) {
            synchronized (getTreeLock()) {
                List<VideoTreeNode> stations = children();
                if (stations != null && stations.size() > 0) {
                    for (VideoTreeNode stationNode : stations) {
                        VideoTreeNode node = stationNode;
                        if (((AIWatchStation) node).getStationId() == stationId) {
                            return (AIWatchStation) node;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same as getSubStations for videos: a fresh list on success, and null plus a warning when the
     * kind is wrong or there are no children.
     */
    @Override
    public List<AIWatchStation> getSubStations() {
        if (this.nodeType == ChildNodeType.STATION) {
            synchronized (getTreeLock()) {
                List<VideoTreeNode> stations = children();
                if (stations == null || stations.size() <= 0) {
                } else {
                    List<AIWatchStation> result = new ArrayList();
                    for (VideoTreeNode stationNode : stations) {
                        result.add((AIWatchStation) stationNode);
                    }
                    return result;
                }
            }
        }
        LogUtils.w(this.tag, "getSubStations return null ", this);
        return null;
    }

    /**
     * Gives output such as tag{stationId=5, name=News, rank=2, children count=3}. The count part
     * appears only when there are children.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.tag);
        builder.append("{");
        builder.append("stationId=");
        builder.append(this.stationId);
        builder.append(", name=");
        builder.append(this.name);
        builder.append(", rank=");
        builder.append(this.rank);
        if (getChildCount() > 0) {
            builder.append(", children count=");
            builder.append(getChildCount());
        }
        builder.append("}");
        return builder.toString();
    }
}
