/*
 * Immutable pair of a resource type and a position. The request loader clones the recognition
 * request with this position as its millis, and filters that extra job's results by this type.
 */
package com.norlelor.video.player.airecognize;

final class FixedGuideParam {
    private int position;
    private String resType;

    FixedGuideParam(String resType, int position) {
        super();
        this.resType = resType;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public String getResType() {
        return resType;
    }

    @Override
    public String toString() {
        return "FixedGuideRecognizeParam{" +
                "resType=" + resType +
                ", position=" + position +
                '}';
    }
}
