/*
 * Stores up to ten int values, one per index 0 to 9, with a bitmask recording which indexes have
 * been set. The slot-specific getters check the mask and fall back to a default for unset slots,
 * while get reads the raw slot, which is 0 after clear.
 */
package com.cynofen.storybitvideomakerwithmusic;

import java.util.Arrays;

public final class BitFlagIntArray {
    private int flags;
    private final int[] slots = new int[10];

    BitFlagIntArray put(int index, int value) {
        // Out-of-range indexes are ignored, so put(12, 5) changes neither mask nor slots yet still
        // returns this for chaining.
        if (index >= 0 && index < this.slots.length) {
            this.flags = (1 << index) | this.flags;
            this.slots[index] = value;
        }
        return this;
    }

    void clear() {
        this.flags = 0;
        Arrays.fill(this.slots, 0);
    }

    int get(int index) {
        return this.slots[index];
    }

    int getSlot1() {
        return (this.flags & 2) != 0 ? this.slots[1] : -1;
    }

    int getSlot7() {
        return (this.flags & 128) != 0 ? this.slots[7] : 0xFFFF;
    }

    int getSlot5OrDefault(int defaultValue) {
        return (this.flags & 32) != 0 ? this.slots[5] : defaultValue;
    }

    int getSlot4OrDefault(int defaultValue) {
        return (this.flags & 16) != 0 ? this.slots[4] : defaultValue;
    }

    boolean hasSlot(int index) {
        return ((1 << index) & this.flags) != 0;
    }

    void putAll(BitFlagIntArray other) {
        // Only slots set in other are copied, overwriting values here; slots set here but unset in
        // other keep their values.
        for (int i = 0; i < 10; ++i) {
            if (other.hasSlot(i)) {
                this.put(i, other.get(i));
            }
        }
    }

    int count() {
        return Integer.bitCount(this.flags);
    }
}
