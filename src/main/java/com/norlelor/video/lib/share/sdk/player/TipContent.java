/*
 * Parameter bundle for a tip, made of two resource ids and a tip type, each set through a
 * chainable setter. toString labels its output GuideTipParams rather than the class name, which
 * matters when searching logs.
 */
package com.norlelor.video.lib.share.sdk.player;

public class TipContent {
    private int mResId;

    private int mResIdRight;

    private int mFlashyId;

    private int mTipType;

    public int getResId() {
        return mResId;
    }

    public int getResIdRight() {
        return mResIdRight;
    }

    public int getTipType() {
        return mTipType;
    }

    public TipContent setResId(int resId) {
        mResId = resId;
        return this;
    }


    public TipContent setResIdRight(int resIdRight) {
        mResIdRight = resIdRight;
        return this;
    }


    public TipContent setTipType(int type) {
        mTipType = type;
        return this;
    }

    /**
     * Prints every int field, all 0 until set; a fresh instance gives
     * GuideTipParams@hash{mResId=0, mResIdRight=0, mFlashyId=0, mTipType=0}.
     */
    public String toString() {
        return ("GuideTipParams@" + Integer.toHexString(hashCode()) + "{" + "mResId=" + mResId + ", mResIdRight=" + mResIdRight + ", mFlashyId=" + mFlashyId + ", mTipType=" + mTipType + "}");
    }
}
