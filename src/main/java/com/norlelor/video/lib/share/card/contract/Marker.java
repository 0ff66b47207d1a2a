/*
 * Empty interface used as a type tag; DataPresenter.setMarker accepts it.
 */
package com.norlelor.video.lib.share.card.contract;

public interface Marker {
}
