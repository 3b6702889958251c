/*
 * Robolectric tests of the main screen. After setup the screen must show its menu buttons and a
 * news pager in which every page carries a decoded picture. Returning from the notifications
 * screen must rebuild the pages with a new timer and cancel the old one. Both tests rely on
 * TestSupport: idleUntil pumps the main looper until the background news load lands, and timer and
 * cancelled read the screen's private Timer field and test it by scheduling a task on it.
 */
package kw.gov.mof.mofservices;

import static kw.gov.mof.mofservices.TestSupport.cancelled;
import static kw.gov.mof.mofservices.TestSupport.idleUntil;
import static kw.gov.mof.mofservices.TestSupport.started;
import static kw.gov.mof.mofservices.TestSupport.timer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Timer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends TestSupport {
    @Test
    public void startShowsMenuButtonsAndNewsPagesWithPictures() {
        // setup() runs create, start and resume, so the menu views exist right away; the news
        // pages arrive later, hence the wait below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout menu = main.findViewById(R.id.menu);
        assertNotNull(main.findViewById(R.id.template1));
        assertNotNull(main.findViewById(R.id.template7));
        // Checks both ends of the template id range plus the total child count of the menu layout.
        assertEquals(8, menu.getChildCount());
        ViewPager pager = main.findViewById(R.id.newspager);
        // The adapter stays empty until the news answer and its pictures arrive; idleUntil idles
        // and sleeps in a loop for up to 20 seconds.
        idleUntil(() -> pager.getAdapter().getCount() > 0);
        // The cast to the app's Adapter gives access to getView(position), which reaches each
        // page's view.
        Adapter pages = (Adapter) pager.getAdapter();
        assertEquals(4, pages.getCount());
        for (int i = 0; i < pages.getCount(); i++) {
            ImageView logo = pages.getView(i).findViewById(R.id.logo);
            // The cast also requires the logo's drawable to be a BitmapDrawable; any other
            // drawable type fails with ClassCastException.
            assertNotNull(((BitmapDrawable) logo.getDrawable()).getBitmap());
        }
    }

    @Test
    public void returningReplacesTheNewsPagesAndTimerAndDestroyStopsIt() {
        // The controller is kept so the screen can be destroyed at the end of the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The timer is only created once news has arrived, so the test waits for a non-null field.
        idleUntil(() -> timer(main) != null);
        Timer first = timer(main);
        main.findViewById(R.id.notfs_button).performClick();
        // Answers the bell's for-result request as if the notifications screen came back
        // cancelled, which makes the main screen reload the news.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Identity comparison: the test waits until a new Timer object has replaced the first one.
        idleUntil(() -> timer(main) != first);
        assertTrue(cancelled(first));
        Adapter pages = (Adapter) ((ViewPager) main.findViewById(R.id.newspager)).getAdapter();
        assertEquals(4, pages.getCount());
        // The bell's start is still queued, so clearing the queue makes started() below read the
        // news details intent.
        shadowOf(main).clearNextStartedActivities();
        pages.getView(1).performClick();
        assertEquals("صدور الحساب الختامي للسنة المالية 2023/2024", started(main, newsdetails.class).getStringExtra("header"));
        Timer second = timer(main);
        // The second timer is still live before destroy, so the assertion after destroy shows that
        // destroy is what cancels it.
        assertFalse(cancelled(second));
        controller.destroy();
        assertTrue(cancelled(second));
    }
}
