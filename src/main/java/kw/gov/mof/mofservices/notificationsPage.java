package kw.gov.mof.mofservices;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the notifications kept by notifications_center. Showing the page marks the
 * general ("all") notifications read; opening a news or auction notification marks it read and
 * opens its news or auction. A long press deletes one notification, the button deletes all.
 * MainActivity opens this page for a result (100) and refreshes its badge on return.
 */
public class notificationsPage extends AppCompatActivity {

    private Toolbar toolbar;
    private ListView list;
    private TextView nodata;
    private Button deleteAllBtn;
    private NotificationsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications_page);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        notifications_center.setContext(getApplicationContext());

        list = findViewById(R.id.list);
        nodata = findViewById(R.id.nodata);
        deleteAllBtn = findViewById(R.id.deleteAllBtn);

        // General notifications have nothing to open, so being listed here is their reading.
        notifications_center.setAllTypeRead();
        // Opened from a notification: that one is read too, whatever its type.
        String notId = getIntent().getStringExtra("notId");
        if (notId != null)
            notifications_center.setRead(notId);

        adapter = new NotificationsAdapter(this, R.layout.notification_view);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openNotification(adapter.getItem(position));
            }
        });

        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final String notId = (String) adapter.getItem(position).get("id");
                confirm("حذف هذا الإشعار؟", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        notifications_center.delete(notId);
                        reloadList();
                    }
                });
                return true;
            }
        });

        deleteAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm("حذف جميع الإشعارات؟", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        notifications_center.deleteAll();
                        reloadList();
                    }
                });
            }
        });
    }

    /**
     * The list is rebuilt on every resume, so a notification read in newsdetails or auctions
     * shows as read on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        reloadList();
    }

    private void reloadList() {
        ArrayList<HashMap<String, Object>> notifications = notifications_center.getAll();
        adapter.clear();
        adapter.addAll(notifications);
        adapter.notifyDataSetChanged();

        boolean empty = notifications.isEmpty();
        nodata.setVisibility(empty ? View.VISIBLE : View.GONE);
        list.setVisibility(empty ? View.GONE : View.VISIBLE);
        deleteAllBtn.setEnabled(!empty);
    }

    /**
     * News open newsdetails with "news_id", auctions open auctions with "auction_url"; both take
     * the notification's extra (the text "null" when it has none) and "notId".
     */
    private void openNotification(HashMap<String, Object> notification) {
        String notId = (String) notification.get("id");
        Object type = notification.get("type");
        Object extra = notification.get("extra");
        String extraText = extra == null ? "null" : extra.toString();

        Intent intent;
        if ("news".equals(type)) {
            intent = new Intent(getApplicationContext(), newsdetails.class);
            intent.putExtra("news_id", extraText);
        } else if ("auctions".equals(type)) {
            intent = new Intent(getApplicationContext(), auctions.class);
            intent.putExtra("auction_url", extraText);
        } else {
            // A general notification is all in its row; tapping it only marks it read.
            notifications_center.setRead(notId);
            reloadList();
            return;
        }

        notifications_center.setRead(notId);
        intent.putExtra("notId", notId);
        startActivity(intent);
    }

    private void confirm(String message, DialogInterface.OnClickListener onYes) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("حذف", onYes)
                .setNegativeButton("إلغاء", null)
                .show();
    }

    public class NotificationsAdapter extends ArrayAdapter<HashMap<String, Object>> {

        private Activity context;
        private int listID;

        public NotificationsAdapter(Activity context, int listID) {
            super(context, listID);
            this.context = context;
            this.listID = listID;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null)
                view = LayoutInflater.from(context).inflate(listID, parent, false);

            HashMap<String, Object> notification = getItem(position);
            TextView title = view.findViewById(R.id.notificationTitle);
            TextView body = view.findViewById(R.id.notificationBody);

            Object titleText = notification.get("title");
            Object bodyText = notification.get("body");
            title.setText(titleText == null ? "" : titleText.toString());
            // News and auction notifications carry an empty body.
            if (bodyText == null || bodyText.toString().isEmpty())
                body.setVisibility(View.GONE);
            else {
                body.setVisibility(View.VISIBLE);
                body.setText(bodyText.toString());
            }

            // Unread notifications stand out in bold.
            boolean unread = "false".equals(notification.get("read"));
            title.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
            return view;
        }
    }
}
