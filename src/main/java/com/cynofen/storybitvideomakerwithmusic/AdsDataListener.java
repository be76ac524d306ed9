package com.cynofen.storybitvideomakerwithmusic;

import java.util.ArrayList;

/**
 * The text editor's result: the texts applied (onAdsDataLoaded) or the edit undone (onAdsDataFailed).
 */
public interface AdsDataListener {
    void onAdsDataLoaded(ArrayList<TextData> dataList);
    void onAdsDataFailed();
}
