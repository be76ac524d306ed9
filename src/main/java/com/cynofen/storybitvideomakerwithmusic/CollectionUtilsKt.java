/*
 * Static collection helpers that forward each call to Kotlin's CollectionsKt, to SingletonListKt
 * or to CollectionOperations, adding no logic of their own.
 */
package com.cynofen.storybitvideomakerwithmusic;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class CollectionUtilsKt extends CollectionOperations {
   public static <T> List<T> singletonList(T item) {
      return SingletonListKt.singletonList(item);
   }

   public static <T> List<T> emptyList() {
      // Kotlin's emptyList returns a shared, read-only empty list.
      return CollectionsKt.emptyList();
   }

   /**
    * Returns the size of items when it is a Collection, otherwise defaultSize.
    */
   public static <T> int collectionSizeOrDefault(Iterable<? extends T> items, int defaultSize) {
      return CollectionsKt.collectionSizeOrDefault(items, defaultSize);
   }

   public static <T> List<T> toList(Iterable<? extends T> items) {
      return CollectionOperations.copyToList(items);
   }
}
