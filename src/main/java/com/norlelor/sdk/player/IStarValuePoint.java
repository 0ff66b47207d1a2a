/*
 * Describes a star value point source as an ID plus two lists, one of star entries and one of
 * start/end position ranges, each held in a small class with public fields.
 */
package com.norlelor.sdk.player;

import java.util.List;

public interface IStarValuePoint {
    String getID();

    List<SvpStarInfo> getSvpStarInfoList();

    List<SvpStarLine> getSvpStarLineList();

    public class SvpStarInfo {
        public String mId;
        public String mImageUrl;
        public String mName;

        /**
         * Arguments come in id, name, imageUrl order, which is not the field declaration order, so
         * callers must keep name before the image URL.
         */
        public SvpStarInfo(String id, String name, String imageUrl) {
            mId = id;
            mName = name;
            mImageUrl = imageUrl;
        }

        @Override
        public String toString() {
            return "{id:" + mId + ", name:" + mName + ", url:" + mImageUrl +"}";
        }
    }

    public class SvpStarLine {
        public long mEndPosition;
        public long mStartPosition;

        /**
         * Takes start before end and stores both as given; for (1000, 5000) toString gives
         * {sp:1000, ep:5000}.
         */
        public SvpStarLine(long startPosition, long endPosition) {
            super();
            mStartPosition = startPosition;
            mEndPosition = endPosition;
        }

        @Override
        public String toString() {
            return "{sp:" + mStartPosition + ", ep:" + mEndPosition + "}";
        }
    }

}
