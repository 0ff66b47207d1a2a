package com.velreren.tv.client.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * the data to hold h5 media data.
 */
public class H5Data extends Media implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final Parcelable.Creator<H5Data> CREATOR = new Parcelable.Creator<H5Data>() {
        @Override
        public H5Data createFromParcel(final Parcel in) {
            // The parcel holds a single Bundle, written by writeToParcel, so reading must mirror
            // that exact format.
            final Bundle bundle = in.readParcelable(H5Data.class.getClassLoader());
            // Set the loader before readBundle touches values, so parcelable entries stored by the
            // superclass can be unmarshalled.
            bundle.setClassLoader(H5Data.class.getClassLoader());
            final H5Data mediaH5 = new H5Data();
            mediaH5.readBundle(bundle);
            return mediaH5;
        }

        @Override
        public H5Data[] newArray(final int size) {
            return new H5Data[size];
        }
    };

    // keys for the item kv info data.
    private static final String KEY_H5_FUNCTION = "media.itemkvs.tvfunction";
    private static final String KEY_H5_RES_PAGE_URL = "media.itemkvs.resPageUrl";

    private String mPageType = "";
    private String mResPageUrl = "";

    /**
     * Instantiates a new h5 media.
     */
    public H5Data() {
        super(4);
    }

    /**
     * @return the function type
     */
    public String getPageType() {
        return this.mPageType;
    }

    /**
     * @return the res page url
     */
    public String getResPageUrl() {
        return this.mResPageUrl;
    }

    @Override
    protected void readBundle(final Bundle bundle) {
        super.readBundle(bundle);
        // getString yields null for a missing key, so these fields can end up null despite their
        // "" defaults.
        this.mPageType = bundle.getString(KEY_H5_FUNCTION);
        this.mResPageUrl = bundle.getString(KEY_H5_RES_PAGE_URL);
    }

    /**
     * Set the function type.
     *
     * @param pageType
     *            the function type
     */
    public void setPageType(final String pageType) {
        this.mPageType = pageType;
    }

    /**
     * Set the res page url
     *
     * @param resPageUrl
     *            the resPage url
     */
    public void setResPageUrl(final String resPageUrl) {
        this.mResPageUrl = resPageUrl;
    }

    @Override
    protected void writeBundle(final Bundle bundle) {
        // Keys written here must match those read in readBundle; the superclass entries go into
        // the same Bundle.
        super.writeBundle(bundle);
        bundle.putString(KEY_H5_FUNCTION, this.mPageType);
        bundle.putString(KEY_H5_RES_PAGE_URL, this.mResPageUrl);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        final Bundle bundle = new Bundle();
        this.writeBundle(bundle);
        // Wrapping everything in one Bundle lets subclasses add keys without changing the parcel
        // layout.
        dest.writeParcelable(bundle, 0);
    }
}
