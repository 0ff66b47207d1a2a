package com.norlelor.tileui.group;

import android.support.annotation.Keep;

import com.norlelor.tileui.tile.Tile;

/**
 * Group interface for layout use.
 */
@Keep
public interface IGroup {

    /**
     * Get bind object with specify tag.
     * Useful when you want to get bind object using global scope
     *
     * @param tag bind key.
     *
     * @return bind object.
     */
    Object getTag(String tag);

    /**
     * Bind object with specify tag.
     *
     * @param tag tag key for special object
     * @param t object you want to bind.
     */
    void setTag(String tag, Object t);

    /**
     * Remove bind object with specify tag.
     * Useful when you want to clear bind object using global scope.
     * @param tag bind key.
     * @return bind object.
     */
    Object removeTag(String tag);

    /**
     * Get padding bottom size.
     * @return padding size.
     */
    int getPaddingBottom();

    /**
     * Get padding top size.
     * @return padding size.
     */
    int getPaddingTop();

    /**
     * Get padding left size.
     * @return padding size.
     */
    int getPaddingLeft();

    /**
     * Get padding right size.
     * @return padding size.
     */
    int getPaddingRight();

    /**
     * Get the tile size count.
     * @return tile size.
     */
    int getTileCount();

    /**
     * Get the tile specify by index.
     * @return tile.
     */
    Tile getTileAt(int index);

    /**
     * Set the final size for the group.
     * @param width width value.
     * @param height height value.
     */
    void setMeasuredSize(int width, int height);
}
