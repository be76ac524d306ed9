package com.cynofen.storybitvideomakerwithmusic;

import java.util.Collections;
import java.util.List;

public interface ItemStore {
   List<StoreItem> load(StoreKey key);

   void save(StoreKey key, List<StoreItem> items);

   /**
    * A no-op store: load returns an immutable empty list for every key, and save discards its
    * input.
    */
   ItemStore EMPTY = new ItemStore() {
      @Override
      public List<StoreItem> load(StoreKey key) {
         return Collections.<StoreItem>emptyList();
      }

      @Override
      public void save(StoreKey key, List<StoreItem> items) {
      }
   };
}
