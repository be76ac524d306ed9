/*
 * Plain holder for one gallery photo: two path strings, an id, its album name and a counter that
 * starts at zero.
 */
package com.cynofen.storybitvideomakerwithmusic.utils;

/**
 * One photo of the device's gallery, as the selection screens and MyApplication hold it.
 */
public class ImageItem {
    public String path;
    public String filePath;
    public int id;
    public String bucketName;
    public int useCount = 0;
}
