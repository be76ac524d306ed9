/*
 * A serializable record of one song: its id, title, file path and duration, all as public fields,
 * with getters for all but the id.
 */
package com.cynofen.storybitvideomakerwithmusic.utils;

import java.io.Serializable;

public class MusicItem implements Serializable {
    public long duration;
    public String filePath;
    public long songId;
    public String title;

    public long getDuration() {
        return this.duration;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public String getTitle() {
        return this.title;
    }
}
