package com.cynofen.storybitvideomakerwithmusic;

import java.util.List;

public final class CollectionUtilsKt extends CollectionOperations {
   public static <T> List<T> singletonList(T item) {
      return ListFactory.singletonList(item);
   }

   public static <T> List<T> emptyList() {
      return EmptyCollections.newEmptyList();
   }

   /**
    * Returns the int from IterableSizes.sizeOrDefault, with index as its second argument, not an
    * element of items.
    */
   public static <T> int elementAt(Iterable<? extends T> items, int index) {
      return IterableSizes.sizeOrDefault(items, index);
   }

   public static <T> List<T> toList(Iterable<? extends T> items) {
      return CollectionOperations.copyToList(items);
   }
}
