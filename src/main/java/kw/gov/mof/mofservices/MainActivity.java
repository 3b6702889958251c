/*
 * Builds the home screen: a drawer whose expandable menu sends each group and child pair to a
 * screen, a toolbar badge with the unread notification count, a row of shortcut buttons, a column
 * of image buttons driven by preferences, and a news pager that turns its own pages and is filled
 * by NetOps. onCreate wires the views, acts on a launch intent that carries a "Topic" extra,
 * subscribes to messaging topics and asks for the latest news. The news listener rebuilds the
 * pager pages and restarts the Timer that advances them. onResume rebuilds the optional buttons
 * from the "settings" preferences and refreshes the badge, and onActivityResult refreshes the
 * badge and fetches news again. Most click listeners share the single intent field, while timer,
 * npage and newsadapter are shared by the news listener, RemindTask and onDestroy.
 */
package kw.gov.mof.mofservices;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import kw.gov.mof.mofservices.BalanceExecutionRules.BalanceExecutionActivity;
import kw.gov.mof.mofservices.EmploymentInquiry.EmploymentInquiryMain;
import kw.gov.mof.mofservices.Nodes.MissionAndStrategy;
import kw.gov.mof.mofservices.Nodes.news_node;

/**
 * Besides its own listeners, the activity receives push payloads through the launch intent and
 * unread-count changes through the notifications_center callback.
 */
public class MainActivity extends AppCompatActivity

{
    /**
     * Handler on the main looper, created in onCreate, that posts myRunnable so the earlier menu
     * group collapses after the current click has been handled.
     */
    Handler mainHandler;
    private ExpandableListView menuitems;
    private View notfsButton;
    private NavigationView navigationView;
    private Toolbar toolbar;
    private TextView settingsBtn,mainmenuBtn;
    /**
     * Drawer group bookkeeping: lastGroup is the group clicked most recently and prevGroup is the
     * group myRunnable will collapse. Both start at -1, meaning none.
     */
    private Integer lastGroup=-1,prevGroup=-1;
    private DrawerLayout drawer;
    /**
     * One Intent field reused by most click handlers; each handler builds a new Intent before
     * starting it, so the field only holds the most recent one.
     */
    private Intent intent;
    private View.OnClickListener newsnode_listener;
    private NetOps.getLatestNewsListener newsListener;
    private LayoutInflater inflater;
    private ViewPager newspager;
    private Adapter newsadapter;
    private ImageButton auctionsButton,rulesButton,monthlyButton,reportsButton,adsButton;
    private LinearLayout menu;
    /**
     * Request code that ties the camera request in startVerificationProcess to its answer in
     * onRequestPermissionsResult.
     */
    final int PERMISSION_REQUEST_CAMERA = 137;
    /**
     * Static, so a single value is shared by every instance of this activity.
     */
    public static MissionAndStrategy missionAndStrategy;
    private ImageButton btnVerify;

