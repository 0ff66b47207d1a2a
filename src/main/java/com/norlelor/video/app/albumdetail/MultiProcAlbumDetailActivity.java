/*
 * Adds no members, so it runs exactly the detail logic inherited from AlbumDetailActivity.
 */
package com.norlelor.video.app.albumdetail;

public class MultiProcAlbumDetailActivity extends AlbumDetailActivity
{
}
