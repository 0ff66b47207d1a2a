package com.velreren.tv.client.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The base of the open-API client's media items (H5 pages, videos): the fields shared by every
 * type, parcelled as one Bundle that subclasses extend in readBundle/writeBundle.
 */
public class Media implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    // keys for the shared fields in the Bundle.
    private static final String KEY_TYPE = "media.type";
    private static final String KEY_ID = "media.id";
    private static final String KEY_NAME = "media.name";
    private static final String KEY_PIC_URL = "media.picurl";
    private static final String KEY_CORNER_HINT = "media.cornerhint";
    private static final String KEY_SOURCE_CODE = "media.sourcecode";
    private static final String KEY_FROM_SDK = "media.fromsdk";
    private static final String KEY_ITEM_PROMPT = "media.itemkvs.prompt";
    private static final String KEY_TITLE = "media.itemkvs.title";
    private static final String KEY_SCORE = "media.itemkvs.score";
    private static final String KEY_PLAY_COUNT = "media.itemkvs.playcount";
    private static final String KEY_USER_TAGS = "media.usertags";

    private int mType;
    private String mId = "";
    private String mName = "";
    private String mPicUrl = "";
    private int mCornerHint = CornerHint.HINT_NO;
    private String mSourceCode = "";
    private boolean mFromSdk;
    private String mItemPrompt = "";
    private String mTitle = "";
    private String mScore = "";
    private String mPlayCount = "";
    private HashMap<String, String> mUserTags = new HashMap<String, String>();

    protected Media(int type) {
        this.mType = type;
    }

    public int getType() {
        return this.mType;
    }

    public String getId() {
        return this.mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getName() {
        return this.mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getPicUrl() {
        return this.mPicUrl;
    }

    public void setPicUrl(String picUrl) {
        this.mPicUrl = picUrl;
    }

    /**
     * @return one of the {@link CornerHint} codes
     */
    public int getCornerHint() {
        return this.mCornerHint;
    }

    public void setCornerHint(int cornerHint) {
        this.mCornerHint = cornerHint;
    }

    public String getSourceCode() {
        return this.mSourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.mSourceCode = sourceCode;
    }

    public boolean fromSdk() {
        return this.mFromSdk;
    }

    public void setFromSdk(boolean fromSdk) {
        this.mFromSdk = fromSdk;
    }

    public String getItemPrompt() {
        return this.mItemPrompt;
    }

    public void setItemPrompt(String itemPrompt) {
        this.mItemPrompt = itemPrompt;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getScore() {
        return this.mScore;
    }

    public void setScore(String score) {
        this.mScore = score;
    }

    public String getPlayCount() {
        return this.mPlayCount;
    }

    public void setPlayCount(String playCount) {
        this.mPlayCount = playCount;
    }

    /**
     * @return the user tags, changed in place by the callers that copy them
     */
    public HashMap<String, String> getUserTags() {
        return this.mUserTags;
    }

    @SuppressWarnings("unchecked")
    protected void readBundle(Bundle bundle) {
        this.mType = bundle.getInt(KEY_TYPE, this.mType);
        this.mId = bundle.getString(KEY_ID);
        this.mName = bundle.getString(KEY_NAME);
        this.mPicUrl = bundle.getString(KEY_PIC_URL);
        this.mCornerHint = bundle.getInt(KEY_CORNER_HINT, CornerHint.HINT_NO);
        this.mSourceCode = bundle.getString(KEY_SOURCE_CODE);
        this.mFromSdk = bundle.getBoolean(KEY_FROM_SDK);
        this.mItemPrompt = bundle.getString(KEY_ITEM_PROMPT);
        this.mTitle = bundle.getString(KEY_TITLE);
        this.mScore = bundle.getString(KEY_SCORE);
        this.mPlayCount = bundle.getString(KEY_PLAY_COUNT);
        this.mUserTags.clear();
        HashMap<String, String> tags = (HashMap<String, String>) bundle.getSerializable(KEY_USER_TAGS);
        if (tags != null) {
            this.mUserTags.putAll(tags);
        }
    }

    protected void writeBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, this.mType);
        bundle.putString(KEY_ID, this.mId);
        bundle.putString(KEY_NAME, this.mName);
        bundle.putString(KEY_PIC_URL, this.mPicUrl);
        bundle.putInt(KEY_CORNER_HINT, this.mCornerHint);
        bundle.putString(KEY_SOURCE_CODE, this.mSourceCode);
        bundle.putBoolean(KEY_FROM_SDK, this.mFromSdk);
        bundle.putString(KEY_ITEM_PROMPT, this.mItemPrompt);
        bundle.putString(KEY_TITLE, this.mTitle);
        bundle.putString(KEY_SCORE, this.mScore);
        bundle.putString(KEY_PLAY_COUNT, this.mPlayCount);
        bundle.putSerializable(KEY_USER_TAGS, this.mUserTags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        writeBundle(bundle);
        dest.writeParcelable(bundle, 0);
    }

}
