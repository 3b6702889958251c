package kw.gov.mof.mofservices;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class should be API to the backend storage for notifications, it should be called whenever a new notification is received/read
 * Data are stored in key-value pair in the format: [message_id][content] -> [value]
 * Supported contents:
 * - @param: id : Accepts both string & number, it should be unique across app users
 * - @param: read : String ("true", "false")
 * - @param: type: String ("all", "news", "auctions")
 * - @param: title
 * - @param: body
 * - @param: extra : the content associated with body
 */
public class notifications_center {

    /**
     * Keyed by notification id. The read value is the string "true" or "false", never a boolean,
     * because getUnreadCount compares it with equals("false").
     */
    private static Map<String, HashMap<String, Object>> notifications;
    private static onReceiveListener listener = null;
    private static Context context;
    private static SharedPreferences preferences;

    static {
        notifications_center.notifications = new HashMap<>();
    }

    /**
     * This method is required, and it should be called before any operation on class's APIs.
     * @param context
     */
    public static void setContext(Context context) {

        notifications_center.context = context;

        notifications_center.preferences = context.getSharedPreferences("notifications", Context.MODE_PRIVATE);

        // Loads from preferences only on the first call. Later calls keep the in-memory map, which
        // may already hold newer entries than the stored copy.
        if (notifications_center.notifications.isEmpty()) {

            String data = preferences.getString("data", "");

            if (!data.isEmpty())
                try {

                    JSONObject jsonObject = new JSONObject(data);

                    Iterator<String> iter = jsonObject.keys();
                    while (iter.hasNext()) {

                        String key = iter.next();

                        HashMap<String, Object> value = (HashMap<String, Object>) JsonToMap.jsonToMap(jsonObject.getJSONObject(key));
                        notifications.put(key, value);
                    }

                } catch (JSONException e) {

                    // On malformed JSON, entries read before the failure stay in the map and the
                    // rest are dropped.
                    e.printStackTrace();
                }
        }

    }

    /**
     * This method should return the unread notifications only.
     * @return number of unread notifications
     */
    public static int getUnreadCount() {

        if (notifications.size() == 0)
            return 0;

        int count = 0;

        for (String id : notifications.keySet()) {
            // Only entries whose read value is exactly "false" are counted.
            if (notifications.get(id).get("read").equals("false"))
                ++count;
        }

        return count;
    }

    /**
     * This method can be used to get an item from the center based on a specific id
     * @param id
     * @return HashMap<String, Object> of the searched item
     */
    public static HashMap<String, Object> get(String id) {

        // Returns the live map, so caller changes are not persisted until the next store call.
        if (notifications.containsKey(id))
            return notifications.get(id);

        return null;
    }

    /**
     * This method can be used to get all the notifications items
     * @return ArrayList<HashMap<String, Object> which contains all notifications
     */
    public static ArrayList<HashMap<String, Object>> getAll() {

        // The list is new, but the maps inside are the same objects the center holds.
        return new ArrayList<>(notifications.values());
    }

    /**
     * This method can be used to reset the whole notifications data
     */
    public static void deleteAll() {

        notifications.clear();
        store();
    }

    /**
     * This method can be used to delete only one notification from the list
     * @param id
     */
    public static void delete(String id) {

        if (notifications.containsKey(id)) {
            notifications.remove(id);
            store();
        }
    }

    /**
     * This method can be used to set the read status of a specific item to true
     * @param id
     */
    public static void setRead(String id) {

        if (notifications.containsKey(id)) {

            // Marks the entry and persists right away. Unknown ids change nothing and write
            // nothing.
            notifications.get(id).put("read", "true");
            store();
        }
    }

    /**
     * This method can be used to set the read status of all `all` type of notifications to True
     */
    public static void setAllTypeRead() {

        for (String id : notifications.keySet()) {

            HashMap<String, Object> notification = notifications.get(id);
            // Only entries of type "all" are marked; "news" and "auctions" entries keep their
            // state.
            if ("all".equals(notification.get("type")))
                notification.put("read", "true");
        }
        store();
    }

