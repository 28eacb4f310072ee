/*
 * Loads bitmaps through a Volley request queue, using a caller-supplied cache and merging
 * duplicate requests. A get call must run on the main thread. It builds a key from the URL, bounds
 * and scale type and checks the cache. A hit is returned at once. A miss returns an empty
 * container and either joins the running BatchEntry for that key or starts a new ImageRequest.
 * When the request finishes, its entry moves from the in-flight map to the batched map until a
 * delayed main-thread runnable hands the bitmap or error to each container's listener.
 */
package com.a.a.a;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView.ScaleType;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ImageLoader {
   private final com.android.volley.RequestQueue requestQueue;
   private final ImageLoader.ImageCache imageCache;
   /**
    * Maps a cache key to the entry for a request still running; a second get with the same key
    * adds its container here instead of issuing a new request.
    */
   private final HashMap<String, ImageLoader.BatchEntry> inFlightRequests = new HashMap<>();
   /**
    * Finished entries waiting for the next batch delivery, keyed by cache key; emptied at the end
    * of each run.
    */
   private final HashMap<String, ImageLoader.BatchEntry> batchedResponses = new HashMap<>();
   private final Handler mainHandler;
   /**
    * Non-null only while a batch delivery is posted and has not yet run, so at most one runnable
    * is pending at a time.
    */
   private Runnable batchRunnable;
   /**
    * Milliseconds between the first finished response of a batch and its delivery.
    */
   private int batchResponseDelayMs = 100;

   public ImageLoader(com.android.volley.RequestQueue queue, ImageLoader.ImageCache cache) {
      this.mainHandler = new Handler(Looper.getMainLooper());
      this.requestQueue = queue;
      this.imageCache = cache;
   }

   /**
    * Bounds of 0 and 0 mean no resizing: ImageRequest then decodes at full size.
    */
   public ImageLoader.ImageContainer get(String requestUrl, ImageLoader.ImageListener listener) {
      return this.get(requestUrl, listener, 0, 0);
   }

   public ImageLoader.ImageContainer get(String requestUrl, ImageLoader.ImageListener listener, int maxWidth, int maxHeight) {
      return this.get(requestUrl, listener, maxWidth, maxHeight, ScaleType.CENTER_INSIDE);
   }

   /**
    * The listener gets onResponse with isImmediate true before this returns, holding the bitmap on
    * a hit or null on a miss; a miss later brings onResponse with false or onErrorResponse.
    */
   public ImageLoader.ImageContainer get(String requestUrl, ImageLoader.ImageListener listener, int maxWidth, int maxHeight, ScaleType scaleType) {
      if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException("Must be invoked from the main thread.");
      String cacheKey = getCacheKey(requestUrl, maxWidth, maxHeight, scaleType);
      Bitmap cachedBitmap = this.imageCache.getBitmap(cacheKey);
      ImageLoader.ImageContainer container;
      if(cachedBitmap != null) {
         // Cache-hit containers have no cache key or listener, so they never get later callbacks.
         container = new ImageLoader.ImageContainer(cachedBitmap, requestUrl, null, null);
         listener.onResponse(container, true);
         return container;
      } else {
         container = new ImageLoader.ImageContainer(null, requestUrl, cacheKey, listener);
         // A miss is reported at once with a null bitmap; the real result arrives later through
         // the batch.
         listener.onResponse(container, true);
         ImageLoader.BatchEntry entry = this.inFlightRequests.get(cacheKey);
         if(entry != null) {
            // a request for this key is already running; wait for its result
            entry.addContainer(container);
            return container;
         } else {
            // The cache key is passed into the request's callbacks so the result can be matched
            // back to this in-flight entry.
            com.android.volley.Request<Bitmap> request = this.makeImageRequest(requestUrl, maxWidth, maxHeight, scaleType, cacheKey);
            this.requestQueue.add(request);
            this.inFlightRequests.put(cacheKey, new ImageLoader.BatchEntry(request, container));
            return container;
         }
      }
   }

   /**
    * Builds an ImageRequest that decodes to RGB_565 and whose success and error callbacks route
    * back by cache key to onGetImageSuccess and onGetImageError.
    */
   protected com.android.volley.Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight, ScaleType scaleType, final String cacheKey) {
      return new ImageRequest(requestUrl, new com.android.volley.Response.Listener<Bitmap>() {
         @Override
         public void onResponse(Bitmap bitmap) {
            ImageLoader.this.onGetImageSuccess(cacheKey, bitmap);
         }
      }, maxWidth, maxHeight, scaleType, Config.RGB_565, new com.android.volley.Response.ErrorListener() {
         @Override
         public void onErrorResponse(VolleyError error) {
            ImageLoader.this.onGetImageError(cacheKey, error);
         }
      });
   }

   /**
    * The bitmap is cached before the entry is removed, so a later get for the key can hit the
    * cache; if no entry exists for the key, nothing is delivered.
    */
   protected void onGetImageSuccess(String cacheKey, Bitmap bitmap) {
      this.imageCache.putBitmap(cacheKey, bitmap);
      ImageLoader.BatchEntry entry = this.inFlightRequests.remove(cacheKey);
      if(entry != null) {
         entry.bitmap = bitmap;
         this.batchResponse(cacheKey, entry);
      }

   }

   /**
    * Errors are not cached, and the entry is removed, so the next get for this key starts a fresh
    * request.
    */
   protected void onGetImageError(String cacheKey, VolleyError error) {
      ImageLoader.BatchEntry entry = this.inFlightRequests.remove(cacheKey);
      if(entry != null) {
         entry.setError(error);
         this.batchResponse(cacheKey, entry);
      }

   }

   /**
    * Only the first response of a window posts the runnable; later ones just join batchedResponses
    * and go out with it. Example: responses finishing at 0 ms and 40 ms are both delivered at
    * about 100 ms.
    */
   private void batchResponse(String cacheKey, ImageLoader.BatchEntry entry) {
      this.batchedResponses.put(cacheKey, entry);
      if(this.batchRunnable == null) {
         // responses collected until the delay runs out are delivered together on the main thread
         this.batchRunnable = new Runnable() {
            @Override
            public void run() {
               Iterator<ImageLoader.BatchEntry> entries = ImageLoader.this.batchedResponses.values().iterator();

               while(entries.hasNext()) {
                  ImageLoader.BatchEntry batched = entries.next();
                  // Every container that joined this key gets the same bitmap or the same error.
                  Iterator<ImageLoader.ImageContainer> containers = batched.containers.iterator();

                  while(containers.hasNext()) {
                     ImageLoader.ImageContainer container = containers.next();
                     // Cache-hit containers have a null listener and are skipped.
                     if(container.listener != null) {
                        if(batched.getError() == null) {
                           container.bitmap = batched.bitmap;
                           container.listener.onResponse(container, false);
                        } else {
                           container.listener.onErrorResponse(batched.getError());
                        }
                     }
                  }
               }

               // Clearing the map and dropping the runnable lets the next finished response start
               // a new batch.
               ImageLoader.this.batchedResponses.clear();
               ImageLoader.this.batchRunnable = null;
            }
         };
         this.mainHandler.postDelayed(this.batchRunnable, this.batchResponseDelayMs);
      }

   }

   private static String getCacheKey(String url, int maxWidth, int maxHeight, ScaleType scaleType) {
      return (new StringBuilder(url.length() + 12)).append("#W").append(maxWidth).append("#H").append(maxHeight).append("#S").append(scaleType.ordinal()).append(url).toString();
   }

   /**
    * State for one network request: the containers waiting on it and, once it finishes, its bitmap
    * or error.
    */
   private static class BatchEntry {
      private final com.android.volley.Request<?> request;
      private final List<ImageLoader.ImageContainer> containers = new ArrayList<>();
      private VolleyError error;
      private Bitmap bitmap;

      public BatchEntry(com.android.volley.Request<?> request, ImageLoader.ImageContainer container) {
         this.request = request;
         this.containers.add(container);
      }

      public void setError(VolleyError error) {
         this.error = error;
      }

      public VolleyError getError() {
         return this.error;
      }

      public void addContainer(ImageLoader.ImageContainer container) {
         this.containers.add(container);
      }
   }

   /**
    * Handle returned from get; its bitmap stays null on a miss until the batch runnable fills it,
    * just before calling onResponse with isImmediate false.
    */
   public class ImageContainer {
      private final String cacheKey;
      private final String requestUrl;
      private final ImageLoader.ImageListener listener;
      private Bitmap bitmap;

      public ImageContainer(Bitmap bitmap, String requestUrl, String cacheKey, ImageLoader.ImageListener listener) {
         this.bitmap = bitmap;
         this.requestUrl = requestUrl;
         this.cacheKey = cacheKey;
         this.listener = listener;
      }

      public Bitmap getBitmap() {
         return this.bitmap;
      }
   }

   /**
    * Keys passed to this cache are the strings from getCacheKey, not plain URLs, whatever the
    * parameter name says.
    */
   public interface ImageCache {
      Bitmap getBitmap(String url);

      void putBitmap(String url, Bitmap bitmap);
   }

   /**
    * onResponse can fire twice per get: first immediately with isImmediate true, then with the
    * loaded bitmap; failures arrive through onErrorResponse.
    */
   public interface ImageListener extends com.android.volley.Response.ErrorListener {
      void onResponse(ImageLoader.ImageContainer response, boolean isImmediate);
   }
}
