/*
 * Holds the text colors, the corner and VIP image margins, the top-left image and its size, the
 * playing icon resource ids and the episode bitmap list used to style list items. Values come
 * either from ParamBuilder, whose build copies its fields into a new instance, or from the setters
 * directly. A refresh listener is forwarded to the current EpisodeBitmapList, and
 * setEpisodeBitmapList forwards the stored listener to a new list, so the two setters can be
 * called in either order.
 */
package com.norlelor.video.widget.episode;

import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;

import java.util.Arrays;

public class ItemStyleParam {
    /**
     * Colors are ARGB ints; the 0xff top byte makes them fully opaque.
     */
    static final int COLOR_PARENT_TEXT_NORMAL_DEFAULT = 0xffffffff;
    private static final int COLOR_TXT_FOCUSED_DEFAULT = 0xffffffff;
    private static final int COLOR_TXT_NORMAL_DEFAULT = 0xffFFFFFF;
    private static final int COLOR_TXT_SELECTED_DEFAULT = 0xff8AC911;
    /**
     * A fluent builder: each setter returns this, and any field left unset keeps the default
     * below.
     */
    public static class ParamBuilder {
        private int mColorTextNormal = COLOR_TXT_NORMAL_DEFAULT;
        private int mColorTextSelected = COLOR_TXT_SELECTED_DEFAULT;
        private int mColorTextFocused = COLOR_TXT_FOCUSED_DEFAULT;
        /**
         * Four margins; setCornerImgMargins rejects an array of any other length.
         */
        private int[] mCornerImgMargins = new int[] { 0, 0, 0, 0 };
        /**
         * Two slots, which setVipImgMargins fills with the left and top margins.
         */
        private int[] mVipImgMargins = new int[] { 0, 0 };
        private Bitmap mTopLeftBitmap;
        private boolean mParentNormalOverride;
        @DrawableRes private int mPlayingIconDrawableId;
        @DrawableRes private int mPlayingIconFocusDrawableId;
        private int mTopLeftHeight;
        private int mTopLeftWidth;
        /**
         * Starts with a new EpisodeBitmapList, whereas the no-argument ItemStyleParam constructor
         * leaves the list null.
         */
        private EpisodeBitmapList mEpisodeBitmapList = new EpisodeBitmapList();
        
        /**
         * Each call makes a new param, but the margin arrays are passed by reference, so all
         * params built from one builder share them.
         */
        public ItemStyleParam build() {
            return new ItemStyleParam(this);
        }

        public EpisodeBitmapList getEpisodeBitmapList() {
			return mEpisodeBitmapList;
		}

		public int getTopLeftHeight() {
			return mTopLeftHeight;
		}

		public int getTopLeftWidth() {
			return mTopLeftWidth;
		}

		public ParamBuilder setCornerImgMargins(int[] cornerImgMargins) {
            // A null or wrong-length array throws IllegalArgumentException before anything is
            // stored.
            if (null == cornerImgMargins || cornerImgMargins.length != 4) {
                throw new IllegalArgumentException(
                        "Please provide exactly 4 parameters for setCornerImgMargins()!");
            }
            // The copy keeps later changes to the caller's array from reaching the builder.
            mCornerImgMargins = Arrays.copyOf(cornerImgMargins, cornerImgMargins.length);
            return this;
        }

		public ParamBuilder setEpisodeBitmapList(
				EpisodeBitmapList episodeBitmapList) {
			mEpisodeBitmapList = episodeBitmapList;
			return this;
		}

		public ParamBuilder setPlayingIconDrawableId(
				@DrawableRes int playingIconDrawableId) {
			mPlayingIconDrawableId = playingIconDrawableId;
			return this;
		}

		public ParamBuilder setPlayingIconFocusDrawableId(
				@DrawableRes int playingIconFocusDrawableId) {
			mPlayingIconFocusDrawableId = playingIconFocusDrawableId;
			return this;
		}

        public ParamBuilder setTextFocusedColor(int colorTextFocused) {
            mColorTextFocused = colorTextFocused;
            return this;
        }

        public ParamBuilder setTextNormalColor(int colorTextNormal) {
            mColorTextNormal = colorTextNormal;
            return this;
        }

        public ParamBuilder setTextSelectedColor(int colorTextSelected) {
            mColorTextSelected = colorTextSelected;
            return this;
        }

		public ParamBuilder setTopLeftBitmap(Bitmap topLeftBitmap) {
			this.mTopLeftBitmap = topLeftBitmap;
			return this;
		}

		public ParamBuilder setTopLeftHeight(int topLeftHeight) {
			this.mTopLeftHeight = topLeftHeight;
			return this;
		}

		public ParamBuilder setTopLeftWidth(int topLeftWidth) {
			this.mTopLeftWidth = topLeftWidth;
			return this;
		}

		public ParamBuilder setVipImgMargins(int leftMargin, int topMargin,
                int rightMargin, int bottomMargin) {
            // Writes into the existing array instead of replacing it, so params already built from
            // this builder see the new values.
            mVipImgMargins[0] = leftMargin;
            mVipImgMargins[1] = topMargin;
            return this;
        }
    }

