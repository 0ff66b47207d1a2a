/*
 * A data source whose methods both return null instead of a fetcher, so callers need a null check
 * before calling load.
 */
package com.norlelor.video.player.feature.airecognize.data;

import android.graphics.Bitmap;

import java.util.List;

public class AIRecognizeEmptyDataSource implements AIRecognizeDataSource {

    @Override
    public AIRecognizeDataFetcher<List<RecognizeResultBean>> loadGuideList() {
        return null;
    }

    @Override
    public AIRecognizeDataFetcher<Bitmap> loadGuideBitmap() {
        return null;
    }

}
