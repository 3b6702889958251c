/*
 * Drives the budget execution rules screens under Robolectric, each test starting from a fresh
 * main screen and its rules button. Tests walk the classification tree down to one rule and its
 * legal bases, open the current and archived PDFs, and run the rules search. Along the way they
 * check rows, labels, visibilities and PDF page counts. open is used to reach the screen each
 * click leads to, idleUntil to wait out background loads, and pdfThenBack to check a shown PDF and
 * leave it.
 */
package kw.gov.mof.mofservices;

import static kw.gov.mof.mofservices.TestSupport.pdfThenBack;
import static kw.gov.mof.mofservices.TestSupport.idleUntil;
import static kw.gov.mof.mofservices.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kw.gov.mof.mofservices.BalanceExecutionRules.BalanceExecutionActivity;
import kw.gov.mof.mofservices.BalanceExecutionRules.BalanceExecutionRulesClassifications;
import kw.gov.mof.mofservices.BalanceExecutionRules.BudgetHistoricalPDFs;
import kw.gov.mof.mofservices.BalanceExecutionRules.BudgetRulesSearch;
import kw.gov.mof.mofservices.BalanceExecutionRules.ClassificationItems;
import kw.gov.mof.mofservices.BalanceExecutionRules.ItemsDetails;

/** Budget execution rules, from the main screen's rules button. */
@RunWith(RobolectricTestRunner.class)
public class BudgetRulesTest extends TestSupport {

