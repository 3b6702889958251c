/*
 * Checks the decision, report and circular lists that open from drawer group 2 and the reports
 * button, each test starting from a main screen built fresh in start. A CategoryActivity lists
 * categories or, for some drawer entries, documents. Tapping a category opens either a nested
 * CategoryActivity or a CategoryChildrenActivity with its entries, and tapping an entry shows its
 * PDF. The local rows helper reads row texts or the category id tag each row carries, so tests
 * check both what is shown and which ids the bundled data produced.
 */
package kw.gov.mof.mofservices;

import static kw.gov.mof.mofservices.TestSupport.clickDrawerChild;
import static kw.gov.mof.mofservices.TestSupport.idleUntil;
import static kw.gov.mof.mofservices.TestSupport.open;
import static kw.gov.mof.mofservices.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Decisions and reports (drawer group 2, reports button). */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends TestSupport {
    private MainActivity main;

    @Before
    public void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Clicks the given child of drawer group 2 and returns the category screen it leads to.
     */
    private CategoryActivity drawer(int child) {
        clickDrawerChild(main, 2, child);
        return open(main, CategoryActivity.class);
    }

    /** Row texts, or the category ids the rows carry when byId. */
    private static List<String> rows(Activity a, boolean byId) {
        ListView list = a.findViewById(R.id.list);
        // Waits for at least one row, so it suits only lists that end up with rows; the empty case
        // is checked through the no-data view instead.
        idleUntil(() -> list.getChildCount() > 0);
        List<String> r = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            r.add(byId ? (String) list.getChildAt(i).getTag(R.id.category_id) : ((TextView) list.getChildAt(i)).getText().toString());
        return r;
    }

    /**
     * After pdfThenBack, one more back must finish the screen itself.
     */
    private static void pdfThenBackAndLeave(Activity a, String pages) {
        TestSupport.pdfThenBack(a, pages);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.titleView)).getText().toString();
    }

    @Test
    public void reportsOpenACategorysEntriesAndAnEntrysPdf() {
        main.findViewById(R.id.reportsButton).performClick();
        CategoryActivity reports = open(main, CategoryActivity.class);
        assertEquals("دراسات وتقارير", title(reports));
        assertEquals(Arrays.asList("التقارير المالية", "الدراسات الاقتصادية"), rows(reports, false));
        tap(reports, 0);
        CategoryChildrenActivity entries = open(reports, CategoryChildrenActivity.class);
        assertEquals("التقارير المالية", title(entries));
        assertEquals(Arrays.asList("تقرير متابعة تنفيذ الميزانية للربع الأول"), rows(entries, false));
        tap(entries, 0);
        pdfThenBackAndLeave(entries, "2 pages");
    }

    @Test
    public void decisionsAndCircularBooksListTheirEntriesDirectly() {
        // Decisions list documents directly: tapping row 2 shows a PDF in the same screen instead
        // of opening another one.
        CategoryActivity decisions = drawer(2);
        assertEquals(Arrays.asList("قرار وزاري رقم 12 لسنة 2024 بشأن تحصيل الرسوم", "قرار وزاري رقم 27 لسنة 2024 بشأن ضوابط الصرف",
            "قرار وزاري رقم 35 لسنة 2024 بشأن لجنة المزايدات"), rows(decisions, false));
        tap(decisions, 2);
        pdfThenBackAndLeave(decisions, "3 pages");
        assertEquals(Arrays.asList("كتاب دوري رقم 3 لسنة 2024 بشأن إقفال الحسابات", "كتاب دوري رقم 5 لسنة 2024 بشأن تقديرات الميزانية"),
            rows(drawer(4), false));
    }

    @Test
    public void rawListsFollowTheBundledFilesAndTwoIdsOpenSubLists() {
        // Drawer children 0, 1, 3 and 5 list categories, and their ids are compared rather than
        // their texts.
        assertEquals(Arrays.asList("1101", "1102", "1103"), rows(drawer(0), true));
        assertEquals(Arrays.asList("2101", "2102"), rows(drawer(1), true));
        CategoryActivity circulars = drawer(3);
        assertEquals(Arrays.asList("36101", "36102", "36103"), rows(circulars, true));
        CategoryActivity guides = drawer(5);
        assertEquals(Arrays.asList("102101", "102102"), rows(guides, true));

        tap(circulars, 0);
        CategoryActivity purchase = open(circulars, CategoryActivity.class);
        assertEquals("تعاميم في مجال التخزين ونظم الشراء", title(purchase));
        // Sub-category ids extend the parent id by one digit, so 36101 leads to 361011 and 361012.
        assertEquals(Arrays.asList("361011", "361012"), rows(purchase, true));
        tap(purchase, 0);
        // The entries screen is checked only through the intent that starts it, with the category
        // id and title as extras.
        Intent entries = started(purchase, CategoryChildrenActivity.class);
        assertEquals("361011", entries.getStringExtra("category_id"));
        assertEquals("تعاميم التخزين", entries.getStringExtra("title"));

        tap(guides, 0);
        assertEquals(Arrays.asList("1021011", "1021012"), rows(open(guides, CategoryActivity.class), true));
    }

    @Test
    public void categoryWithoutEntriesShowsNoData() {
        CategoryActivity laws = drawer(0);
        rows(laws, true);
        // Row 2 of the laws list, id 1103, has no entries: the progress view goes away, no-data
        // shows and no adapter is set.
        tap(laws, 2);
        CategoryChildrenActivity none = open(laws, CategoryChildrenActivity.class);
        idleUntil(() -> none.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, none.findViewById(R.id.nodata).getVisibility());
        assertNull(((ListView) none.findViewById(R.id.list)).getAdapter());
    }
}
