/*
 * Tests image loading from the same package under Robolectric. One test runs ImageLoader over a
 * real RequestQueue whose network is a lambda: it serves one fixed PNG and counts fetches, and a
 * HashMap serves as the bitmap cache. The other checks ImageRequest's sample-size rule and the
 * size of decoded bitmaps under CENTER_INSIDE and CENTER_CROP. The helpers png and decode build
 * test images of a given size and pass them through parseNetworkResponse directly.
 */
package com.a.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView.ScaleType;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;
import com.app.bookingables.Harness;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes a blank ARGB bitmap as PNG; only its width and height matter to the tests.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static Bitmap decode(int width, int height, ScaleType scaleType) {
        // Targets a 100 by 100 box. Both listeners are null because the request is parsed directly
        // and never queued.
        ImageRequest request = new ImageRequest("http://img/a.png", null, 100, 100, scaleType, Bitmap.Config.ARGB_8888, null);
        return request.parseNetworkResponse(new NetworkResponse(png(width, height))).result;
    }

    /** Records each answer: the container's bitmap and whether it was immediate. */
    private static class Answers implements ImageLoader.ImageListener {
        final List<Bitmap> bitmaps = new ArrayList<>();
        final List<Boolean> immediate = new ArrayList<>();

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            bitmaps.add(response.getBitmap());
            immediate.add(isImmediate);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            throw new AssertionError(error);
        }
    }

    // A miss answers an empty container, then the bitmap after the batch delay; a repeat comes from the cache.
    @Test
    public void loadsThroughQueueThenAnswersFromCache() throws Exception {
        byte[] image = png(40, 20);
        AtomicInteger fetches = new AtomicInteger();
        // NoCache keeps the queue's own cache out of the way, so the counter sees every network
        // hit.
        RequestQueue queue = new RequestQueue(new NoCache(), request -> {
            fetches.incrementAndGet();
            return new NetworkResponse(image);
        });
        queue.start();
        Map<String, Bitmap> cache = new HashMap<>();
        ImageLoader loader = new ImageLoader(queue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
        try {
            Answers first = new Answers();
            loader.get("http://img/a.png", first);
            assertNull(first.bitmaps.get(0));
            assertTrue(first.immediate.get(0));
            // The map fills on the fetch path before the listener's second answer arrives; that
            // answer is still waiting on the main looper.
            Harness.pumpUntil(() -> !cache.isEmpty());
            assertEquals(1, first.bitmaps.size());
            // Advancing the main looper 100 ms releases the delayed delivery, giving the
            // 40-pixel-wide bitmap with isImmediate false.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(2, first.bitmaps.size());
            assertEquals(40, first.bitmaps.get(1).getWidth());
            assertFalse(first.immediate.get(1));

            Answers second = new Answers();
            loader.get("http://img/a.png", second);
            // The repeat gets the very bitmap already cached, at once, and the counter stays at 1,
            // so no second fetch ran.
            assertEquals(first.bitmaps.get(1), second.bitmaps.get(0));
            assertTrue(second.immediate.get(0));
            assertEquals(1, fetches.get());
        } finally {
            // Stopping in finally ends the queue's dispatcher threads even when an assertion
            // fails.
            queue.stop();
        }
    }

    // Rules: the sample size is the largest power of two not above the ratio; resizing fits or fills.
    @Test
    public void samplesAndResizes() {
        // 1600 over 500 is 3.2, so the answer is 2; 400 over 100 is exactly 4, so the answer is 4.
        assertEquals(2, ImageRequest.calculateInSampleSize(1600, 1200, 500, 375));
        assertEquals(4, ImageRequest.calculateInSampleSize(400, 200, 100, 50));
        // A 400x200 image in a 100x100 box: fitting it whole makes the width 100 and halves the
        // height to 50.
        Bitmap inside = decode(400, 200, ScaleType.CENTER_INSIDE);
        assertEquals(100, inside.getWidth());
        assertEquals(50, inside.getHeight());
        // Filling the box brings the short side to 100, and the 2:1 ratio makes the long side 200.
        Bitmap crop = decode(400, 200, ScaleType.CENTER_CROP);
        assertEquals(200, crop.getWidth());
        assertEquals(100, crop.getHeight());
    }
}
