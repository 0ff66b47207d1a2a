/*
 * A callback base with empty methods; subclasses override onReady or updateReady, and because
 * those methods are package-private, the overrides must live in this package.
 */
package com.norlelor.video.widget.episode;

import java.util.HashMap;
import java.util.List;

public class EpisodelistThreadCallback <T>
{
    void onReady(HashMap<Integer, List<EpisodeData<T>>> childList, HashMap<Integer, List<String>> parentList, int selected, int currentChild, int currentParent)
    {
        
    }
    
    void updateReady(HashMap<Integer, List<EpisodeData<T>>> childList, HashMap<Integer, List<String>> parentList, int selected, int currentChild, int currentParent)
    {
        
    }
}
