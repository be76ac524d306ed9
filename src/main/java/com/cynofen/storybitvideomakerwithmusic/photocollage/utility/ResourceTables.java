package com.cynofen.storybitvideomakerwithmusic.photocollage.utility;

import android.os.Debug;

/**
 * Parallel lookup tables of drawable ids; the position is the key, so entries must stay in this
 * order.
 */
public class ResourceTables {


    public static int[ ] borderIds = {
            2131165558,
            2131165569,
            2131165573,
            2131165574,
            2131165575,
            2131165576,
            2131165577,
            2131165578,
            2131165579,
            2131165580,
            2131165559,
            2131165560,
            2131165561,
            2131165562,
            2131165563,
            2131165564,
            2131165565,
            2131165566,
            2131165567,
            2131165568,
            2131165570,
            2131165571,
            2131165572
    };

    /**
     * Entry 0 is -1, not a drawable id, so it must be handled before any resource lookup.
     * frameIdsSelected holds the selected drawable for the same position; both have 46 entries.
     */
    public static int[] frameIds = {
            -1,
            2131165286,
            2131165288,
            2131165310,
            2131165332,
            2131165354,
            2131165366,
            2131165368,
            2131165370,
            2131165372,
            2131165374,
            2131165289,
            2131165291,
            2131165293,
            2131165295,
            2131165297,
            2131165299,
            2131165301,
            2131165303,
            2131165305,
            2131165307,
            2131165311,
            2131165313,
            2131165315,
            2131165317,
            2131165319,
            2131165321,
            2131165323,
            2131165325,
            2131165327,
            2131165329,
            2131165333,
            2131165335,
            2131165337,
            2131165339,
            2131165341,
            2131165343,
            2131165345,
            2131165347,
            2131165349,
            2131165351,
            2131165355,
            2131165357,
            2131165359,
            2131165361,
            2131165363
    };

    /**
     * Entry 0 reuses the first borderIds value rather than a frame drawable.
     */
    public static int[] frameIdsSelected = {
            2131165558,
            2131165287,
            2131165309,
            2131165331,
            2131165353,
            2131165365,
            2131165367,
            2131165369,
            2131165371,
            2131165373,
            2131165375,
            2131165290,
            2131165292,
            2131165294,
            2131165296,
            2131165298,
            2131165300,
            2131165302,
            2131165304,
            2131165306,
            2131165308,
            2131165312,
            2131165314,
            2131165316,
            2131165318,
            2131165320,
            2131165322,
            2131165324,
            2131165326,
            2131165328,
            2131165330,
            2131165334,
            2131165336,
            2131165338,
            2131165340,
            2131165342,
            2131165344,
            2131165346,
            2131165348,
            2131165350,
            2131165352,
            2131165356,
            2131165358,
            2131165360,
            2131165362,
            2131165364
    };


    /**
     * Entry 0 is -1, not a drawable id. Pairs by position with stickerIdsSelected; both have 28
     * entries.
     */
    public static int[] stickerIds = {
            -1,
            2131165736,
            2131165737,
            2131165738,
            2131165739,
            2131165740,
            2131165741,
            2131165742,
            2131165743,
            2131165744,
            2131165746,
            2131165748,
            2131165750,
            2131165752,
            2131165754,
            2131165756,
            2131165758,
            2131165760,
            2131165762,
            2131165764,
            2131165767,
            2131165769,
            2131165771,
            2131165773,
            2131165775,
            2131165778,
            2131165780,
            2131165781
    };

    public static int[] stickerIdsSelected = {
            2131165558,
            2131165745,
            2131165766,
            2131165782,
            2131165783,
            2131165784,
            2131165785,
            2131165786,
            2131165787,
            2131165788,
            2131165789,
            2131165747,
            2131165749,
            2131165751,
            2131165753,
            2131165755,
            2131165757,
            2131165759,
            2131165761,
            2131165763,
            2131165765,
            2131165768,
            2131165770,
            2131165772,
            2131165774,
            2131165776,
            2131165777,
            2131165779
    };

    /**
     * Indexed like stickerIds, with -1 at entry 0 and values 1 to 3 after it. It holds 24 entries,
     * so only positions 0 to 23 have a type here.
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
     * Entry 0 is -1, not a drawable id. Pairs by position with textureIdsSelected; both have 24
     * entries.
     */
    public static int[] textureIds = {
            -1,
            2131165986,
            2131165988,
            2131165989,
            2131166019,
            2131165990,
            2131165991,
            2131165992,
            2131165993,
            2131165994,
            2131165996,
            2131166023,
            2131165998,
            2131166000,
            2131166002,
            2131166021,
            2131166004,
            2131166006,
            2131166008,
            2131166011,
            2131166013,
            2131166017,
            2131165987,
            2131166022
    };

    public static int[] textureIdsSelected = {
            2131165558,
            2131165995,
            2131166015,
            2131166024,
            2131166025,
            2131166026,
            2131166027,
            2131166028,
            2131166029,
            2131166030,
            2131166031,
            2131165997,
            2131165999,
            2131166001,
            2131166003,
            2131166005,
            2131166007,
            2131166009,
            2131166010,
            2131166012,
            2131166014,
            2131166016,
            2131166018,
            2131166020
    };

    public static int TYPE_ONE = 1;
    public static int TYPE_TWO = 2;

    public interface DoneCallback {
        public void onDone();
    }

    public interface FinishCallback {
        public void onFinish();
    }

    /**
     * Estimated free memory in bytes: the Java heap limit minus the Java heap in use minus native
     * heap allocations. Example: max 256 MB, total 100 MB, free 40 MB and native 30 MB give 256 -
     * 60 - 30 = 166 MB. The result goes negative when native use exceeds the remaining headroom.
     */
    public static double getAvailableMemory() {
        double maxMem, totalMem, freeMem, allocMem, nativeHeapMem;
        maxMem = (double) Runtime.getRuntime().maxMemory();
        totalMem = (double) Runtime.getRuntime().totalMemory();
        freeMem = (double) Runtime.getRuntime().freeMemory();

        allocMem = totalMem - freeMem;

        nativeHeapMem = (double) Debug.getNativeHeapAllocatedSize();

        return (maxMem - allocMem - nativeHeapMem);

    }
}
