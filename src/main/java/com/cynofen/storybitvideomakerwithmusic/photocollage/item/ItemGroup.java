package com.cynofen.storybitvideomakerwithmusic.photocollage.item;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of photo items; ids and orientations start empty, while items starts null.
 */
public class ItemGroup {
    public int index;
    public List<PhotoItem> items;
    public List<Long> ids = new ArrayList();
    public List<Integer> orientations = new ArrayList();
    public long timestamp;
    public String title;
}
