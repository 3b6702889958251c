/*
 * Checks three screens that work without network. The strategic goals page swaps its button
 * container for a child view showing the chosen plan, and back brings the buttons back. The map
 * screen's fragment view is read as a TextView that lists its markers. The balance execution
 * history screen shows its title as the first child of the content view.
 */
package kw.gov.mof.mofservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kw.gov.mof.mofservices.BalanceExecutionRules.HistoryBalanceExecutionRules;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends TestSupport {
    @Test
    public void screensNoCodeOpensStartAndWork() {
        strategicGoalsPage goals = Robolectric.buildActivity(strategicGoalsPage.class).setup().get();
        View buttons = goals.findViewById(R.id.buttonsContainer);
        View children = goals.findViewById(R.id.childrenContainer);
        TextView title = children.findViewById(R.id.titleView);
        // Tapping the first plan hides the buttons and fills both the title and the text.
        goals.findViewById(R.id.first).performClick();
        assertEquals(View.GONE, buttons.getVisibility());
        assertEquals("الخطة الاستراتيجية الأولى", title.getText().toString());
        assertTrue(((TextView) children.findViewById(R.id.text)).getText().toString()
                .startsWith("تطوير نظم إعداد الميزانية العامة"));
        // Back returns to the buttons instead of finishing the screen.
        goals.onBackPressed();
        assertEquals(View.VISIBLE, buttons.getVisibility());
        // The same title view is reused for the second plan.
        goals.findViewById(R.id.second).performClick();
        assertEquals("الخطة الاستراتيجية الثانية", title.getText().toString());

        IntAgreements map = Robolectric.buildActivity(IntAgreements.class).setup().get();
        // Idles so the map's asynchronous callbacks run and add their markers.
        shadowOf(Looper.getMainLooper()).idle();
        String shown = ((TextView) ((SupportMapFragment) map.getSupportFragmentManager()
                .findFragmentById(R.id.map)).getView()).getText().toString();
        // The shown text doubles as the failure message.
        assertTrue(shown, shown.contains("Marker: ") && shown.contains("Marker in Sydney"));

        HistoryBalanceExecutionRules history = Robolectric.buildActivity(HistoryBalanceExecutionRules.class).setup().get();
        ViewGroup content = history.findViewById(android.R.id.content);
        assertEquals("الأرشيف", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