    /**
     * Every test starts here: a new main screen, a click on its rules button, then a wait until
     * the year button is enabled, so the test can read and click it without racing the screen's
     * load.
     */
    private static BalanceExecutionActivity rulesScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rulesButton).performClick();
        BalanceExecutionActivity b = open(main, BalanceExecutionActivity.class);
        idleUntil(() -> b.findViewById(R.id.btnmain).isEnabled());
        return b;
    }

    /**
     * All four rules screens keep their rows in a view with id list, so one lookup serves each of
     * them.
     */
    private static List<String> rows(Activity a) {
        return TestSupport.rows(a.findViewById(R.id.list));
    }

    @Test
    public void publishedYearOpensItsBooksAndTheHistoryOpensAPastYear() {
        BalanceExecutionActivity b = rulesScreen();
        assertEquals("قواعد تنفيذ ميزانية السنة المالية 2024/2025", ((TextView) b.findViewById(R.id.btnmain)).getText().toString());
        // Both book buttons show a PDF over this screen; pdfThenBack checks its page count, 5 and
        // then 2, and goes back to the rules screen.
        b.findViewById(R.id.fullbookbtn).performClick();
        pdfThenBack(b, "5 pages");
        b.findViewById(R.id.mofredirectionbookbtn).performClick();
        pdfThenBack(b, "2 pages");

        // The archive entry is found by its visible text rather than an id, and the first match is
        // clicked.
        ArrayList<View> archive = new ArrayList<>();
        b.getWindow().getDecorView().findViewsWithText(archive, "الأرشيف", View.FIND_VIEWS_WITH_TEXT);
        archive.get(0).performClick();
        BudgetHistoricalPDFs h = open(b, BudgetHistoricalPDFs.class);
        // Past years are listed newest first, so tapping row 0 opens the 2023/2024 book.
        assertEquals(Arrays.asList("السنة المالية 2023/2024", "السنة المالية 2022/2023", "السنة المالية 2021/2022"), rows(h));
        tap(h, 0);
        pdfThenBack(h, "4 pages");
        b.onBackPressed();
        assertTrue(b.isFinishing());
    }

    @Test
    public void classificationTreeLeadsToARuleAndItsLegalBasePdf() {
        BalanceExecutionActivity b = rulesScreen();
        b.findViewById(R.id.btnmain).performClick();
        BalanceExecutionRulesClassifications roots = open(b, BalanceExecutionRulesClassifications.class);
        assertEquals(Arrays.asList("أحكام عامة", "الإيرادات", "المصروفات", "الحساب الختامي"), rows(roots));
        // Row 2 is the expenses root, which has child classifications and so opens another
        // classification screen rather than a list of rules.
        tap(roots, 2);
        BalanceExecutionRulesClassifications expenses = open(roots, BalanceExecutionRulesClassifications.class);
        assertEquals("المصروفات", ((TextView) expenses.findViewById(R.id.mainlabel)).getText().toString());
        // Search is hidden below the root level; only the roots screen offers the search button
        // used in the search test.
        assertEquals(View.GONE, expenses.findViewById(R.id.searchLayout).getVisibility());
        assertEquals(Arrays.asList("الباب الأول - المرتبات", "الباب الثاني - المستلزمات السلعية", "الباب الرابع - المشاريع الإنشائية"), rows(expenses));
        tap(expenses, 0);
        ClassificationItems rules = open(expenses, ClassificationItems.class);
        assertEquals("الباب الأول - المرتبات", ((TextView) rules.findViewById(R.id.mainlabel)).getText().toString());
        assertEquals(Arrays.asList("المادة رقم 5", "المادة رقم 6"), rows(rules));
        // Tapping a rule opens its details: the description text and a list of legal bases, each
        // of which opens a PDF.
        tap(rules, 0);
        ItemsDetails rule = open(rules, ItemsDetails.class);
        assertEquals("تصرف المرتبات من الاعتمادات المدرجة في الباب الأول.", ((TextView) rule.findViewById(R.id.itemDescription)).getText().toString());
        assertEquals(Arrays.asList("قانون ربط الميزانية العامة للسنة المالية 2024/2025", "قانون الخدمة المدنية"), rows(rule));
        tap(rule, 1);
        pdfThenBack(rule, "5 pages");
    }

    @Test
    public void rootWithoutChildrenOpensItsRulesAndLongLegalTitlesAreCut() {
        BalanceExecutionActivity b = rulesScreen();
        b.findViewById(R.id.btnmain).performClick();
        BalanceExecutionRulesClassifications roots = open(b, BalanceExecutionRulesClassifications.class);
        rows(roots);
        // Root 0 has no child classifications, so the tap goes straight to its rules screen.
        tap(roots, 0);
        ClassificationItems rules = open(roots, ClassificationItems.class);
        assertEquals(Arrays.asList("المادة رقم 1", "المادة رقم 2"), rows(rules));
        tap(rules, 0);
        ItemsDetails rule = open(rules, ItemsDetails.class);
        String title = "المرسوم بقانون في شأن قواعد إعداد الميزانيات العامة والرقابة على تنفيذها والحساب الختامي";
        // A legal title longer than 65 characters is shown as its first 65 followed by " ...",
        // while the shorter title in row 1 is shown whole.
        assertEquals(Arrays.asList(title.substring(0, 65) + " ...", "قانون ربط الميزانية العامة للسنة المالية 2024/2025"), rows(rule));
    }

    @Test
    public void searchListsMatchingRulesShowsNoDataForNoMatchAndIgnoresAnEmptySearch() {
        BalanceExecutionActivity b = rulesScreen();
        b.findViewById(R.id.btnmain).performClick();
        BalanceExecutionRulesClassifications roots = open(b, BalanceExecutionRulesClassifications.class);
        roots.findViewById(R.id.searchbutton).performClick();
        BudgetRulesSearch s = open(roots, BudgetRulesSearch.class);
        EditText words = s.findViewById(R.id.txtSearch);
        Button go = s.findViewById(R.id.btnSearch);
        View progress = s.findViewById(R.id.progress), nodata = s.findViewById(R.id.nodata);
        ListView list = s.findViewById(R.id.list);

        // With the search box empty the click starts nothing: the progress view stays gone and no
        // adapter is set.
        go.performClick();
        assertEquals(View.GONE, progress.getVisibility());
        assertNull(list.getAdapter());

        words.setText("الاعتمادات");
        go.performClick();
        idleUntil(() -> progress.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("المادة رقم 2", "المادة رقم 5", "المادة رقم 7"), rows(s));
        assertEquals(View.GONE, nodata.getVisibility());

        // The next search runs its background part here, before the main thread hears of it: the
        // rows shown stay those of the last search until then.
        List<Runnable> held = new ArrayList<>();
        // The search task's background work goes into held instead of running, so the test decides
        // when it runs.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        words.setText("غير موجود");
        go.performClick();
        held.get(0).run();
        // Three is the count from the earlier search, still shown while the new result waits to
        // reach the main thread.
        assertEquals(3, list.getAdapter().getCount());
        idleUntil(() -> progress.getVisibility() == View.GONE);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, nodata.getVisibility());
    }
}