    /**
     * Turns a push payload into navigation. It reports the payload to notifications_center, parses
     * the message id, then opens a screen chosen from the "Topic" value and passes the parsed id
     * as "notId".
     */
    private void handleNotification(Bundle extra)
    {
        // The registered notifications_center listener is told about the payload before any screen
        // is opened.
        notifications_center.callListener(extra);

        String notId=notifications_center.parseId(extra.getString("google.message_id"));

        // With no "Topic" key nothing is started, although the listener call above has already
        // run.
        if (extra.containsKey("Topic"))
        {
            Intent intent;
            switch (extra.getString("Topic"))
            {
                case "news":
                    intent = new Intent(MainActivity.this,newsdetails.class);
                    // The literal string "null" is the fallback when "Extra" is absent, so
                    // newsdetails always gets a string value.
                    intent.putExtra("news_id",extra.getString("Extra","null"));
                    break;
                default:
                case "all":
                    intent = new Intent(MainActivity.this,notificationsPage.class);
                    break;
                case "auctions":
                    intent = new Intent(MainActivity.this,auctions.class);
                    intent.putExtra("auction_url", extra.getString("Extra","null"));
                    break;
            }
            // Every branch assigns intent, so the put and start below run for all topics.
            intent.putExtra("notId",notId);
            startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The application context is given to notifications_center first, ahead of the
        // unread-count and listener calls that follow.
        notifications_center.setContext(getApplicationContext());

        notfsButton = findViewById(R.id.notfs_button);

        int notCount=notifications_center.getUnreadCount();

        // A zero count leaves both badge views as the layout declares them. Any other count shows
        // the dot view and the number, for example "3".
        if (notCount!=0)
        {
            notfsButton.findViewById(R.id.notfs_np).setVisibility(View.VISIBLE);
            TextView txtView = (TextView) notfsButton.findViewById(R.id.notfs_n);
            txtView.setVisibility(View.VISIBLE);
            txtView.setText(String.valueOf(notCount));
        }


        notfsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(getApplicationContext(), notificationsPage.class);
                // Request code 100 makes onActivityResult refresh the badge when the notifications
                // page returns.
                startActivityForResult(intent,100);
            }
        });

        btnVerify=findViewById(R.id.btnVerify);
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVerificationProcess(v);
            }
        });

        // onReceive reads the count again and switches to the UI thread before touching views,
        // because the callback's thread is not controlled here. A zero count changes nothing.
        notifications_center.setListener(new notifications_center.onReceiveListener() {
            @Override
            public void onReceive() {
                int notCount2=notifications_center.getUnreadCount();

                if (notCount2!=0)
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.this.notfsButton.findViewById(R.id.notfs_np).setVisibility(View.VISIBLE);
                            TextView txtView=(TextView)MainActivity.this.notfsButton.findViewById(R.id.notfs_n);
                            txtView.setVisibility(View.VISIBLE);
                            txtView.setText(String.valueOf(notCount2));
                        }
                    });
                }
            }
        });

        // A notification tap can launch this activity with the payload as extras; only payloads
        // that contain "Topic" are handed to handleNotification.
        Bundle extra = this.getIntent().getExtras();

        if (extra != null)
        {

            if (extra.containsKey("Topic"))
                handleNotification(extra);

        }

        menu = (LinearLayout) findViewById(R.id.menu);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // setSupportActionBar was called just above, so getSupportActionBar returns this toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        Button btn=toolbar.findViewById(R.id.menu_icon);

        // drawer and navigationView are assigned a few lines further down; the listener reads them
        // only when clicked, after onCreate has finished.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(navigationView);
            }
        });

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        navigationView=findViewById(R.id.nav_view);

        View header=navigationView.getHeaderView(0);
        // The navigation header is hidden, so the drawer shows only its menu list and buttons.
        header.setVisibility(View.GONE);

        menuitems = (ExpandableListView) navigationView.findViewById(R.id.menuitems);

        ExpandableListAdapter listAdapter = new ExpandableListAdapter(this);

        menuitems.setAdapter(listAdapter);

        mainHandler = new Handler(getApplicationContext().getMainLooper());

        // Collapses whichever group prevGroup names at the moment the runnable runs.
        myRunnable = new Runnable() {
            @Override
            public void run() {
                menuitems.collapseGroup(prevGroup);
            }
        };

        // Keeps at most one earlier group open. For example, group 2 is open and group 0 is
        // clicked: prevGroup becomes 2, a collapse of 2 is posted, and lastGroup becomes 0. No
        // collapse is posted when prevGroup already equals lastGroup.
        menuitems.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                if (lastGroup > -1) {
                    if (prevGroup != lastGroup) {
                        prevGroup = lastGroup;
                        mainHandler.post(myRunnable);
                    }

                }
                lastGroup = groupPosition;

                // Group 4 opens the contact map straight away. Posting it lets the click finish
                // first.
                if (groupPosition==4)
                {

                    new Handler(getApplicationContext().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            intent = new Intent(getApplicationContext(), contactUsMap.class);
                            MainActivity.this.startActivity(intent);
                        }
                    });

                }

                // Returning false keeps the list's own expand and collapse behaviour for the
                // clicked group.
                return false;

            }
        });

        // Maps group and child positions to screens. Several branches pass the child position on
        // as an extra, so the target screens depend on this order.
        menuitems.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                switch (groupPosition)
                {
                    case 0://عن الوزارة
                        switch (childPosition)
                        {
                            case 0:
                                intent = new Intent(getApplicationContext(), aboutMinistrySummary.class);
                                startActivity(intent);
                                break;
                            case 1:
                                intent = new Intent(getApplicationContext(), aboutMinistryChildren.class);
                                intent.putExtra("child", "vision");
                                startActivity(intent);
                                break;
                            case 2:
                                intent = new Intent(getApplicationContext(), aboutMinistryChildren.class);
                                intent.putExtra("child", "message");
                                startActivity(intent);
                                break;
                            case 3:
                                intent = new Intent(getApplicationContext(), aboutMinistryChildren.class);
                                intent.putExtra("child", "values");
                                startActivity(intent);
                                break;
                            case 4:
                                intent = new Intent(getApplicationContext(), aboutMinistryChildren.class);
                                intent.putExtra("child", "goals");
                                startActivity(intent);
                                break;
                            case 5:
                                intent = new Intent(getApplicationContext(), ministryLeaders.class);
                                startActivity(intent);
                                break;
                            case 6:
                                intent = new Intent(getApplicationContext(), WebViewer.class);
                                intent.putExtra("title", "الهيكل التنظيمي");
                                intent.putExtra("url", URLs.OrgUnitPDF);
                                startActivity(intent);
                                break;
                            // Unknown children of group 0 return false, so the list's default
                            // handling applies. All other paths below return true, including
                            // groups past 3, which start nothing.
                            default:
                                return false;
                        }
                        break;
                    case 1://البيانات المالية
                        // Child 4 of this group opens BalanceExecutionActivity with type 4, the
                        // same value rulesButton sends. Every other child goes to
                        // FinancialDataActivity with its position as the type.
                        if (childPosition==4)
                        {
                            intent = new Intent(getApplicationContext(), BalanceExecutionActivity.class);
                            intent.putExtra("type", childPosition);
                            startActivity(intent);
                        }
                        else
                        {
                            intent = new Intent(getApplicationContext(), FinancialDataActivity.class);
                            intent.putExtra("type", childPosition);
                            startActivity(intent);
                        }

                        break;
                    case 2://تقارير
                        // The child position is sent unchanged as "type"; reportsButton below
                        // sends 6, the seventh child.
                        intent = new Intent(getApplicationContext(), CategoryActivity.class);
                        intent.putExtra("type", childPosition);
                        startActivity(intent);
                        break;

                    case 3://الخدمات
                        // Children 0, 3, 4 and 5 each have their own screen. Children 1 and 2 and
                        // any higher position go to servicesActivity with their position as
                        // "child".
                        if (childPosition==3)
                        {
                            intent = new Intent(getApplicationContext(), auctions.class);
                            intent.putExtra("child", childPosition);
                            startActivity(intent);
                        }
                        else if (childPosition==4)
                        {
                            intent = new Intent(getApplicationContext(), EmploymentInquiryMain.class);
                            intent.putExtra("child", childPosition);
                            startActivity(intent);
                        }

                        else if (childPosition==5)
                        {
                            intent = new Intent(getApplicationContext(), EmployeeAttendanceLogin.class);
                            intent.putExtra("child", childPosition);
                            startActivity(intent);
                        }
                        else if (childPosition==0)
                        {
                            intent = new Intent(getApplicationContext(), StatePropertiesServices.class);
                            startActivity(intent);
                        }
                        else {
                            intent = new Intent(getApplicationContext(), servicesActivity.class);
                            intent.putExtra("child", childPosition);
                            startActivity(intent);
                        }
                        break;
                }

                return true;
            }
        });

        TextView contactus = (TextView) findViewById(R.id.contactus);

        contactus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(getApplicationContext(), contactUsMap.class);
                MainActivity.this.startActivity(intent);
            }
        });



        settingsBtn = (TextView) findViewById(R.id.settingsBtn);
        settingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawers();
                intent = new Intent(getApplicationContext(), settingsActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });

        mainmenuBtn = (TextView) findViewById(R.id.mainmenuBtn);
        mainmenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawers();
            }
        });





        inflater = getLayoutInflater();

        // NetOps gets this activity as its context before the news listener is set and the request
        // is made.
        NetOps.setContext(this);


        // Rebuilds the detail screen from the tags the news listener stored on each page view, so
        // the two must use the same tag ids.
        newsnode_listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag_news_id = (String)v.getTag(R.id.news_id);
                String tag_header = (String)v.getTag(R.id.news_header);
                String tag_details = (String)v.getTag(R.id.news_details);
                String tag_date = (String)v.getTag(R.id.news_date);
                ImageView logoview = (ImageView)v.findViewById(R.id.logo);

                Intent intent = new Intent(getApplicationContext(), newsdetails.class);
                intent.putExtra("id", tag_news_id);
                intent.putExtra("details", tag_details);
                intent.putExtra("date", tag_date);
                // The cast holds because each page's logo is filled with setImageBitmap, which
                // wraps the bitmap in a BitmapDrawable.
                intent.putExtra("picture",((BitmapDrawable)logoview.getDrawable()).getBitmap());
                intent.putExtra("header", tag_header);

                startActivity(intent);
            }
        };


        newspager = (ViewPager) findViewById(R.id.newspager);
        newsadapter = new Adapter();
        newspager.setAdapter(newsadapter);


        // Called by NetOps with the fetched items. Each item becomes one inflated news_page view
        // that carries its id, header, details and date as tags for newsnode_listener.
        newsListener = new NetOps.getLatestNewsListener() {
            @Override
            public void onLatestNewsReceived(ArrayList<news_node> titles) {
                // A failed request gives null, and the pages already shown stay.
                if (titles == null) return;

                // Old pages are removed first, so each reply replaces the pager contents rather
                // than adding to them.
                newsadapter.removeAll(newspager);
                for (news_node node : titles) {

                    // With a null parent the layout parameters on the root of news_page are not
                    // applied; the pager sizes the page itself.
                    RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.news_page, null);
                    TextView header = (TextView) rl.findViewById(R.id.header);
                    TextView publish_date = (TextView) rl.findViewById(R.id.date);
                    ImageView logo = (ImageView) rl.findViewById(R.id.logo);

                    publish_date.setText(node.getPublish_date());
                    header.setText(node.getHeader());
                    logo.setImageBitmap(node.getNewspicture());
                    rl.setTag(R.id.news_header,node.getHeader());
                    rl.setTag(R.id.news_id,node.getID());
                    rl.setTag(R.id.news_details,node.getDetails());
                    rl.setTag(R.id.news_date,node.getPublish_date());

                    newsadapter.addView(rl, newsnode_listener);

                }

                newsadapter.notifyDataSetChanged();
                // Restarts the page rotation at a 5-second period for each reply, cancelling any
                // earlier Timer.
                newsPageSwitcher(5);
            }
        };
        // The listener is set before the request so the reply has somewhere to go.
        NetOps.setNewsListener(newsListener);
        NetOps.getLatestNews();

        auctionsButton = (ImageButton) findViewById(R.id.auctionsButton);
        auctionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), auctions.class));
            }
        });
        rulesButton = (ImageButton) findViewById(R.id.rulesButton);
        rulesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(getApplicationContext(), BalanceExecutionActivity.class);
                // Type 4 matches child 4 of the financial group in the drawer.
                intent.putExtra("type", 4);
                startActivity(intent);
            }
        });
        monthlyButton = (ImageButton) findViewById(R.id.monthlyButton);
        monthlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(getApplicationContext(), FinancialDataActivity.class);
                // Type 3 matches the financial group child that FinancialDataActivity shows for
                // position 3, and the monthly reports button built in CreateAdditionalMenuButtons.
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        });
        reportsButton = (ImageButton) findViewById(R.id.reportsButton);
        reportsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(getApplicationContext(), CategoryActivity.class);
                intent.putExtra("type", 6);
                startActivity(intent);
            }
        });
        adsButton = (ImageButton) findViewById(R.id.adsButton);
        adsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(getApplicationContext(), AdsActivity.class);
                startActivity(intent);
            }
        });

        ImageButton settingsbutton = (ImageButton) findViewById(R.id.template8);

        settingsbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(getApplicationContext(), settingsActivity.class);
                startActivity(intent);
            }
        });

        // Every notification key below defaults to true, so a fresh install subscribes to all
        // three topics.
        SharedPreferences preferences=getSharedPreferences("settings",MODE_PRIVATE);

        // A false value skips the subscribe call; this method never unsubscribes. The completion
        // listeners are empty, so nothing here reacts to the outcome.
        if (preferences.getBoolean("all_notifications",true))
        FirebaseMessaging.getInstance().subscribeToTopic("all")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {

                    }
                });

        if (preferences.getBoolean("auctions_notifications",true))
            FirebaseMessaging.getInstance().subscribeToTopic("auctions")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {

                        }
                    });

        if (preferences.getBoolean("news_notifications",true))
            FirebaseMessaging.getInstance().subscribeToTopic("news")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {

                        }
                    });


        // Starts loading from URLs.MissionUrl; its result is not handled in this method.
        NetOps.MissionLoaderTask missionLoaderTask=new NetOps.MissionLoaderTask();
        missionLoaderTask.execute(URLs.MissionUrl);

        // This topic is subscribed on every launch, whatever the preference keys hold.
        FirebaseMessaging.getInstance().subscribeToTopic("TEST123");
    }

    /**
     * Opens VerificationActivity only once the camera permission is held. Otherwise it asks for it
     * with PERMISSION_REQUEST_CAMERA, and onRequestPermissionsResult finishes the flow.
     */
    private void startVerificationProcess(View v) {
        int hasCameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (hasCameraPermission == PackageManager.PERMISSION_GRANTED)
        {
            startActivity(intent = new Intent(getApplicationContext(), VerificationActivity.class));
        }
        else
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))
            {
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA },
                        PERMISSION_REQUEST_CAMERA);
            }
            else
            {
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA },
                        PERMISSION_REQUEST_CAMERA);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CAMERA)
        {
            // Exactly one permission was requested, so a grant gives one PERMISSION_GRANTED entry.
            // A dismissed dialog gives an empty array and shows the toast.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                startActivity(intent = new Intent(getApplicationContext(), VerificationActivity.class));
            }
            else
            {
                Toast.makeText(this, "لا بد من تفعيل خاصية التصوير لاستغدام خاصية التحقق", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs after onCreate and on every return to this screen, so changes to the "settings"
     * switches and the unread count appear on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
       CreateAdditionalMenuButtons(getSharedPreferences("settings",MODE_PRIVATE));

        TextView txtView=(TextView) notfsButton.findViewById(R.id.notfs_n);

        int notCount=notifications_center.getUnreadCount();

        // When the count is zero only the number view is hidden here; onActivityResult hides the
        // notfs_np view as well.
        if (notCount!=0)
        {
            notfsButton.findViewById(R.id.notfs_np).setVisibility(View.VISIBLE);
            txtView.setVisibility(View.VISIBLE);
            txtView.setText(String.valueOf(notCount));
        }
        else

            txtView.setVisibility(View.GONE);

    }

    @Override
    protected void onDestroy() {
        // The news pager's Timer runs on its own thread, so it stops with the screen.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    /**
     * Rebuilds up to seven optional image buttons at the top of menu from boolean preferences that
     * each default to true. Buttons from an earlier call are removed by their fixed template ids
     * first, so repeated onResume calls don't add duplicates.
     */
    private void CreateAdditionalMenuButtons(SharedPreferences sp)
    {

        if (findViewById(R.id.template1)!=null)
            menu.removeView(findViewById(R.id.template1));

        if (findViewById(R.id.template2)!=null)
            menu.removeView(findViewById(R.id.template2));

        if (findViewById(R.id.template3)!=null)
            menu.removeView(findViewById(R.id.template3));

        if (findViewById(R.id.template4)!=null)
            menu.removeView(findViewById(R.id.template4));

        if (findViewById(R.id.template5)!=null)
            menu.removeView(findViewById(R.id.template5));

        if (findViewById(R.id.template6)!=null)
            menu.removeView(findViewById(R.id.template6));

        if (findViewById(R.id.template7)!=null)
            menu.removeView(findViewById(R.id.template7));

        // Next insert position in menu. Each enabled button takes the next slot, so the order
        // stays fixed whatever is switched off: with only sw_ministerstatement and
        // sw_publicbalance on, they land at 0 and 1.
        int index=0;

        if (sp.getBoolean("sw_finalstatement",true))
        {

            ImageButton ib=new ImageButton(MainActivity.this);
            ib.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ib.setAdjustViewBounds(true);
            ib.setId(R.id.template1);
            ib.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent = new Intent(getApplicationContext(), FinancialDataActivity.class);
                    // Type 2 goes to FinancialDataActivity; the other buttons send 0, 3 and 1, as
                    // the drawer's financial group does for those positions.
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            });
            ib.setImageResource(R.drawable.finalstatement_menu);


                menu.addView(ib,index);




            index++;

        }

        if (sp.getBoolean("sw_ministerstatement",true))
        {

            ImageButton ib=new ImageButton(MainActivity.this);
            ib.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ib.setAdjustViewBounds(true);
            ib.setId(R.id.template2);
            ib.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent = new Intent(getApplicationContext(), FinancialDataActivity.class);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }
            });
            ib.setImageResource(R.drawable.minister_statement_menu);
            menu.addView(ib,index++);

        }

        if (sp.getBoolean("sw_monthlyreports",true))
        {

            ImageButton ib=new ImageButton(MainActivity.this);
            ib.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ib.setAdjustViewBounds(true);
            ib.setId(R.id.template3);
            ib.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent = new Intent(getApplicationContext(), FinancialDataActivity.class);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                }
            });
            ib.setImageResource(R.drawable.monthly_reports_menu);
            menu.addView(ib,index++);

        }

        if (sp.getBoolean("sw_publicbalance",true))
        {



            ImageButton ib=new ImageButton(MainActivity.this);
            ib.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ib.setAdjustViewBounds(true);
            ib.setId(R.id.template4);
            ib.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent = new Intent(getApplicationContext(), FinancialDataActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            });
            ib.setImageResource(R.drawable.general_balance_menu);
            menu.addView(ib,index++);

        }

        if (sp.getBoolean("sw_ministry_ads",true))
        {
            ImageButton ib=new ImageButton(MainActivity.this);
            ib.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ib.setAdjustViewBounds(true);
            ib.setId(R.id.template5);
            ib.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent = new Intent(getApplicationContext(), AdsActivity.class);
                    startActivity(intent);
                }
            });
            ib.setImageResource(R.drawable.ads_big_menuitem);
            menu.addView(ib,index++);
        }
        if (sp.getBoolean("sw_ministry_auctions",true))
        {

            ImageButton ib=new ImageButton(MainActivity.this);
            ib.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ib.setAdjustViewBounds(true);
            ib.setId(R.id.template6);
            ib.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent = new Intent(getApplicationContext(), auctions.class);
                    startActivity(intent);
                }
            });
            ib.setImageResource(R.drawable.auctions_big_menuitem);

            menu.addView(ib,index++);


        }
        if (sp.getBoolean("sw_budgetexecution",true))
        {


            ImageButton ib=new ImageButton(MainActivity.this);
            ib.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ib.setAdjustViewBounds(true);
            ib.setId(R.id.template7);
            ib.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike rulesButton, this button sends no "type" extra.
                    intent = new Intent(getApplicationContext(), BalanceExecutionActivity.class);
                    startActivity(intent);
                }
            });
            ib.setImageResource(R.drawable.balance_execu_big_menuitem);
            // Last insert, so the index is not advanced.
            menu.addView(ib,index);

        }

        // Hiding and showing the container, then invalidating both views, asks for a redraw after
        // the children changed.
        ScrollView sv=findViewById(R.id.menuContainer);
        sv.setVisibility(View.GONE);
        sv.setVisibility(View.VISIBLE);
        sv.postInvalidate();
        sv.invalidate();
        menu.postInvalidate();
        menu.invalidate();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode==100)
        {
            // If notfsButton is null the view is looked up again and given the same click handler
            // onCreate sets.
            if (notfsButton==null)
            {
                notfsButton = findViewById(R.id.notfs_button);
                notfsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent = new Intent(getApplicationContext(), notificationsPage.class);
                        startActivityForResult(intent,100);
                    }
                });

            }
            int notCount=notifications_center.getUnreadCount();

            TextView txtView=(TextView) notfsButton.findViewById(R.id.notfs_n);

            // A zero count here clears the number and hides both badge views, matching what the
            // notifications page left unread.
            if (notCount!=0)
            {
                notfsButton.findViewById(R.id.notfs_np).setVisibility(View.VISIBLE);
                txtView.setVisibility(View.VISIBLE);
                txtView.setText(String.valueOf(notCount));
            }
            else
            {
                txtView.setText("");
                txtView.setVisibility(View.GONE);
                notfsButton.findViewById(R.id.notfs_np).setVisibility(View.GONE);
            }

            // A listener is registered only when notifications_center has none, so an existing one
            // is not replaced.
            if (notifications_center.isListenerNull())
                notifications_center.setListener(new notifications_center.onReceiveListener() {
                    @Override
                    public void onReceive() {
                        int notCount2=notifications_center.getUnreadCount();

                        if (notCount2!=0)
                        {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MainActivity.this.notfsButton.findViewById(R.id.notfs_np).setVisibility(View.VISIBLE);
                                    TextView txtView=(TextView)MainActivity.this.notfsButton.findViewById(R.id.notfs_n);
                                    txtView.setVisibility(View.VISIBLE);
                                    txtView.setText(String.valueOf(notCount2));
                                }
                            });
                        }
                    }
                });
        }


        if (inflater==null)
            inflater = getLayoutInflater();

        // Built only when the field is null; the one from onCreate is normally still set, and this
        // version sends no "header" extra.
        if (newsnode_listener==null)
        newsnode_listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag_news_id = (String)v.getTag(R.id.news_id);
                String tag_details = (String)v.getTag(R.id.news_details);
                String tag_date = (String)v.getTag(R.id.news_date);
                ImageView logoview = (ImageView)v.findViewById(R.id.logo);

                Intent intent = new Intent(getApplicationContext(), newsdetails.class);
                intent.putExtra("id", tag_news_id);
                intent.putExtra("details", tag_details);
                intent.putExtra("date", tag_date);
                intent.putExtra("picture", ((BitmapDrawable)logoview.getDrawable()).getBitmap());

                startActivity(intent);
            }
        };

        // Registers the listener from onCreate again and asks for fresh news, which rebuilds the
        // pager and restarts its Timer.
        NetOps.setNewsListener(newsListener);
        NetOps.getLatestNews();
    }



    // Advances the news pager on each tick and wraps back to the first page
    class RemindTask extends TimerTask {
        /**
         * Selects what the task advances; only NEWS is acted on in run.
         */
        int mode;

        public  RemindTask(int mode)
        {
            this.mode=mode;
        }

        /**
         * Called on the Timer's own thread, so the page change is posted to the UI thread where
         * the pager and npage are used.
         */
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mode==NEWS) {
                        // npage goes back to 0 once it passes the last page, so with 3 pages the
                        // ticks show items 0, 1, 2, 0, 1, 2 and so on.
                        if (npage >= newsadapter.getCount())
                            npage = 0;

                        // Shows page npage and then moves the index on for the next tick.
                        newspager.setCurrentItem(npage++);
                    }

                }
            });

        }
    }
    /**
     * Timer that drives RemindTask. newsPageSwitcher replaces it and onDestroy cancels it; it
     * stays null until the first news reply arrives.
     */
    private Timer timer;
    /**
     * Mode values for RemindTask; only NEWS is passed in this class.
     */
    private static int NEWS=1,AUCTION=2;

    public  void newsPageSwitcher(int interval) {
        if (timer != null) timer.cancel();
        timer = new Timer();
        // The first tick runs at once (delay 0), then every interval seconds; newsPageSwitcher(5)
        // gives a period of 5000 ms. Each call cancels the previous Timer and starts a new one
        // with its own RemindTask.
        timer.scheduleAtFixedRate(new RemindTask(NEWS), 0, interval * 1000);
    }

    /**
     * Index of the next news page to show, kept across reloads. If the new list is shorter, the
     * wrap check in RemindTask sets it back to 0, for example from 4 when only 3 pages remain.
     */
    private int npage=0,apage=0;

    /**
     * Set in onCreate and posted by the group click listener to collapse prevGroup.
     */
    Runnable myRunnable;


}
