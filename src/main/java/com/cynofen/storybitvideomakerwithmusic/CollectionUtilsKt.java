package com.cynofen.storybitvideomakerwithmusic;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class CollectionUtilsKt extends CollectionOperations {
   public static <T> List<T> singletonList(T item) {
      return SingletonListKt.singletonList(item);
   }

   public static <T> List<T> emptyList() {
      return CollectionsKt.emptyList();
   }

   /**
    * Returns the int from IterableSizes.sizeOrDefault, with index as its second argument, not an
    * element of items.
    */
   public static <T> int elementAt(Iterable<? extends T> items, int index) {
      return CollectionsKt.collectionSizeOrDefault(items, index);
   }

   public static <T> List<T> toList(Iterable<? extends T> items) {
      return CollectionOperations.copyToList(items);
   }
}
