/*
 * Checks that the settings switches persist and drive both the main menu and the push
 * subscriptions. The test turns off the even-indexed switches and the auctions topic, then returns
 * to the main screen and expects only the odd-indexed buttons. It then reopens settings to read
 * the states back. Finally it reads the subscribed topics from a fresh main screen's log.
 */
package kw.gov.mof.mofservices;

import static kw.gov.mof.mofservices.TestSupport.open;
import static kw.gov.mof.mofservices.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends TestSupport {
    /**
     * Parallel to BUTTONS: the switch at index i controls the menu button at the same index.
     */
    private static final int[] SWITCHES = {R.id.sw_final_balance, R.id.sw_minister_statement,
            R.id.sw_monthly_reports, R.id.sw_public_balance, R.id.sw_ministry_ads, R.id.sw_auctions,
            R.id.sw_budget_execution};
    private static final int[] BUTTONS = {R.id.template1, R.id.template2, R.id.template3,
            R.id.template4, R.id.template5, R.id.template6, R.id.template7};

    @Test
    public void switchesPersistAndMenuAndTopicsFollowThem() {
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.findViewById(R.id.template8).performClick();
        ActivityController<settingsActivity> settings =
                Robolectric.buildActivity(settingsActivity.class, started(main, settingsActivity.class)).setup();
        // Stops the main screen as if settings covered it; restart and resume later rebuild its
        // menu.
        mainController.pause().stop();
        // Clicks indices 0, 2, 4 and 6, turning those switches off; the later isChecked checks
        // show they started on.
        for (int i = 0; i < 7; i += 2) settings.get().findViewById(SWITCHES[i]).performClick();
        settings.get().findViewById(R.id.auctions).performClick();
        settings.get().onBackPressed();
        settings.pause().stop().destroy();
        mainController.restart().resume();
        // Hidden buttons are removed from the layout, so findViewById returns null for even
        // indices.
        for (int i = 0; i < 7; i++) assertEquals(i % 2 == 1, main.findViewById(BUTTONS[i]) != null);

        main.findViewById(R.id.template8).performClick();
        settingsActivity again = open(main, settingsActivity.class);
        for (int i = 0; i < 7; i++) assertEquals(i % 2 == 1, ((Switch) again.findViewById(SWITCHES[i])).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.auctions)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.news)).isChecked());

        // Clears the log so only the new main screen's subscription messages are read.
        ShadowLog.clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        List<String> logs = ShadowLog.getLogsForTag("FirebaseMessaging").stream()
                .map(log -> log.msg).collect(Collectors.toList());
        assertTrue(logs.contains("subscribeToTopic: all"));
        assertTrue(logs.contains("subscribeToTopic: news"));
        // With auctions off, that topic is not subscribed, while all and news still are.
        assertFalse(logs.contains("subscribeToTopic: auctions"));
    }
}
