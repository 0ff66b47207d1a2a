/*
 * Banner image ad item; it adds no fields, so its toString prints an empty brace pair.
 */
package com.norlelor.video.app.epg.home.data;

public class BannerImageAdItemData extends AdItemData {
    @Override
    public String toString() {
        return "BannerImageAdItemData{" +
                "}";
    }
}
