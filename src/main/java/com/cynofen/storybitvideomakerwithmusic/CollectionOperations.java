/*
 * Turns any Iterable into a List by passing it to Kotlin's CollectionsKt.toList.
 */
package com.cynofen.storybitvideomakerwithmusic;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Stands in for kotlin-stdlib's package-private facade part CollectionsKt___CollectionsKt.
 */
class CollectionOperations {
    static <T> List<T> copyToList(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }
}
