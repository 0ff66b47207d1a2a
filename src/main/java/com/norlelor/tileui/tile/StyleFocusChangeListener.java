/*
 * Applies focus-dependent properties to a tile from two layers: template maps given through
 * setStyleData, and user maps filled key by key. On each focus change the matching template map is
 * applied first and the user map after it, so a user value overrides the template for the same
 * key. A user setter also applies its value at once when the parent's current focus state matches
 * the side being set.
 */
package com.norlelor.tileui.tile;

import android.graphics.drawable.Drawable;

import com.norlelor.tileui.protocol.IClone;

import java.util.HashMap;
import java.util.Map;

public class StyleFocusChangeListener implements Tile.OnFocusChangeListener, IClone<StyleFocusChangeListener> {

    private Tile mTile;

    private Map<String, Object> mFocusedStyle;

    private Map<String, Object> mUnfocusStyle;
    
    private Map<String, Object> mUserFocusedStyle;
    
    private Map<String, Object> mUserUnfocusStyle;
    
    public StyleFocusChangeListener(Tile tile) {
        mTile = tile;
    }
    
    /**
     * The map is created even when the value is null, but a null value is never stored or applied.
     */
    private void setFocusPropertyInner(String key, Object value) {
        if (mUserFocusedStyle == null) {
            mUserFocusedStyle = new HashMap<String, Object>();
        }
        if (value != null) {
            mUserFocusedStyle.put(key, value);
            
            setPropertyByFocusState(key, value, true);
        }
    }
    
    /**
     * Compares against the parent's focus, not the tile's own, and does nothing when the tile or
     * its parent is missing.
     */
    private void setPropertyByFocusState(String key, Object value, boolean isFocused) {
        if (mTile != null && mTile.getParent() != null) {
            if (isFocused == mTile.getParent().isFocused()) {
                mTile.setProperty(key, value);
            }
        }
    }
    
    private void setUnfocusPropertyInner(String key, Object value) {
        if (mUserUnfocusStyle == null) {
            mUserUnfocusStyle = new HashMap<String, Object>();
        }
        if (value != null) {
            mUserUnfocusStyle.put(key, value);
            
            setPropertyByFocusState(key, value, false);
        }
    }
    
    /**
     * 清空用户设置的数据
     */
    public void clearUser() {
        mUserFocusedStyle = null;
        mUserUnfocusStyle = null;
    }

    /**
     * Reads only the template layer, so values set through the user setters are not returned.
     */
    public Object getFocusProperty(String key) {
        if (mFocusedStyle != null && !mFocusedStyle.isEmpty()) {
            return mFocusedStyle.get(key);
        }
        return null;
    }

    public Object getUnfocusProperty(String key) {
        if (mUnfocusStyle != null && !mUnfocusStyle.isEmpty()) {
            return mUnfocusStyle.get(key);
        }
        return null;
    }

    public boolean hasData() {
        return (mFocusedStyle != null && !mFocusedStyle.isEmpty())
                || (mUnfocusStyle != null && !mUnfocusStyle.isEmpty())
                || (mUserFocusedStyle != null && !mUserFocusedStyle.isEmpty())
                || (mUserUnfocusStyle != null && !mUserUnfocusStyle.isEmpty());
    }

    /**
     * Null or empty maps are skipped, so a side with no styles leaves the tile's properties as
     * they were.
     */
    @Override
    public boolean onFocusChange(Tile tile, boolean focused) {
        if (focused) {
            if (mFocusedStyle != null && !mFocusedStyle.isEmpty()) {
                tile.setProperties(mFocusedStyle);
            }
            if (mUserFocusedStyle != null && !mUserFocusedStyle.isEmpty()) {
                tile.setProperties(mUserFocusedStyle);
            }
        } else {
            if (mUnfocusStyle != null && !mUnfocusStyle.isEmpty()) {
                tile.setProperties(mUnfocusStyle);
            }
            if (mUserUnfocusStyle != null && !mUserUnfocusStyle.isEmpty()) {
                tile.setProperties(mUserUnfocusStyle);
            }
        }

        return false;
    }

    public void setFocusProperty(String key, String value) {
        setFocusPropertyInner(key, value);
    }

    /**
     * Sets the focused value before the unfocused one, and whichever of them matches the parent's
     * current state is applied at once.
     */
    public void setPropertyByName(String key, String unfocusValue, String focusValue) {
        setFocusProperty(key, focusValue);
        setUnfocusProperty(key, unfocusValue);
    }
    
    /**
     * Keeps the given map objects rather than copies, so later changes to them take effect on the
     * next focus change.
     */
    public void setStyleData(Map<String, Object> focused, Map<String, Object> unfocus) {
        mFocusedStyle = focused;
        mUnfocusStyle = unfocus;
    }

    public void setUnfocusProperty(String key, String value) {
        setUnfocusPropertyInner(key, value);
    }
    
    /**
     * Shares the template maps with src and drops this listener's user overrides. The bound tile
     * stays the same.
     */
    @Override
    public void clone(StyleFocusChangeListener src) {
        mFocusedStyle = src.mFocusedStyle;
        mUnfocusStyle = src.mUnfocusStyle;
        clearUser();
    }
    
    public void setFocusProperty(String key, int value) {
        setFocusPropertyInner(key, value);
    }

    public void setUnfocusProperty(String key, int value) {
        setUnfocusPropertyInner(key, value);
    }

    public void setFocusProperty(String key, Drawable value) {
        setFocusPropertyInner(key, value);
    }

    public void setUnfocusProperty(String key, Drawable value) {
        setUnfocusPropertyInner(key, value);
    }
}