    /**
     * This onReceive listener can be used to pass a callback function which will be called whenever a new message is arrived & parsed
     */
    public interface onReceiveListener {
        void onReceive();
    }
    public static void setListener(onReceiveListener listener) {

        notifications_center.listener = listener;
    }

    /**
     * Persists the notifications map to the shared preferences as JSON
     */
    private static void store() {

        // Without setContext nothing is written, and changes stay in memory only.
        if (context == null)
            return;

        if (preferences == null)
            preferences = context.getSharedPreferences("notifications", Context.MODE_PRIVATE);

        // Rewrites the whole map on every change. apply writes asynchronously.
        preferences.edit().putString("data", new JSONObject(notifications).toString()).apply();
    }

    /**
     * Builds the id from the part of the message id before '%' (the whole id when it has none), or
     * from the current time when there is no message id
     */
    public static String parseId(String oldId) {

        // A null or empty message id falls back to the current time in milliseconds since the
        // epoch, as a decimal string.
        if (oldId == null || oldId.isEmpty())
            return String.valueOf(new Date().getTime());
        else if (oldId.indexOf("%") < 0)
            return oldId;
        else
            return oldId.substring(0, oldId.indexOf("%"));
    }

    public static boolean isListenerNull() {

        return listener == null;
    }

    /**
     * @param messageData the data map of the received message
     * @param id : as id paramater can't be fetched from the map data, it should be generated manually
     */
    public static void callListener(Map<String, String> messageData, String id) {

        // Messages without Topic are ignored entirely: nothing is stored and the listener is not
        // called.
        if (!messageData.containsKey("Topic"))
            return;

        String Topic = messageData.get("Topic");
        HashMap<String, Object> notification = new HashMap<>();
        notification.put("id", id);
        notification.put("read", "false");


        // An unrecognised Topic still stores an entry holding only id and read.
        switch (Topic) {
            case "news":

                notification.put("type", "news");
                notification.put("title", messageData.get("Title"));
                notification.put("body", "");
                notification.put("extra", messageData.get("Extra"));
                break;

            case "auctions":

                notification.put("type", "auctions");
                notification.put("title", messageData.get("Title"));
                notification.put("body", "");
                notification.put("extra", messageData.get("Extra"));
                break;

            case "all":

                // "all" messages use a fixed title and carry their text in body, with no extra.
                notification.put("type", "all");
                notification.put("title", "إشعار عام");
                notification.put("body", messageData.get("ExtraBody"));
                break;
        }

        // An existing id is replaced, so a repeated message comes back as unread and loses its
        // earlier fields.
        notifications.put(id, notification);
        store();

        // Runs after store so the listener sees the persisted state.
        if (listener != null)
            listener.onReceive();
    }

    /**
     * Builds entries the same way as the map overload, but takes the id from google.message_id
     * through parseId and never calls the listener.
     */
    public static void callListener(Bundle bundle) {

        if (!bundle.containsKey("Topic"))
            return;

        String Topic = bundle.getString("Topic");
        HashMap<String, Object> notification = new HashMap<>();
        String id = parseId(bundle.getString("google.message_id"));
        notification.put("id", id);
        notification.put("read", "false");

        switch (Topic) {
            case "news":

                notification.put("type", "news");
                notification.put("title", bundle.getString("Title"));
                notification.put("body", "");
                notification.put("extra", bundle.getString("Extra"));
                break;

            case "auctions":

                notification.put("type", "auctions");
                notification.put("title", bundle.getString("Title"));
                notification.put("body", "");
                notification.put("extra", bundle.getString("Extra"));
                break;

            case "all":

                notification.put("type", "all");
                notification.put("title", "إشعار عام");
                notification.put("body", bundle.getString("ExtraBody"));
                break;
        }

        notifications.put(id, notification);
        store();
    }
}
