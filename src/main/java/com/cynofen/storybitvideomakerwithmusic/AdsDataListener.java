package com.cynofen.storybitvideomakerwithmusic;

import java.util.ArrayList;

/**
 * Callback for delivering a list of TextData items, or reporting that loading failed.
 */
public interface AdsDataListener {
    void onAdsDataLoaded(ArrayList<TextData> dataList);
    void onAdsDataFailed();
}
