/*
 * Tests the news path from both entry points. A tapped pager page or a news push leads to the
 * details screen, which shows the header, date, text and picture; a push id that matches no news
 * shows the no-data view instead. Several tests reach into NetOps's private statics by reflection.
 * They seed news_nodes, call downloadNewsImage, downloadSingleNewsImage or parseLatestNewsResponse
 * directly, and register listeners that record what is delivered. fromNotification empties
 * notifications_center first, so any read flag checked afterwards can only come from that launch.
 */
package kw.gov.mof.mofservices;

import static kw.gov.mof.mofservices.TestSupport.idleUntil;
import static kw.gov.mof.mofservices.TestSupport.open;
import static kw.gov.mof.mofservices.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import kw.gov.mof.mofservices.Nodes.news_node;

@RunWith(RobolectricTestRunner.class)
public class NewsTest extends TestSupport {
    /**
     * Text of the TextView with the given id on the details screen.
     */
    private static String text(newsdetails d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Launches the main screen the way a news push does, with Topic, Extra and message id extras.
     * The main screen must forward at once to newsdetails, carrying Extra as news_id. The id is
     * stored without its part after '%', so "0:1700000000000%abc" becomes "0:1700000000000", which
     * is checked in the read test.
     */
    private static newsdetails fromNotification(String newsId) {
        notifications_center.setContext(RuntimeEnvironment.getApplication());
        notifications_center.deleteAll();
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("Topic", "news").putExtra("Extra", newsId)
                .putExtra("google.message_id", "0:1700000000000%abc");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Intent intent = started(main, newsdetails.class);
        assertEquals(newsId, intent.getStringExtra("news_id"));
        return Robolectric.buildActivity(newsdetails.class, intent).setup().get();
    }

    @Test
    public void tappingNewsPageShowsItsDetails() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.newspager);
        // Waits for all four pages, because page 1 must exist before it is clicked.
        idleUntil(() -> pager.getAdapter().getCount() == 4);
        ((Adapter) pager.getAdapter()).getView(1).performClick();
        newsdetails details = open(main, newsdetails.class);
        assertEquals("صدور الحساب الختامي للسنة المالية 2023/2024", text(details, R.id.header));
        assertEquals("2024-11-12", text(details, R.id.date));
        assertEquals("أصدرت الوزارة الحساب الختامي متضمناً الإيرادات الفعلية والمصروفات.", text(details, R.id.details));
        ImageView picture = details.findViewById(R.id.newsPicture);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertNotNull(picture.getDrawable());
    }

    @Test
    public void newsNotificationLoadsTheNewsByIdAndMarksItRead() {
        newsdetails details = fromNotification("2305");
        // newsContent only becomes visible once the load by id has finished.
        idleUntil(() -> details.findViewById(R.id.newsContent).getVisibility() == View.VISIBLE);
        assertEquals("الوزارة تشارك في ملتقى المالية العامة", text(details, R.id.header));
        assertEquals("2024-09-30", text(details, R.id.date));
        assertNotNull(((ImageView) details.findViewById(R.id.newsPicture)).getDrawable());
        // Opening the details from the push has marked the stored notification as read.
        assertEquals("true", notifications_center.get("0:1700000000000").get("read"));
    }

    /**
     * Builds a node that differs between calls only in its picture name. NetOps is given a context
     * first because the download code runs with it.
     */
    private static news_node news(String picture) {
        NetOps.setContext(RuntimeEnvironment.getApplication());
        return new news_node("2301", "h", "2024-11-20T00:00:00", "d", "2024-11-20T10:15:00", picture);
    }

    @Test
    public void latestNewsArriveWhenTheLastPictureFailsAndAnEmptyListArrivesAtOnce() {
        List<ArrayList<news_node>> got = new ArrayList<>();
        // got::add records each delivered list in order, so got.size() counts deliveries.
        NetOps.setNewsListener(got::add);
        ArrayList<news_node> list = new ArrayList<>();
        // One node has no picture name and one names a picture that cannot be fetched.
        list.add(news(""));
        list.add(news("missing.jpg"));
        // Replaces the private static list that downloadNewsImage walks.
        ReflectionHelpers.setStaticField(NetOps.class, "news_nodes", list);
        ReflectionHelpers.callStaticMethod(NetOps.class, "downloadNewsImage");
        idleUntil(() -> got.size() == 1);
        // After the list is delivered, the node with the failing picture reports isNull() false.
        assertFalse(list.get(1).isNull());
        ReflectionHelpers.setStaticField(NetOps.class, "news_nodes", new ArrayList<news_node>());
        ReflectionHelpers.callStaticMethod(NetOps.class, "downloadNewsImage");
        // No idle runs between the call and this check, so an empty list is delivered
        // synchronously.
        assertEquals(2, got.size());
        assertTrue(got.get(1).isEmpty());
    }

    @Test
    public void newsAnswerThatFailsKeepsThePagesShown() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.newspager);
        idleUntil(() -> pager.getAdapter().getCount() == 4);
        // Feeds a non-JSON answer straight to the parser; the four pages already shown must stay.
        ReflectionHelpers.callStaticMethod(NetOps.class, "parseLatestNewsResponse",
                ReflectionHelpers.ClassParameter.from(String.class, "<html>"));
        assertEquals(4, pager.getAdapter().getCount());
    }

    @Test
    public void singleNewsArrivesWithoutPictureWhenItHasNoneOrItFails() {
        List<news_node> got = new ArrayList<>();
        NetOps.setSingleNewsListener(got::add);
        // One call for a node with no picture name and one for a picture that fails to download.
        for (String picture : new String[]{"", "missing.jpg"})
            ReflectionHelpers.callStaticMethod(NetOps.class, "downloadSingleNewsImage",
                    ReflectionHelpers.ClassParameter.from(news_node.class, news(picture)));
        idleUntil(() -> got.size() == 2);
        // Both deliveries report isNull() true, unlike the list case above.
        assertTrue(got.get(0).isNull() && got.get(1).isNull());
    }

    @Test
    public void unknownNewsIdShowsNoData() {
        // The id 9999 matches no news in the answer.
        newsdetails details = fromNotification("9999");
        idleUntil(() -> details.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        // The content stays hidden while the no-data view is shown.
        assertEquals(View.GONE, details.findViewById(R.id.newsContent).getVisibility());
    }
}
