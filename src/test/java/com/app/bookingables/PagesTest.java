/*
 * A Robolectric test that builds each listed screen in turn and compares the text of its r7 view
 * with the title string paired to that screen. For TermsConditionsActivity it also reads the URL
 * its WebView last loaded. It fetches that URL over HTTP from the server Harness starts, and
 * expects status 200, an HTML content type and a body containing "<html".
 */
package com.app.bookingables;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.bookingables.app.SessionManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    @Rule public Harness harness = new Harness();

    // Each page opens with its title; the terms page loads the server's tnc.html.
    @Test
    public void pagesShowTitlesAndTerms() throws Exception {
        // Pairs of activity class and title string id. Adding a screen only needs one more pair
        // here.
        Object[][] pages = {{AboutusActivity.class, R.string.j5}, {BookedActivity.class, R.string.j6},
                {TermsConditionsActivity.class, R.string.je},
                {CancelledTicketsActivity.class, R.string.cancelled_tickets_title},
                {FeedbackActivity.class, R.string.feedback_title}, {FaqsActivity.class, R.string.faqs_title},
                {ContactusActivity.class, R.string.contactus_title}};
        for (Object[] page : pages) {
            // The cast is unchecked because the table holds plain Objects, so the compiler cannot
            // tell whether each first element is an Activity subclass.
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) page[0]).setup().get();
            assertEquals(activity.getString((Integer) page[1]),
                    ((TextView) activity.findViewById(R.id.r7)).getText().toString());
            if (activity instanceof TermsConditionsActivity) {
                // Robolectric's WebView does not load pages; its shadow only records the URL. That
                // is why the test fetches the page itself below.
                String url = shadowOf((WebView) activity.findViewById(R.id.oh)).getLastLoadedUrl();
                assertEquals(SessionManager.BASE_URL + "/tnc.html", url);
                HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
                assertEquals(200, http.getResponseCode());
                assertTrue(http.getContentType().startsWith("text/html"));
                try (InputStream in = http.getInputStream()) {
                    // The "\\A" delimiter makes Scanner return the whole stream as one token.
                    assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<html"));
                }
            }
        }
    }
}
