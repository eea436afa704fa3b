/*
 * Checks which page the web view screen loads for its FROM extra: with none it loads the bundled
 * terms page, with PrivacyPolicy the bundled privacy page, and with Tournamenthelp a remote help
 * page.
 */
package com.quamevex.ludojackpot.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.quamevex.ludojackpot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web page screen shows the terms unless its extra names another page. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Builds and sets up a fresh activity for each intent and returns the URL its WebView shadow
     * last recorded, so the cases do not affect one another.
     */
    private static String loadedUrl(Intent intent) {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        return shadowOf((WebView) activity.findViewById(R.id.wvPage)).getLastLoadedUrl();
    }

    @Test
    public void termsByDefaultPrivacyOnItsExtra() {
        Intent plain = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        assertEquals("file:///android_asset/terms.html", loadedUrl(plain));

        Intent privacy = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("FROM", "PrivacyPolicy");
        assertEquals("file:///android_asset/privacy.html", loadedUrl(privacy));

        Intent help = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("FROM", "Tournamenthelp");
        // Tournamenthelp is the only value here that loads a web address rather than an asset
        // file.
        assertEquals("https://www.gamesite.example/tournament/", loadedUrl(help));
    }
}
