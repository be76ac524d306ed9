/*
 * Declares a cookie store that loads and saves OkHttp Cookie lists keyed by HttpUrl.
 */
package com.cynofen.storybitvideomakerwithmusic;

import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface ItemStore {
   List<Cookie> load(HttpUrl key);

   void save(HttpUrl key, List<Cookie> items);

   /**
    * EMPTY returns an empty immutable list from every load and ignores every save.
    */
   ItemStore EMPTY = new ItemStore() {
      @Override
      public List<Cookie> load(HttpUrl key) {
         return Collections.<Cookie>emptyList();
      }

      @Override
      public void save(HttpUrl key, List<Cookie> items) {
      }
   };
}