    private int mColorTextNormal;
    private int mColorTextSelected;
    private int mColorTextFocused;
    private int[] mCornerImgMargins = new int[] { 0, 0, 0, 0 };
    private Bitmap mTopLeftBitmap;
    private boolean mParentNormalOverride;
    @DrawableRes private int mPlayingIconDrawableId;
    @DrawableRes private int mPlayingIconFocusDrawableId;
    private int mTopLeftHeight;
    private int mTopLeftWidth;
    private int[] mVipImgMargins = new int[] { 0, 0 };
    /**
     * Package-private; it is null after the no-argument constructor, which
     * ensureItemStyleParamRefreshListener allows for.
     */
    EpisodeBitmapList mEpisodeBitmapList;
    /**
     * Kept so that a bitmap list set later also receives the listener.
     */
    private IItemStyleParamRefreshListener mItemStyleParamRefreshListener;

    /**
     * Leaves the colors at 0 and the bitmap list null; callers fill them in through the setters.
     */
    public ItemStyleParam() {
    }

    /**
     * Does not set a listener; call setItemStyleParamRefreshListener afterwards to connect one to
     * the bitmap list.
     */
    public ItemStyleParam(ParamBuilder param) {
        mColorTextNormal = param.mColorTextNormal;
        mColorTextSelected = param.mColorTextSelected;
        mColorTextFocused = param.mColorTextFocused;
        mCornerImgMargins = param.mCornerImgMargins;
        mVipImgMargins = param.mVipImgMargins;
        mTopLeftBitmap = param.mTopLeftBitmap;
        mParentNormalOverride = param.mParentNormalOverride;
        mPlayingIconDrawableId = param.mPlayingIconDrawableId;
        mPlayingIconFocusDrawableId = param.mPlayingIconFocusDrawableId;
        mTopLeftHeight = param.mTopLeftHeight;
        mTopLeftWidth = param.mTopLeftWidth;
        mEpisodeBitmapList = param.mEpisodeBitmapList;
    }

    /**
     * Skips the hand-off while no bitmap list is set; a later setEpisodeBitmapList repeats it.
     */
    private void ensureItemStyleParamRefreshListener(IItemStyleParamRefreshListener itemStyleParamRefreshListener) {
        if (null != mEpisodeBitmapList) {
            mEpisodeBitmapList.setItemStyleParamRefreshListener(itemStyleParamRefreshListener);
        }
    }

    public int getColorTextFocused() {
        return mColorTextFocused;
    }

    public int getColorTextNormal() {
        return mColorTextNormal;
    }

    public int getColorTextSelected() {
        return mColorTextSelected;
    }

    /**
     * Returns the stored array itself, so a caller's changes alter this param.
     */
    public int[] getCornerImgMargins() {
        return mCornerImgMargins;
    }

    public EpisodeBitmapList getEpisodeBitmapList() {
		return mEpisodeBitmapList;
	}

    public int getPlayingIconDrawableId() {
		return mPlayingIconDrawableId;
	}

    public int getPlayingIconFocusDrawableId() {
		return mPlayingIconFocusDrawableId;
	}

    /**
     * A package-private alias of getColorTextFocused; both read the same field.
     */
    int getTextFocusedColor() {
        return mColorTextFocused;
    }

    int getTextNormalColor() {
        return mColorTextNormal;
    }

    int getTextSelectedColor() {
        return mColorTextSelected;
    }

    public Bitmap getTopLeftBitmap() {
		return mTopLeftBitmap;
	}

    public int getTopLeftHeight() {
		return mTopLeftHeight;
	}

    public int getTopLeftWidth() {
		return mTopLeftWidth;
	}

    public int[] getVipImgMargins() {
        return mVipImgMargins;
    }

    public void setColorTextFocused(int colorTextFocused) {
        mColorTextFocused = colorTextFocused;
    }

    public void setColorTextNormal(int colorTextNormal) {
        mColorTextNormal = colorTextNormal;
    }
    
    public void setColorTextSelected(int colorTextSelected) {
        mColorTextSelected = colorTextSelected;
    }

    public void setCornerImgMargins(int[] cornerImgMargins) {
        mCornerImgMargins = cornerImgMargins;
    }
    
	public void setEpisodeBitmapList(EpisodeBitmapList episodeBitmapList) {
		mEpisodeBitmapList = episodeBitmapList;
        // Passes the stored listener to the new list, and passes a null listener as it is.
        ensureItemStyleParamRefreshListener(mItemStyleParamRefreshListener);
	}

    /**
     * Protected, so only subclasses and classes in this package can attach the listener.
     */
    protected void setItemStyleParamRefreshListener(IItemStyleParamRefreshListener itemStyleParamRefreshListener) {
        mItemStyleParamRefreshListener = itemStyleParamRefreshListener;
        ensureItemStyleParamRefreshListener(mItemStyleParamRefreshListener);
    }

    public void setTopLeftBitmap(Bitmap topLeftBitmap) {
		this.mTopLeftBitmap = topLeftBitmap;
	}

    public void setTopLeftHeight(int topLeftHeight) {
		this.mTopLeftHeight = topLeftHeight;
	}

    public void setTopLeftWidth(int topLeftWidth) {
		this.mTopLeftWidth = topLeftWidth;
	}

    public void setVipImgMargins(int[] vipImgMargins) {
        mVipImgMargins = vipImgMargins;
    }

}
