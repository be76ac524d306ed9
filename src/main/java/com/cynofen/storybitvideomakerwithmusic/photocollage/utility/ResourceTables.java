/*
 * Static tables of drawable resource ids, two integer constants, two no-argument callback
 * interfaces and a heap-headroom estimate. The frame, sticker and texture tables each come as a
 * full-size list and a thumbnail list that line up by position. At index 0 the full-size list
 * holds -1 and the thumbnail list holds clg_fx_1, and from index 1 on, entry i pairs image i with
 * thumbnail i. Every field is public, static and not final, so any code can read or reassign it.
 */
package com.cynofen.storybitvideomakerwithmusic.photocollage.utility;

import android.os.Debug;

import com.cynofen.storybitvideomakerwithmusic.R;

public class ResourceTables {


    /**
     * Twenty-three clg_fx drawables in numeric order with no -1 placeholder at index 0, unlike the
     * frame, sticker and texture tables, so position i holds clg_fx_(i+1).
     */
    public static int[ ] borderIds = {
            R.drawable.clg_fx_1,
            R.drawable.clg_fx_2,
            R.drawable.clg_fx_3,
            R.drawable.clg_fx_4,
            R.drawable.clg_fx_5,
            R.drawable.clg_fx_6,
            R.drawable.clg_fx_7,
            R.drawable.clg_fx_8,
            R.drawable.clg_fx_9,
            R.drawable.clg_fx_10,
            R.drawable.clg_fx_11,
            R.drawable.clg_fx_12,
            R.drawable.clg_fx_13,
            R.drawable.clg_fx_14,
            R.drawable.clg_fx_15,
            R.drawable.clg_fx_16,
            R.drawable.clg_fx_17,
            R.drawable.clg_fx_18,
            R.drawable.clg_fx_19,
            R.drawable.clg_fx_20,
            R.drawable.clg_fx_21,
            R.drawable.clg_fx_22,
            R.drawable.clg_fx_23
    };

    /**
     * Forty-six entries: index 0 is -1, which is never a valid drawable id, so that slot names no
     * image, and index i from 1 to 45 holds clg_frame_i. An entry of -1 has to be handled before
     * it reaches any resource lookup.
     */
    public static int[] frameIds = {
            -1,
            R.drawable.clg_frame_1,
            R.drawable.clg_frame_2,
            R.drawable.clg_frame_3,
            R.drawable.clg_frame_4,
            R.drawable.clg_frame_5,
            R.drawable.clg_frame_6,
            R.drawable.clg_frame_7,
            R.drawable.clg_frame_8,
            R.drawable.clg_frame_9,
            R.drawable.clg_frame_10,
            R.drawable.clg_frame_11,
            R.drawable.clg_frame_12,
            R.drawable.clg_frame_13,
            R.drawable.clg_frame_14,
            R.drawable.clg_frame_15,
            R.drawable.clg_frame_16,
            R.drawable.clg_frame_17,
            R.drawable.clg_frame_18,
            R.drawable.clg_frame_19,
            R.drawable.clg_frame_20,
            R.drawable.clg_frame_21,
            R.drawable.clg_frame_22,
            R.drawable.clg_frame_23,
            R.drawable.clg_frame_24,
            R.drawable.clg_frame_25,
            R.drawable.clg_frame_26,
            R.drawable.clg_frame_27,
            R.drawable.clg_frame_28,
            R.drawable.clg_frame_29,
            R.drawable.clg_frame_30,
            R.drawable.clg_frame_31,
            R.drawable.clg_frame_32,
            R.drawable.clg_frame_33,
            R.drawable.clg_frame_34,
            R.drawable.clg_frame_35,
            R.drawable.clg_frame_36,
            R.drawable.clg_frame_37,
            R.drawable.clg_frame_38,
            R.drawable.clg_frame_39,
            R.drawable.clg_frame_40,
            R.drawable.clg_frame_41,
            R.drawable.clg_frame_42,
            R.drawable.clg_frame_43,
            R.drawable.clg_frame_44,
            R.drawable.clg_frame_45
    };

