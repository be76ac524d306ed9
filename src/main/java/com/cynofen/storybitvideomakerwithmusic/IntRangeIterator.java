/*
 * Walks an int progression from first toward last by step, returning last as the final value and
 * then stopping.
 */
package com.cynofen.storybitvideomakerwithmusic;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntRangeIterator extends IntIterator {
    private final int last;
    private boolean hasNextValue;
    private int next;
    private final int step;

    public IntRangeIterator(int first, int last, int step) {
        this.step = step;
        this.last = last;

        boolean notEmpty = true;
        // The range is empty when step points away from last, for example first 5, last 1, step 1.
        if (step > 0 ? first > last : first < last) {
            notEmpty = false;
        }
        this.hasNextValue = notEmpty;
        // For an empty range, next is set to last, so a nextInt call lands in the last-value
        // branch and throws.
        this.next = !notEmpty ? last : first;
    }

    @Override
    public int nextInt() {
        int value = this.next;
        // Reaching last clears hasNextValue instead of adding step, so first 1, last 7, step 3
        // yields 1, 4, 7. Iteration ends only on an exact match, so last must be reachable from
        // first in whole steps.
        if (value == this.last) {
            if (!this.hasNextValue) {
                throw new NoSuchElementException();
            }
            this.hasNextValue = false;
        } else {
            this.next = this.step + value;
        }
        return value;
    }

    @Override
    public boolean hasNext() {
        return this.hasNextValue;
    }
}
