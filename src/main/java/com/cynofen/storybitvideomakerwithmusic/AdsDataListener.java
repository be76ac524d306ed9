package com.cynofen.storybitvideomakerwithmusic;

import java.util.ArrayList;

/**
 * Callback for delivering a list of TextSticker items, or reporting that loading failed.
 */
public interface AdsDataListener {
    void onAdsDataLoaded(ArrayList<TextSticker> dataList);
    void onAdsDataFailed();
}