    /**
     * Thumbnails matched to frameIds by index: index i from 1 to 45 holds clg_frame_thumb_i, and
     * index 0, where frameIds has -1, holds clg_fx_1 so that slot has a drawable here too. Both
     * arrays have 46 entries, so one index serves both.
     */
    public static int[] frameIdsSelected = {
            R.drawable.clg_fx_1,
            R.drawable.clg_frame_thumb_1,
            R.drawable.clg_frame_thumb_2,
            R.drawable.clg_frame_thumb_3,
            R.drawable.clg_frame_thumb_4,
            R.drawable.clg_frame_thumb_5,
            R.drawable.clg_frame_thumb_6,
            R.drawable.clg_frame_thumb_7,
            R.drawable.clg_frame_thumb_8,
            R.drawable.clg_frame_thumb_9,
            R.drawable.clg_frame_thumb_10,
            R.drawable.clg_frame_thumb_11,
            R.drawable.clg_frame_thumb_12,
            R.drawable.clg_frame_thumb_13,
            R.drawable.clg_frame_thumb_14,
            R.drawable.clg_frame_thumb_15,
            R.drawable.clg_frame_thumb_16,
            R.drawable.clg_frame_thumb_17,
            R.drawable.clg_frame_thumb_18,
            R.drawable.clg_frame_thumb_19,
            R.drawable.clg_frame_thumb_20,
            R.drawable.clg_frame_thumb_21,
            R.drawable.clg_frame_thumb_22,
            R.drawable.clg_frame_thumb_23,
            R.drawable.clg_frame_thumb_24,
            R.drawable.clg_frame_thumb_25,
            R.drawable.clg_frame_thumb_26,
            R.drawable.clg_frame_thumb_27,
            R.drawable.clg_frame_thumb_28,
            R.drawable.clg_frame_thumb_29,
            R.drawable.clg_frame_thumb_30,
            R.drawable.clg_frame_thumb_31,
            R.drawable.clg_frame_thumb_32,
            R.drawable.clg_frame_thumb_33,
            R.drawable.clg_frame_thumb_34,
            R.drawable.clg_frame_thumb_35,
            R.drawable.clg_frame_thumb_36,
            R.drawable.clg_frame_thumb_37,
            R.drawable.clg_frame_thumb_38,
            R.drawable.clg_frame_thumb_39,
            R.drawable.clg_frame_thumb_40,
            R.drawable.clg_frame_thumb_41,
            R.drawable.clg_frame_thumb_42,
            R.drawable.clg_frame_thumb_43,
            R.drawable.clg_frame_thumb_44,
            R.drawable.clg_frame_thumb_45
    };


    /**
     * Twenty-eight entries laid out like frameIds: -1 at index 0, then clg_texture_1 to
     * clg_texture_27 at indices 1 to 27.
     */
    public static int[] stickerIds = {
            -1,
            R.drawable.clg_texture_1,
            R.drawable.clg_texture_2,
            R.drawable.clg_texture_3,
            R.drawable.clg_texture_4,
            R.drawable.clg_texture_5,
            R.drawable.clg_texture_6,
            R.drawable.clg_texture_7,
            R.drawable.clg_texture_8,
            R.drawable.clg_texture_9,
            R.drawable.clg_texture_10,
            R.drawable.clg_texture_11,
            R.drawable.clg_texture_12,
            R.drawable.clg_texture_13,
            R.drawable.clg_texture_14,
            R.drawable.clg_texture_15,
            R.drawable.clg_texture_16,
            R.drawable.clg_texture_17,
            R.drawable.clg_texture_18,
            R.drawable.clg_texture_19,
            R.drawable.clg_texture_20,
            R.drawable.clg_texture_21,
            R.drawable.clg_texture_22,
            R.drawable.clg_texture_23,
            R.drawable.clg_texture_24,
            R.drawable.clg_texture_25,
            R.drawable.clg_texture_26,
            R.drawable.clg_texture_27
    };

    /**
     * Thumbnails for stickerIds by the same index, with clg_fx_1 at index 0 and
     * clg_texture_thumb_i at index i, 28 entries in all.
     */
    public static int[] stickerIdsSelected = {
            R.drawable.clg_fx_1,
            R.drawable.clg_texture_thumb_1,
            R.drawable.clg_texture_thumb_2,
            R.drawable.clg_texture_thumb_3,
            R.drawable.clg_texture_thumb_4,
            R.drawable.clg_texture_thumb_5,
            R.drawable.clg_texture_thumb_6,
            R.drawable.clg_texture_thumb_7,
            R.drawable.clg_texture_thumb_8,
            R.drawable.clg_texture_thumb_9,
            R.drawable.clg_texture_thumb_10,
            R.drawable.clg_texture_thumb_11,
            R.drawable.clg_texture_thumb_12,
            R.drawable.clg_texture_thumb_13,
            R.drawable.clg_texture_thumb_14,
            R.drawable.clg_texture_thumb_15,
            R.drawable.clg_texture_thumb_16,
            R.drawable.clg_texture_thumb_17,
            R.drawable.clg_texture_thumb_18,
            R.drawable.clg_texture_thumb_19,
            R.drawable.clg_texture_thumb_20,
            R.drawable.clg_texture_thumb_21,
            R.drawable.clg_texture_thumb_22,
            R.drawable.clg_texture_thumb_23,
            R.drawable.clg_texture_thumb_24,
            R.drawable.clg_texture_thumb_25,
            R.drawable.clg_texture_thumb_26,
            R.drawable.clg_texture_thumb_27
    };

