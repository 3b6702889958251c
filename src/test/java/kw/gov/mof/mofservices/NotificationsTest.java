/*
 * Covers notifications_center, the store behind the bell. Pushes enter through callListener or
 * MyFirebaseMessagingService. They are persisted in the "notifications" shared preferences under
 * "data", counted as unread, listed by notificationsPage and opened on the screen their Topic
 * names. The @Before points the center at the application and wipes it, so each test starts from
 * an empty store. receive feeds raw key/value pairs the way a push payload would. Other tests
 * check the posted system notification, deletion through confirmation dialogs, id parsing, the
 * rules for storing each topic, reload from preferences, and JsonToMap's handling of nested JSON.
 */
package kw.gov.mof.mofservices;

import static kw.gov.mof.mofservices.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends TestSupport {
    /**
     * The one application context used by the center, the preferences and the notification
     * manager.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by bell() so a test can later check the main screen's badge.
     */
    private MainActivity main;

    @Before
    public void emptyCenter() {
        notifications_center.setContext(app);
        notifications_center.deleteAll();
    }

    /**
     * data must hold an even number of strings, read as key, value pairs, e.g. "Topic","news" puts
     * Topic=news.
     */
    private static void receive(String id, String... data) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < data.length; i += 2) map.put(data[i], data[i + 1]);
        notifications_center.callListener(map, id);
    }

    /**
     * Builds a fresh main screen, taps the bell and returns the for-result request without
     * creating the page.
     */
    private ShadowActivity.IntentForResult bell() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.notfs_button).performClick();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /**
     * Idles first so the ListView has laid out its rows before a child is read.
     */
    private static String row(ListView list, int i, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    /**
     * Linear search on each row map's "type" key, so callers only ask for types they inserted. A
     * null type matches a row with no type key, such as the weather push.
     */
    private static int pos(ListView list, String type) {
        for (int i = 0; ; i++)
            if (Objects.equals(type, ((Map<?, ?>) list.getAdapter().getItem(i)).get("type"))) return i;
    }

    /**
     * Presses the positive button of the newest dialog and idles so the deletion takes effect.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bellListsNotificationsOpensThemAndReturnRefreshesBadge() {
        // Three pushes with distinct topics, none read yet.
        receive("0:1700000000001", "Topic", "news", "Title", "خبر جديد", "Extra", "2301");
        receive("0:1700000000002", "Topic", "auctions", "Title", "مزاد جديد", "Extra", "https://x/a.pdf");
        receive("0:1700000000003", "Topic", "all", "ExtraBody", "نص الإشعار");
        ShadowActivity.IntentForResult request = bell();
        // The badge shows all three as unread once the main screen is set up.
        assertEquals("3", ((TextView) main.findViewById(R.id.notfs_n)).getText().toString());
        assertEquals(100, request.requestCode);
        notificationsPage page = Robolectric.buildActivity(notificationsPage.class, request.intent).setup().get();
        ListView list = page.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("نص الإشعار", row(list, pos(list, "all"), R.id.notificationBody));
        assertEquals("مزاد جديد", row(list, pos(list, "auctions"), R.id.notificationTitle));
        // Opening the list already leaves only 2 of 3 unread; the two clicks below read the rest,
        // giving 0.
        assertEquals(2, notifications_center.getUnreadCount());
        shadowOf(list).performItemClick(pos(list, "auctions"));
        Intent auction = started(page, auctions.class);
        assertEquals("https://x/a.pdf", auction.getStringExtra("auction_url"));
        // notId carries the stored id so the auctions screen can mark it read.
        assertEquals("0:1700000000002", auction.getStringExtra("notId"));
        shadowOf(list).performItemClick(pos(list, "news"));
        assertEquals("2301", started(page, newsdetails.class).getStringExtra("news_id"));
        assertEquals(0, notifications_center.getUnreadCount());
        // Returning cancelled makes the main screen recount, and the badge hides at zero unread.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, main.findViewById(R.id.notfs_n).getVisibility());
    }

    @Test
    public void deleteOneThenAll() {
        receive("0:1700000000001", "Topic", "auctions", "Title", "مزاد", "Extra", "https://x/a.pdf");
        // A topic with no title keeps only id and read (see centerRules), so pos(list, null) finds
        // it.
        receive("0:1700000000002", "Topic", "weather");
        notificationsPage page = Robolectric.buildActivity(notificationsPage.class, bell().intent).setup().get();
        ListView list = page.findViewById(R.id.list);
        int weather = pos(list, null);
        // The long-click listener is called directly because it needs the row view; confirm() then
        // answers the delete dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(weather), weather, 0);
        confirm();
        assertEquals(1, list.getAdapter().getCount());
        // The entry is gone from the store as well as from the list.
        assertNull(notifications_center.get("0:1700000000002"));
        page.findViewById(R.id.deleteAllBtn).performClick();
        confirm();
        assertTrue(notifications_center.getAll().isEmpty());
        assertEquals(View.VISIBLE, page.findViewById(R.id.nodata).getVisibility());
        // Delete-all empties the store, shows the no-data view and disables its own button.
        assertFalse(page.findViewById(R.id.deleteAllBtn).isEnabled());
    }

    @Test
    public void pushIsStoredCountedAndPostedOnItsChannel() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Sends the message through the service as a real push would; the "%abc" suffix is dropped
        // from the stored id.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(
                Map.of("Topic", "auctions", "Title", "مزاد", "Extra", "https://x/a.pdf"),
                "0:1700000000009%abc", "/topics/auctions", new RemoteMessage.Notification("مزاد جديد")));
        // Idles so the badge update posted to the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://x/a.pdf", notifications_center.get("0:1700000000009").get("extra"));
        TextView badge = main.findViewById(R.id.notfs_n);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        // Auctions pushes are posted on channel "2", with the topic's title and the notification
        // body as text.
        assertEquals("2", posted.get(0).getChannelId());
        assertEquals("مزادات", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("مزاد جديد", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void notificationOfALaterPushOpensWithItsId() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // After two news pushes, the first notification in the manager's list opens with the
        // second push's id.
        for (String id : new String[]{"0:1700000000001%a", "0:1700000000002%b"})
            service.onMessageReceived(new RemoteMessage(Map.of("Topic", "news", "Title", "t", "Extra", "2301"),
                    id, "/topics/news", new RemoteMessage.Notification("n")));
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // getSavedIntent reads the Intent wrapped inside the notification's PendingIntent.
        assertEquals("0:1700000000002", shadowOf(posted.contentIntent).getSavedIntent().getStringExtra("id"));
    }

    @Test
    public void topicExtraOpensItsScreenWhichReadsIt() {
        // This launch has no Extra, and the screen forwards it as the string "null".
        Intent launch = new Intent(app, MainActivity.class).putExtra("Topic", "auctions")
                .putExtra("Title", "مزاد").putExtra("google.message_id", "0:1700000000007%x");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        Intent auction = started(controller.get(), auctions.class);
        assertEquals("null", auction.getStringExtra("auction_url"));
        assertEquals("0:1700000000007", auction.getStringExtra("notId"));
        TextView badge = controller.get().findViewById(R.id.notfs_n);
        // The launch itself stores the push and counts it as one unread.
        assertEquals("1", badge.getText().toString());
        auctions screen = Robolectric.buildActivity(auctions.class, auction).setup().get();
        // The auctions screen reads the notId item once its progress view is gone.
        TestSupport.idleUntil(() -> screen.findViewById(R.id.progress).getVisibility() == View.GONE);
        // Pause and resume make the main screen recount, so the badge hides.
        controller.pause().resume();
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals("true", notifications_center.get("0:1700000000007").get("read"));
        // A push with Topic "all" opens the notifications page.
        launch = new Intent(app, MainActivity.class).putExtra("Topic", "all");
        started(Robolectric.buildActivity(MainActivity.class, launch).setup().get(), notificationsPage.class);
    }

    @Test
    public void centerRules() {
        long before = System.currentTimeMillis();
        // A null id falls back to the current time in milliseconds, as a string.
        long now = Long.parseLong(notifications_center.parseId(null));
        assertTrue(now >= before && now <= System.currentTimeMillis());
        assertTrue(Long.parseLong(notifications_center.parseId("")) >= before);
        // Everything from '%' on is dropped; an id without '%' comes back unchanged.
        assertEquals("0:123", notifications_center.parseId("0:123%abc"));
        assertEquals("0:124", notifications_center.parseId("0:124"));

        // A push without Topic is not stored at all.
        receive("0", "Title", "no topic");
        assertTrue(notifications_center.getAll().isEmpty());
        receive("1", "Topic", "news", "Title", "t", "Extra", "2301");
        receive("2", "Topic", "auctions", "Title", "t", "Extra", "u");
        receive("3", "Topic", "all", "ExtraBody", "b");
        receive("4", "Topic", "weather", "Title", "t");
        assertEquals("news", notifications_center.get("1").get("type"));
        assertEquals("2301", notifications_center.get("1").get("extra"));
        assertEquals("auctions", notifications_center.get("2").get("type"));
        // An "all" entry without Title gets a default title, and ExtraBody becomes its body.
        assertEquals("إشعار عام", notifications_center.get("3").get("title"));
        assertEquals("b", notifications_center.get("3").get("body"));
        // An unknown topic stores only id and read.
        assertEquals(Set.of("id", "read"), notifications_center.get("4").keySet());
        assertEquals(4, notifications_center.getUnreadCount());
        // setAllTypeRead marks only the "all" entries as read, so 4 unread becomes 3.
        notifications_center.setAllTypeRead();
        assertEquals("true", notifications_center.get("3").get("read"));
        assertEquals(3, notifications_center.getUnreadCount());
        notifications_center.setRead("2");
        assertEquals(2, notifications_center.getUnreadCount());

        // Snapshots the persisted string, wipes the center, writes the snapshot back, then
        // setContext reloads from preferences; 4 entries and 2 unread return, so read flags and
        // extras are persisted.
        SharedPreferences prefs = app.getSharedPreferences("notifications", Context.MODE_PRIVATE);
        String stored = prefs.getString("data", "");
        notifications_center.deleteAll();
        assertEquals(0, notifications_center.getUnreadCount());
        prefs.edit().putString("data", stored).commit();
        notifications_center.setContext(app);
        assertEquals(4, notifications_center.getAll().size());
        assertEquals(2, notifications_center.getUnreadCount());
        assertEquals("u", notifications_center.get("2").get("extra"));
    }

    @Test
    public void jsonToMapConvertsNestedObjectsAndArrays() throws Exception {
        // The JSON null must come back as a present key with a null value, and numbers must come
        // back as Integer.
        Map<String, Object> map = JsonToMap.jsonToMap(
                new JSONObject("{\"a\":{\"b\":[1,{\"c\":\"d\"},[2]]},\"n\":null}"));
        ArrayList<?> b = (ArrayList<?>) ((HashMap<?, ?>) map.get("a")).get("b");
        assertEquals(1, b.get(0));
        assertEquals("d", ((HashMap<?, ?>) b.get(1)).get("c"));
        assertEquals(2, ((ArrayList<?>) b.get(2)).get(0));
        assertTrue(map.containsKey("n"));
        assertNull(map.get("n"));
    }
}
