/*
 * Checks FinancialDataActivity as reached from drawer group 1 and two main screen buttons: the
 * list of budget titles and its PDFs, the single-entry statement, and the monthly reports with
 * their heading, all from a main screen built before each test.
 */
package kw.gov.mof.mofservices;

import static kw.gov.mof.mofservices.TestSupport.pdfThenBack;
import static kw.gov.mof.mofservices.TestSupport.rows;
import static kw.gov.mof.mofservices.TestSupport.clickDrawerChild;
import static kw.gov.mof.mofservices.TestSupport.idleUntil;
import static kw.gov.mof.mofservices.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

/** FinancialDataActivity from drawer group 1 and the main buttons. */
@RunWith(RobolectricTestRunner.class)
public class FinancialDataTest extends TestSupport {
    private MainActivity main;

    @Before
    public void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void budgetListHoldsTheTitlesAndATapShowsThePdfThatBackClosesFirst() {
        clickDrawerChild(main, 1, 1);
        FinancialDataActivity f = open(main, FinancialDataActivity.class);
        ListView list = f.findViewById(R.id.list);
        assertEquals(Arrays.asList("الميزانية العامة للدولة 2024/2025", "الميزانية العامة للدولة 2023/2024"), rows(list));
        // Row 1 is the older budget; its PDF has 4 pages.
        list.getChildAt(1).performClick();
        pdfThenBack(f, "4 pages");
        // The PDF is closed by the first back; only a second back finishes the screen.
        f.onBackPressed();
        assertTrue(f.isFinishing());
    }

    @Test
    public void statementIsOneEntryAndMonthlyReportsTakeTheirHeadingFromTheData() {
        main.findViewById(R.id.template2).performClick();
        FinancialDataActivity f = open(main, FinancialDataActivity.class);
        assertEquals(Arrays.asList("بيان وزير المالية حول ميزانية 2024/2025"), rows(f.findViewById(R.id.list)));
        assertEquals("بيان وزير المالية", ((TextView) f.findViewById(R.id.titleView)).getText().toString());

        // The same main screen starts a second FinancialDataActivity, and open is called again to
        // take the new one.
        main.findViewById(R.id.monthlyButton).performClick();
        f = open(main, FinancialDataActivity.class);
        assertEquals(Arrays.asList("تقرير شهر أبريل 2024", "تقرير شهر مايو 2024", "تقرير شهر يونيو 2024"), rows(f.findViewById(R.id.list)));
        // The monthly heading names the fiscal year rather than a fixed screen title.
        assertEquals("التقارير الشهرية للسنة المالية 2024/2025", ((TextView) f.findViewById(R.id.titleView)).getText().toString());
    }
}