    /**
     * One small integer per position, each 1, 2 or 3, with -1 at index 0 as in the id tables; 24
     * entries in all.
     */
    public static int[] stickerTypes = {
            -1,
            2,
            3,
            2,
            2,
            3,
            3,
            2,
            2,
            2,
            2,
            2,
            3,
            3,
            3,
            2,
            3,
            3,
            3,
            2,
            1,
            1,
            3,
            2
    };

    /**
     * Twenty-four entries: -1 at index 0, then clg_light_1 to clg_light_23 at indices 1 to 23.
     */
    public static int[] textureIds = {
            -1,
            R.drawable.clg_light_1,
            R.drawable.clg_light_2,
            R.drawable.clg_light_3,
            R.drawable.clg_light_4,
            R.drawable.clg_light_5,
            R.drawable.clg_light_6,
            R.drawable.clg_light_7,
            R.drawable.clg_light_8,
            R.drawable.clg_light_9,
            R.drawable.clg_light_10,
            R.drawable.clg_light_11,
            R.drawable.clg_light_12,
            R.drawable.clg_light_13,
            R.drawable.clg_light_14,
            R.drawable.clg_light_15,
            R.drawable.clg_light_16,
            R.drawable.clg_light_17,
            R.drawable.clg_light_18,
            R.drawable.clg_light_19,
            R.drawable.clg_light_20,
            R.drawable.clg_light_21,
            R.drawable.clg_light_22,
            R.drawable.clg_light_23
    };

    /**
     * Thumbnails matching textureIds index for index, with clg_fx_1 at 0 and clg_light_thumb_i at
     * i.
     */
    public static int[] textureIdsSelected = {
            R.drawable.clg_fx_1,
            R.drawable.clg_light_thumb_1,
            R.drawable.clg_light_thumb_2,
            R.drawable.clg_light_thumb_3,
            R.drawable.clg_light_thumb_4,
            R.drawable.clg_light_thumb_5,
            R.drawable.clg_light_thumb_6,
            R.drawable.clg_light_thumb_7,
            R.drawable.clg_light_thumb_8,
            R.drawable.clg_light_thumb_9,
            R.drawable.clg_light_thumb_10,
            R.drawable.clg_light_thumb_11,
            R.drawable.clg_light_thumb_12,
            R.drawable.clg_light_thumb_13,
            R.drawable.clg_light_thumb_14,
            R.drawable.clg_light_thumb_15,
            R.drawable.clg_light_thumb_16,
            R.drawable.clg_light_thumb_17,
            R.drawable.clg_light_thumb_18,
            R.drawable.clg_light_thumb_19,
            R.drawable.clg_light_thumb_20,
            R.drawable.clg_light_thumb_21,
            R.drawable.clg_light_thumb_22,
            R.drawable.clg_light_thumb_23
    };

    /**
     * Plain public static ints that any code can reassign; they hold 1 and 2, values that also
     * occur in stickerTypes.
     */
    public static int TYPE_ONE = 1;
    public static int TYPE_TWO = 2;

    /**
     * Callbacks with no arguments and no result, so an implementer learns only that the call
     * happened.
     */
    public interface DoneCallback {
        public void onDone();
    }

    public interface FinishCallback {
        public void onFinish();
    }

    /**
     * Estimates free memory in bytes as the Java heap limit minus the Java heap in use minus
     * native heap allocations. Example: maxMemory 256 MB, totalMemory 64 MB, freeMemory 16 MB and
     * 40 MB native give 256 - 48 - 40 = 168 MB. Native allocations are not counted in the Java
     * heap limit, so heavy native use can push the result below zero.
     */
    public static double getAvailableMemory() {
        double maxMem, totalMem, freeMem, allocMem, nativeHeapMem;
        maxMem = (double) Runtime.getRuntime().maxMemory();
        totalMem = (double) Runtime.getRuntime().totalMemory();
        freeMem = (double) Runtime.getRuntime().freeMemory();

        // Heap in use is what the Java heap has claimed minus its unused part, e.g. 64 MB - 16 MB
        // = 48 MB.
        allocMem = totalMem - freeMem;

        nativeHeapMem = (double) Debug.getNativeHeapAllocatedSize();

        return (maxMem - allocMem - nativeHeapMem);

    }
}
