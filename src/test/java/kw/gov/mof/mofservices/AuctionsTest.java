/*
 * Checks the auctions screens and auction_node against the service at the services.url system
 * property. It covers the list with its countdown boxes and timer, the results list, opening a PDF
 * from a row or from a notification, and how a node reads its links and expiry. Screens are
 * reached through MainActivity's auctions button or its launch extras, and background loads are
 * awaited with idleUntil. DAY and boxes turn the four countdown boxes back into milliseconds so
 * they can be compared with an end time computed here.
 */
package kw.gov.mof.mofservices;

import static kw.gov.mof.mofservices.TestSupport.pages;
import static kw.gov.mof.mofservices.TestSupport.idleUntil;
import static kw.gov.mof.mofservices.TestSupport.open;
import static kw.gov.mof.mofservices.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import kw.gov.mof.mofservices.Nodes.auction_node;

@RunWith(RobolectricTestRunner.class)
public class AuctionsTest extends TestSupport {
    private static final long DAY = 86400000L;

    /**
     * Waits until row i is laid out; getChildAt indexes visible rows, which match adapter
     * positions only while the list sits at its top.
     */
    private static View row(ListView list, int i) {
        idleUntil(() -> list.getChildCount() > i);
        return list.getChildAt(i);
    }

    /**
     * Three rows must each have a description, a logo and a positive time-left tag, the first
     * within three days and the others within thirty-one. The first back press closes the open PDF
     * and keeps the screen; only the second one finishes it.
     */
    @Test
    public void auctionsButtonListsTodaysAuctionsWithCountdownAndTapShowsPdf() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.auctionsButton).performClick();
        auctions screen = open(main, auctions.class);
        ListView list = screen.findViewById(R.id.auctions_list);
        idleUntil(() -> list.getAdapter().getCount() == 3);
        String[] texts = {"مزايدة لتأجير مواقع تجارية", "مزايدة لاستثمار قسائم على الواجهة البحرية", "مزايدة لتأجير مواقع إعلانية"};
        for (int i = 0; i < 3; i++) {
            View row = row(list, i);
            assertEquals(texts[i], ((TextView) row.findViewById(R.id.description)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.logo)).getDrawable());
            long left = (Long) row.getTag(R.id.auction_time_left);
            assertTrue(left > 0 && left < (i == 0 ? 3 : 31) * DAY);
        }
        // The stand-in's first auction ends in two days at 13:00 Kuwait time.
        long end = OffsetDateTime.of(LocalDate.now().plusDays(2), LocalTime.of(13, 0), ZoneOffset.ofHours(3)).toInstant().toEpochMilli();
        // The 2000 ms slack covers the time between building the screen and this check, and the
        // whole seconds the boxes drop.
        assertEquals(end - System.currentTimeMillis(), boxes(row(list, 0)), 2000);
        assertEquals(View.GONE, screen.findViewById(R.id.nodata).getVisibility());
        row(list, 1).performClick();
        idleUntil(() -> pages(screen).equals("3 pages"));
        screen.onBackPressed();
        assertEquals(View.GONE, screen.findViewById(R.id.pdfView).getVisibility());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    /** The time the countdown boxes show, in milliseconds. */
    private static long boxes(View row) {
        // Example: boxes 02, 05, 30, 15 give 2*86400000 + 5*3600000 + 30*60000 + 15*1000 =
        // 192615000 ms.
        long left = 0;
        int[] boxes = {R.id.day, R.id.hour, R.id.minute, R.id.second};
        long[] units = {DAY, 3600000, 60000, 1000};
        for (int i = 0; i < 4; i++) {
            String box = ((TextView) row.findViewById(boxes[i])).getText().toString();
            // Every box must hold exactly two digits, so 7 must show as 07, and a day count above
            // 99 fails here.
            assertEquals(2, box.length());
            left += Long.parseLong(box) * units[i];
        }
        return left;
    }

    /**
     * The screen is built through a controller from the intent MainActivity started, so the test
     * can destroy it. Once the first row's value drops, it must be about one second lower (within
     * 1000 ms). The screen's Timer must be running before destroy and cancelled after it.
     */
    @Test
    public void countdownGoesDownEverySecondAndStopsWithTheScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.auctionsButton).performClick();
        ActivityController<auctions> screen = Robolectric.buildActivity(auctions.class, started(main, auctions.class)).setup();
        ListView list = screen.get().findViewById(R.id.auctions_list);
        long shown = boxes(row(list, 0));
        idleUntil(() -> boxes(list.getChildAt(0)) < shown);
        assertEquals(shown - 1000, boxes(list.getChildAt(0)), 1000);
        Timer timer = timer(screen.get());
        assertFalse(cancelled(timer));
        screen.destroy();
        assertTrue(cancelled(timer));
    }

    /**
     * The results button opens AuctionResults, whose rows are TextViews themselves, as the cast of
     * row 2 relies on; tapping the third row opens a three-page PDF.
     */
    @Test
    public void auctionResultsListAndTapShowsPdf() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.auctionsButton).performClick();
        auctions screen = open(main, auctions.class);
        screen.findViewById(R.id.btn_auction_results).performClick();
        AuctionResults results = open(screen, AuctionResults.class);
        ListView list = results.findViewById(R.id.list);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        TextView third = (TextView) row(list, 2);
        assertEquals("نتائج المزايدة رقم 18/2024-2025", third.getText().toString());
        third.performClick();
        idleUntil(() -> pages(results).equals("3 pages"));
    }

    /**
     * Launch extras Topic "auctions" and an Extra URL make MainActivity open auctions, which goes
     * straight to that five-page PDF and hides its progress bar once it is shown.
     */
    @Test
    public void auctionsNotificationOpensItsPdfDirectly() {
        String url = System.getProperty("services.url") + "/MobDCMS/Auctions/A24.pdf";
        Intent launch = new Intent().putExtra("Topic", "auctions").putExtra("Extra", url);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        auctions screen = open(main, auctions.class);
        idleUntil(() -> pages(screen).equals("5 pages"));
        assertEquals(View.GONE, screen.findViewById(R.id.progress).getVisibility());
    }

    /**
     * An expiry with a +03:00 offset one hour ahead gives about 3600000 ms left (5 s slack). An
     * http link becomes https and an https one is kept. A past zoned date gives a negative time
     * left, and an expiry without a zone gives exactly 0.
     */
    @Test
    public void auctionNodeMakesLinksHttpsAndTakesTimeLeftFromZonedExpiry() {
        String inAnHour = OffsetDateTime.now(ZoneOffset.ofHours(3)).plusHours(1)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX"));
        auction_node node = new auction_node("21", "http://h/a.pdf", "https://h/l.png", "d", inAnHour);
        assertEquals("https://h/a.pdf", node.getUrl());
        assertEquals("https://h/l.png", node.getPicUrl());
        assertEquals(3600000, node.getTimeLeft(), 5000);
        assertTrue(new auction_node("19", "https://h/b.pdf", "https://h/l.png", "d", "2024-01-01T13:00:00+03:00").getTimeLeft() < 0);
        assertEquals(0, new auction_node("22", "https://h/c.pdf", "https://h/l.png", "d", "2030-01-01T13:00:00").getTimeLeft());
    }

    /**
     * A zone-less expiry, with its 0 time left, does not count as ended, so shouldDestroy must be
     * false.
     */
    @Test
    public void expiryWithoutZoneKeepsTheAuction() {
        assertFalse(new auction_node("22", "https://h/c.pdf", "https://h/l.png", "d", "2030-01-01T13:00:00").shouldDestroy());
    }

    /**
     * The first logo URL is expected to fail and the second is empty. auction_nodes is set
     * directly and downloadAuctionImage is called by reflection, so the list download is skipped.
     * The listener must hear the list exactly once, and both nodes must then report a logo.
     */
    @Test
    public void auctionsArriveWhenTheLastLogosFailOrAreMissing() {
        String base = System.getProperty("services.url");
        ArrayList<auction_node> list = new ArrayList<>();
        for (String logo : new String[]{base + "/MobDCMS/AuctionLogos/none.png", ""})
            list.add(new auction_node("22", base + "/MobDCMS/Auctions/A22.pdf", logo, "d", "2030-01-01T13:00:00+03:00"));
        NetOps.setContext(RuntimeEnvironment.getApplication());
        List<ArrayList<auction_node>> got = new ArrayList<>();
        NetOps.setAuctionsListener(got::add);
        ReflectionHelpers.setStaticField(NetOps.class, "auction_nodes", list);
        ReflectionHelpers.callStaticMethod(NetOps.class, "downloadAuctionImage");
        idleUntil(() -> got.size() == 1);
        assertTrue(list.get(0).hasLogo() && list.get(1).hasLogo());
    }
}
