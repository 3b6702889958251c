package kw.gov.mof.mofservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: waits for the app's background work (Volley, AsyncTask) and follows the
 * screens it opens. The screens' timers (MainActivity's news, auctions' countdown) run until their
 * screen is destroyed, which most tests don't do, and would post into the next test's set-up, so
 * each test's are cancelled when it ends; so are the requests NetOps still has in flight, whose
 * answers would land in the next test's shared lists.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {
    private final List<Activity> screens = new ArrayList<>();
    private final Application.ActivityLifecycleCallbacks recorder = new Application.ActivityLifecycleCallbacks() {
        public void onActivityCreated(Activity a, Bundle state) {
            screens.add(a);
        }
        public void onActivityStarted(Activity a) { }
        public void onActivityResumed(Activity a) { }
        public void onActivityPaused(Activity a) { }
        public void onActivityStopped(Activity a) { }
        public void onActivitySaveInstanceState(Activity a, Bundle state) { }
        public void onActivityDestroyed(Activity a) { }
    };

    @Before
    public void recordMainScreens() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(recorder);
    }

    @After
    public void cancelTimers() throws Exception {
        for (Activity screen : screens)
            for (Field field : screen.getClass().getDeclaredFields())
                if (field.getType() == Timer.class) {
                    field.setAccessible(true);
                    if (field.get(screen) != null) ((Timer) field.get(screen)).cancel();
                }
    }

    @After
    public void cancelRequests() {
        RequestQueue queue = ReflectionHelpers.getStaticField(NetOps.class, "QUEUE");
        if (queue != null) queue.cancelAll(request -> true);
    }

    /** The screen's Timer field "timer". */
    public static Timer timer(Activity screen) {
        return ReflectionHelpers.getField(screen, "timer");
    }

    /** Whether the timer was cancelled: a cancelled Timer takes no more tasks. */
    public static boolean cancelled(Timer timer) {
        java.util.TimerTask probe = new java.util.TimerTask() { public void run() { } };
        try {
            timer.schedule(probe, 60000);
            probe.cancel();
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen that `from` started, checked to be of the expected class, not yet created. */
    public static Intent started(Activity from, Class<? extends Activity> expected) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Clicks a child of the main screen's drawer menu, as a user would; returns its label. */
    public static String clickDrawerChild(MainActivity main, int group, int child) {
        ExpandableListView menu = main.findViewById(R.id.menuitems);
        menu.expandGroup(group);
        menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
        return (String) menu.getExpandableListAdapter().getChild(group, child);
    }

    /** The texts of a list's rows, once it has some. */
    public static List<String> rows(ListView list) {
        idleUntil(() -> list.getChildCount() > 0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        return rows;
    }

    /** Taps a row of the screen's list, as a user would. */
    public static void tap(Activity screen, int row) {
        ((ListView) screen.findViewById(R.id.list)).getChildAt(row).performClick();
    }

    /** The page count the screen's PDF view shows ("" while it shows none). */
    public static String pages(Activity screen) {
        ViewGroup pdf = screen.findViewById(R.id.pdfView);
        return pdf.getVisibility() == View.VISIBLE && pdf.getChildCount() > 0
                ? ((TextView) pdf.getChildAt(0)).getText().toString() : "";
    }

    /** Waits for the PDF's page count, then checks that back closes the PDF and not the screen. */
    public static void pdfThenBack(Activity screen, String pages) {
        idleUntil(() -> !pages(screen).isEmpty());
        assertEquals(pages, pages(screen));
        screen.onBackPressed();
        assertEquals(View.GONE, screen.findViewById(R.id.pdfView).getVisibility());
        assertFalse(screen.isFinishing());
    }

    /** Opens the screen that `from` started, as the system would. */
    public static <T extends Activity> T open(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
    }
}
