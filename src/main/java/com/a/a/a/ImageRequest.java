/*
 * Volley request that downloads an image and decodes it into a bitmap, optionally shrunk to fit
 * maxWidth and maxHeight under a ScaleType. parseNetworkResponse takes a class-wide lock and
 * decodes. With bounds set, it reads the image size first, computes target dimensions and a
 * power-of-two sample size, and rescales any result still too large. deliverResponse hands the
 * bitmap to the listener unless cancel has cleared it.
 */
package com.a.a.a;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.widget.ImageView.ScaleType;

import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

public class ImageRequest extends com.android.volley.Request<Bitmap> {
   /**
    * Shared by all instances, so at most one image decodes at a time in the process.
    */
   private static final Object DECODE_LOCK = new Object();
   /**
    * Guards listener between cancel and deliverBitmap, which may run on different threads.
    */
   private final Object listenerLock = new Object();
   private com.android.volley.Response.Listener<Bitmap> listener;
   private final Config decodeConfig;
   private final int maxWidth;
   private final int maxHeight;
   private final ScaleType scaleType;

   @Override
   protected void deliverResponse(Bitmap response) {
      this.deliverBitmap(response);
   }

   public ImageRequest(String url, com.android.volley.Response.Listener<Bitmap> listener, int maxWidth, int maxHeight, ScaleType scaleType, Config decodeConfig, com.android.volley.Response.ErrorListener errorListener) {
      super(Method.GET, url, errorListener);
      // Initial timeout 1000 ms, up to 2 retries, and each timeout doubled by the backoff
      // multiplier of 2.0.
      this.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(1000, 2, 2.0F));
      this.listener = listener;
      this.decodeConfig = decodeConfig;
      this.maxWidth = maxWidth;
      this.maxHeight = maxHeight;
      this.scaleType = scaleType;
   }

   @Override
   public com.android.volley.Request.Priority getPriority() {
      return com.android.volley.Request.Priority.LOW;
   }

   /**
    * Computes one side of the target size; called with width as primary, then with the roles
    * swapped for height. Example: actual 1000 by 500 with max 200 by 200. CENTER_INSIDE: width
    * call, ratio 0.5, 200*0.5=100 is not above 200, so 200; height call, ratio 2, 400 is above
    * 200, so 100, giving 200 by 100. CENTER_CROP gives 400 by 200.
    */
   private static int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary, int actualSecondary, ScaleType scaleType) {
      if(maxPrimary == 0 && maxSecondary == 0) {
         return actualPrimary;
      } else if(scaleType != ScaleType.FIT_XY) {
         if(maxPrimary == 0) {
            // Only the secondary bound is set, so the primary side is scaled by the same factor;
            // actual 1000 by 500 with max height 100 gives width 200.
            return (int)(actualPrimary * ((double)maxSecondary / actualSecondary));
         } else if(maxSecondary == 0) {
            return maxPrimary;
         } else {
            double ratio = (double)actualSecondary / actualPrimary;
            if(scaleType == ScaleType.CENTER_CROP) {
               return maxPrimary * ratio < maxSecondary?(int)(maxSecondary / ratio):maxPrimary;
            } else {
               return maxPrimary * ratio > maxSecondary?(int)(maxSecondary / ratio):maxPrimary;
            }
         }
      } else {
         // FIT_XY ignores aspect ratio: each side takes its own bound, or its actual size when
         // that bound is 0.
         return maxPrimary == 0?actualPrimary:maxPrimary;
      }
   }

   @Override
   protected com.android.volley.Response<Bitmap> parseNetworkResponse(com.android.volley.NetworkResponse response) {
      // decoding is serialized to limit memory use
      synchronized(DECODE_LOCK) {
         com.android.volley.Response<Bitmap> result;
         try {
            result = this.decodeBitmap(response);
         } catch (OutOfMemoryError error) {
            VolleyLog.e("Caught OOM for %d byte image, url=%s", response.data.length, this.getUrl());
            return com.android.volley.Response.error(new com.android.volley.ParseError(error));
         }

         return result;
      }
   }

   private com.android.volley.Response<Bitmap> decodeBitmap(com.android.volley.NetworkResponse response) {
      byte[] data = response.data;
      Options options = new Options();
      Bitmap bitmap;
      // No bounds: decode at full size in decodeConfig.
      if(this.maxWidth == 0 && this.maxHeight == 0) {
         options.inPreferredConfig = this.decodeConfig;
         bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
      } else {
         // read the bounds first to pick the sample size and target size
         options.inJustDecodeBounds = true;
         // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
         // allocated.
         BitmapFactory.decodeByteArray(data, 0, data.length, options);
         int actualWidth = options.outWidth;
         int actualHeight = options.outHeight;
         int desiredWidth = getResizedDimension(this.maxWidth, this.maxHeight, actualWidth, actualHeight, this.scaleType);
         int desiredHeight = getResizedDimension(this.maxHeight, this.maxWidth, actualHeight, actualWidth, this.scaleType);
         options.inJustDecodeBounds = false;
         // Example: actual 1000 by 500 to desired 200 by 100 gives ratio 5 and sample size 4, so
         // the decode is 250 by 125 and is scaled down below.
         options.inSampleSize = calculateInSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
         Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length, options);
         // Sampling only reaches powers of two, so the decode can still exceed the target; it is
         // scaled to the exact size and the intermediate bitmap is recycled.
         if(decoded != null && (decoded.getWidth() > desiredWidth || decoded.getHeight() > desiredHeight)) {
            bitmap = Bitmap.createScaledBitmap(decoded, desiredWidth, desiredHeight, true);
            decoded.recycle();
         } else {
            bitmap = decoded;
         }
      }

      // A null bitmap means the data could not be decoded and becomes a ParseError; success
      // carries cache headers parsed from the response.
      return bitmap == null?com.android.volley.Response.error(new com.android.volley.ParseError(response)):com.android.volley.Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
   }

   /**
    * With the listener cleared, a response already parsed but not yet delivered is dropped.
    */
   @Override
   public void cancel() {
      super.cancel();
      synchronized(this.listenerLock) {
         this.listener = null;
      }
   }

   protected void deliverBitmap(Bitmap bitmap) {
      com.android.volley.Response.Listener<Bitmap> currentListener;
      synchronized(this.listenerLock) {
         currentListener = this.listener;
      }

      if(currentListener != null) {
         currentListener.onResponse(bitmap);
      }

   }

   /**
    * Uses the smaller of the two shrink ratios, so neither side falls below its desired size. The
    * loop doubles while twice the size still fits: ratio 5 goes 1, 2, 4 and stops since 8 exceeds
    * 5. Any ratio below 2 gives 1.
    */
   static int calculateInSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
      double ratio = Math.min((double)actualWidth / desiredWidth, (double)actualHeight / desiredHeight);

      // largest power of two that does not exceed the ratio
      float sampleSize;
      for(sampleSize = 1.0F; 2.0F * sampleSize <= ratio; sampleSize *= 2.0F) {
         ;
      }

      return (int)sampleSize;
   }
}
