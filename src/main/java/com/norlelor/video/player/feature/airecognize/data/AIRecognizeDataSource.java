/*
 * Supplies two fetchers, one for the list of guide recognize results and one for a guide image as
 * a Bitmap.
 */
package com.norlelor.video.player.feature.airecognize.data;

import android.graphics.Bitmap;

import java.util.List;

public interface AIRecognizeDataSource {
    AIRecognizeDataFetcher<List<RecognizeResultBean>> loadGuideList();

    AIRecognizeDataFetcher<Bitmap> loadGuideBitmap();
}
