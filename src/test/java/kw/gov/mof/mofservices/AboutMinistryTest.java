/*
 * Drives MainActivity's drawer under Robolectric into each about-the-ministry screen and checks
 * the texts, leader cards and PDF they show, and also tests NetOps' leader and mission loading on
 * its own. Every test starts from a fresh MainActivity built in start, after the cached mission
 * statement and both leader lists are cleared. Screens opened from the drawer or from a card are
 * reached with open, which gives the screen of the given class started from its parent. Background
 * work is awaited with idleUntil, which waits until its condition holds.
 */
package kw.gov.mof.mofservices;

import static kw.gov.mof.mofservices.TestSupport.clickDrawerChild;
import static kw.gov.mof.mofservices.TestSupport.idleUntil;
import static kw.gov.mof.mofservices.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import kw.gov.mof.mofservices.Nodes.leader;

/** The about-the-ministry screens of drawer group 0. */
@RunWith(RobolectricTestRunner.class)
public class AboutMinistryTest extends TestSupport {
    private MainActivity main;

    /**
     * The mission statement and the leader lists are static, so values left by an earlier test
     * would survive into this one; they are cleared before setup, because setup runs onCreate and
     * starts the downloads the tests wait for.
     */
    @Before
    public void start() {
        MainActivity.missionAndStrategy = null;
        ReflectionHelpers.setStaticField(NetOps.class, "leaders", null);
        ReflectionHelpers.setStaticField(NetOps.class, "leaders_en", null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Clicks child number child of drawer group 0 on the main screen, so drawer(5) opens the sixth
     * entry of that group.
     */
    private void drawer(int child) {
        clickDrawerChild(main, 0, child);
    }

    /**
     * Reads the text of the TextView with this id anywhere under v; a view with that id but of
     * another type makes the cast throw ClassCastException.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void summaryShowsTheMinistrysSummary() {
        // findViewsWithText matches every view whose text contains the sentence, so a size of
        // exactly 1 means the summary appears once and nowhere else.
        drawer(0);
        aboutMinistrySummary s = open(main, aboutMinistrySummary.class);
        ArrayList<View> found = new ArrayList<>();
        s.getWindow().getDecorView().findViewsWithText(found, "وزارة المالية هي الجهة المسؤولة عن إعداد الميزانية", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void visionMessageValuesAndGoalsShowTheDownloadedMissionStatement() {
        // MainActivity's own download fills missionAndStrategy, so the four screens are compared
        // only once it is in.
        idleUntil(() -> MainActivity.missionAndStrategy != null);
        String[][] want = {
            {"رؤية الوزارة", "الريادة في إدارة المال العام بكفاءة وشفافية."},
            {"رسالة الوزارة", "إدارة المالية العامة وتنمية مواردها وترشيد إنفاقها."},
            {"القيم المؤسسية", "الشفافية\r\nالنزاهة\r\nالتميز\r\nالعمل بروح الفريق\r\n"},
            {"الأهداف الإستراتيجية", "تحقيق الاستدامة المالية\r\nتنويع مصادر الإيرادات\r\nرفع كفاءة الإنفاق العام\r\n"}};
        // Drawer children 1 to 4 map to rows 0 to 3 of want in that order; each opens
        // aboutMinistryChildren with its own title and text, and the \r\n breaks are compared as
        // the service sends them.
        for (int c = 1; c <= 4; c++) {
            drawer(c);
            View a = open(main, aboutMinistryChildren.class).getWindow().getDecorView();
            assertEquals(want[c - 1][0], text(a, R.id.childTitle));
            assertEquals(want[c - 1][1], text(a, R.id.childText));
        }
    }

    /**
     * The ScrollView holds one LinearLayout whose children are the cards, and the method waits
     * until there are exactly count of them; only the last card's logo is checked, which under the
     * rule below also covers the earlier cards.
     */
    private static LinearLayout cards(ministryLeaders screen, int count) {
        LinearLayout cards = (LinearLayout) ((ScrollView) screen.findViewById(R.id.list)).getChildAt(0);
        idleUntil(() -> cards.getChildCount() == count);
        // the list arrives once every picture is in
        assertNotNull(((ImageView) cards.getChildAt(count - 1).findViewById(R.id.logo)).getDrawable());
        return cards;
    }

    /**
     * Child 5 opens the Arabic list; the second card opens leaderDetails for that leader under the
     * Arabic heading, and the English list reached from the menu button gives the fifth leader's
     * English name under Executive Management.
     */
    @Test
    public void leadersListOpensALeaderAndTheEnglishList() {
        drawer(5);
        ministryLeaders ar = open(main, ministryLeaders.class);
        LinearLayout cards = cards(ar, 5);
        assertEquals("د. سالم عبدالعزيز المنصور", text(cards.getChildAt(0), R.id.leaderName));
        cards.getChildAt(1).performClick();
        View one = open(ar, leaderDetails.class).getWindow().getDecorView();
        assertEquals("أ. فهد يوسف الصالح", text(one, R.id.leaderName));
        assertEquals("وكيل وزارة المالية", text(one, R.id.leaderTitle));
        assertEquals("ماجستير في المحاسبة.\n\nالإشراف على قطاعات الوزارة.", text(one, R.id.leaderDetails));
        assertEquals("الإدارة التنفيذية", text(one, R.id.titleView));
        assertNotNull(((ImageView) one.findViewById(R.id.leaderPicture)).getDrawable());

        // On the Arabic list menu_icon opens the English one; on the English list the same button
        // only finishes back to the Arabic one.
        ar.findViewById(R.id.menu_icon).performClick();
        ministryLeaders_en en = open(ar, ministryLeaders_en.class);
        cards = cards(en, 5);
        assertEquals("Dr. Salem Abdulaziz Al-Mansour", text(cards.getChildAt(0), R.id.leaderName));
        cards.getChildAt(4).performClick();
        one = open(en, leaderDetails.class).getWindow().getDecorView();
        assertEquals("Ms. Hessa Mohammed Al-Salem", text(one, R.id.leaderName));
        assertEquals("Executive Management", text(one, R.id.titleView));
    }

    /**
     * The launch download is awaited first so it cannot overwrite this result later; the second
     * task loads none.json, which this test expects to fail, and the failure must still set
     * missionAndStrategy with an empty Mission.
     */
    @Test
    public void failedMissionDownloadGivesTheDefaults() {
        idleUntil(() -> MainActivity.missionAndStrategy != null);
        MainActivity.missionAndStrategy = null;
        new NetOps.MissionLoaderTask().execute(System.getProperty("services.url") + "/mobiledata/none.json");
        idleUntil(() -> MainActivity.missionAndStrategy != null);
        assertEquals("", MainActivity.missionAndStrategy.Mission);
    }

    /**
     * Each static list, Arabic and English, gets two leaders: the first with an image URL expected
     * to fail, the second with an empty URL. The listener must still hear both lists, and the
     * failed leader still holds a non-null image.
     */
    @Test
    public void leadersArriveWhenTheLastImagesFailOrAreMissing() {
        List<ArrayList<leader>> got = new ArrayList<>();
        NetOps.setLeadersDataListener(got::add);
        for (String field : new String[]{"leaders", "leaders_en"}) {
            ArrayList<leader> list = new ArrayList<>();
            for (String image : new String[]{System.getProperty("services.url") + "/mobiledata/leaders/none.jpg", ""})
                list.add(new leader("n", "t", "b", "r", image));
            ReflectionHelpers.setStaticField(NetOps.class, field, list);
        }
        NetOps.downloadLeadersImage();
        NetOps.downloadLeadersEnImage();
        idleUntil(() -> got.size() == 2);
        assertNotNull(got.get(0).get(0).getImage());
        assertNotNull(got.get(1).get(0).getImage());
        // Resets the two-entry lists so they do not stay in NetOps' static state for whatever runs
        // next.
        ReflectionHelpers.setStaticField(NetOps.class, "leaders", null);
        ReflectionHelpers.setStaticField(NetOps.class, "leaders_en", null);
    }

    /**
     * Two getLeadersData calls in a row must deliver nothing until the looper runs and then
     * exactly one list, with all five leaders carrying images, rather than one delivery per call.
     */
    @Test
    public void leadersAskedForAgainWhileLoadingArriveOnceComplete() {
        List<ArrayList<leader>> got = new ArrayList<>();
        NetOps.setLeadersDataListener(got::add);
        NetOps.getLeadersData();
        NetOps.getLeadersData();
        assertTrue(got.isEmpty());
        idleUntil(() -> got.size() == 1);
        assertEquals(5, got.get(0).size());
        for (leader one : got.get(0)) assertNotNull(one.getImage());
    }

    /**
     * Child 6 opens WebViewer with the organisation chart heading; in this setup the PDFView's
     * first child is a TextView that reports the page count, so "2 pages" means the chart's PDF
     * has loaded.
     */
    @Test
    public void organisationChartOpensAsPdf() {
        drawer(6);
        WebViewer w = open(main, WebViewer.class);
        assertEquals("الهيكل التنظيمي", text(w.getWindow().getDecorView(), R.id.titleView));
        PDFView pdf = w.findViewById(R.id.pdfView);
        idleUntil(() -> pdf.getChildCount() > 0);
        assertEquals("2 pages", ((TextView) pdf.getChildAt(0)).getText().toString());
    }
}
