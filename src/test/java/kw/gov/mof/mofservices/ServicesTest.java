/*
 * Each test drives the real main screen. drawer() taps a child of group 3 through clickDrawerChild
 * and opens the screen that click starts. The tests then check the screen's list rows, the links
 * it forwards to WebBrowser, or the URL loaded into its WebView. The links screen takes its rows
 * from the static StatePropertiesServices.menuItems, so a restore with that field cleared must
 * finish at once. The ads test waits for the pictures, opens a PDF ad in place, checks that back
 * closes only the PDF, then follows a page ad to its own screen.
 */
package kw.gov.mof.mofservices;

import static kw.gov.mof.mofservices.TestSupport.pdfThenBack;
import static kw.gov.mof.mofservices.TestSupport.rows;
import static kw.gov.mof.mofservices.TestSupport.clickDrawerChild;
import static kw.gov.mof.mofservices.TestSupport.idleUntil;
import static kw.gov.mof.mofservices.TestSupport.open;
import static kw.gov.mof.mofservices.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/** The services of drawer group 3 and the ads button. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends TestSupport {

    /**
     * child is the index within drawer group 3; open() fails if the click started a different
     * class than screen.
     */
    private static <T extends android.app.Activity> T drawer(int child, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickDrawerChild(main, 3, child);
        return open(main, screen);
    }

    @Test
    public void statePropertyMenuOpensItsLinksAndALinkOpensInTheBrowser() {
        StatePropertiesServices menu = drawer(0, StatePropertiesServices.class);
        ListView groups = menu.findViewById(R.id.list);
        // rows() waits until the list has children, then reads each row's text.
        assertEquals(Arrays.asList("خدمات المستثمرين", "خدمات طلبات تخصيص الأراضي والمواقع للجهات الحكومية", "المزايدات"), rows(groups));
        // Tapping the first group opens the links screen, titled with that group's text.
        groups.getChildAt(0).performClick();
        StatePropertiesServicesSubItemsMenu links = open(menu, StatePropertiesServicesSubItemsMenu.class);
        assertEquals("خدمات المستثمرين", ((TextView) links.findViewById(R.id.titleView)).getText().toString());
        ListView list = links.findViewById(R.id.list);
        assertEquals(Arrays.asList("الاستعلام عن عقد", "سداد الأجرة"), rows(list));
        list.getChildAt(1).performClick();
        Intent link = started(links, WebBrowser.class);
        assertEquals("سداد الأجرة", link.getStringExtra("Title"));
        // Only the end of the URL's path is checked.
        assertTrue(link.getStringExtra("URL").endsWith("/mobiledata/sp/rent.html"));
        WebBrowser browser = Robolectric.buildActivity(WebBrowser.class, link).setup().get();
        assertEquals("سداد الأجرة", ((TextView) browser.findViewById(R.id.titleView)).getText().toString());
        // The browser loads exactly the URL it was passed.
        assertEquals(link.getStringExtra("URL"), shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void servicePagesLoadInTheWebView() {
        String[] pages = {"/jobapplication/Confirmation.aspx", "/TCRS_Public/"};
        // Children 1 and 2 both open servicesActivity, and each loads its own page over https.
        for (int child = 1; child <= 2; child++) {
            servicesActivity s = drawer(child, servicesActivity.class);
            String url = shadowOf((WebView) s.findViewById(R.id.webView)).getLastLoadedUrl();
            assertTrue(url, url.startsWith("https://") && url.endsWith(pages[child - 1]));
        }
    }

    @Test
    public void linksScreenRestoredWithoutItsMenuCloses() {
        // Clears the static menu, as when the links screen is recreated without its menu screen
        // having run.
        StatePropertiesServices.menuItems = null;
        Intent restored = new Intent(RuntimeEnvironment.getApplication(), StatePropertiesServicesSubItemsMenu.class);
        // The links screen finishes during its own setup.
        assertTrue(Robolectric.buildActivity(StatePropertiesServicesSubItemsMenu.class, restored.putExtra("Title", "المزايدات")).setup().get().isFinishing());
    }

    @Test
    public void adsShowTheirPicturesAPdfAdOpensInPlaceAndAPageAdInItsOwnScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.adsButton).performClick();
        AdsActivity ads = open(main, AdsActivity.class);
        ListView list = ads.findViewById(R.id.list);
        // Waits for the rows and for the first row's picture before tapping it.
        idleUntil(() -> list.getChildCount() > 1 && ((ImageButton) list.getChildAt(0)).getDrawable() != null);
        assertEquals(3, list.getAdapter().getCount());
        list.getChildAt(0).performClick();
        PDFView pdf = ads.findViewById(R.id.pdfView);
        // The first ad is a PDF shown in pdfView with "1 page"; back hides it and leaves the
        // screen open.
        pdfThenBack(ads, "1 page");
        list.getChildAt(1).performClick();
        Intent page = started(ads, AdsChildrenActivity.class);
        // The second ad opens AdsChildrenActivity with a link that this screen then loads.
        assertTrue(page.getStringExtra("link").endsWith("/mobiledata/ads/ad2.html"));
        AdsChildrenActivity child = Robolectric.buildActivity(AdsChildrenActivity.class, page).setup().get();
        assertEquals(page.getStringExtra("link"), shadowOf((WebView) child.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
