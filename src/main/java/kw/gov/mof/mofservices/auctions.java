/*
 * Shows a list of auctions with live countdowns, and opens an auction's PDF when a row is tapped
 * or when the starting Intent carries a link. onCreate registers a NetOps result listener and then
 * requests the list. When rows arrive they go into listAdapter and a one-second Timer starts. Its
 * RemindTask hops to the UI thread and calls decrementTime, so getView redraws every countdown.
 * Each row carries its PDF URL as a view tag; the shared click listener reads it and hands it, the
 * PDF view and a cancellable waiting dialog to NetOps. Back hides a visible PDF before it leaves
 * the screen.
 */
package kw.gov.mof.mofservices;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.barteksc.pdfviewer.PDFView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import kw.gov.mof.mofservices.Nodes.auction_node;

public class auctions extends AppCompatActivity
{
    private PDFView pdfView;
    private ListView list;
    private listAdapter adapter;
    private TextView nodata;
    private ProgressBar progress;
    private View.OnClickListener auctionClickListener;
    /**
     * Created only once a non-empty reply arrives, so it stays null, and onDestroy skips it, when
     * no auctions come back.
     */
    private Timer timer;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auctions);
        // NetOps is given this screen as its context before any of the download or list calls
        // below.
        NetOps.setContext(this);
        nodata = findViewById(R.id.nodata);
        pdfView = findViewById(R.id.pdfView);
        progress = findViewById(R.id.progress);

        // A notification is read once its auction screen is opened.
        String notId = getIntent().getStringExtra("notId");
        if (notId != null) {
            notifications_center.setContext(getApplicationContext());
            notifications_center.setRead(notId);
        }

        Intent intent = getIntent();

        //if a direct link to a pdf has been sent
        if(intent.hasExtra("auction_url") && !intent.getStringExtra("auction_url").equals("null"))
        {
            // The list's spinner and empty message are hidden here, so only the waiting dialog
            // shows while this PDF is fetched.
            progress.setVisibility(View.GONE);

            AlertDialog downloadingDialog = createDownloadingDialog();
            downloadingDialog.show();

            nodata.setVisibility(View.GONE);
            NetOps.downloadPDF(pdfView, intent.getStringExtra("auction_url"), downloadingDialog);
        }

        //this is the listener that is set on every item in the auctions list
        auctionClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The URL comes from the tag getView put on the tapped row, so this one listener
                // serves every row.
                String auctionURL = (String) v.getTag(R.id.auction_url);
                //create a dialog box that informs the user to wait for it to be downloaded
                AlertDialog downloadingDialog = createDownloadingDialog();
                downloadingDialog.show();

                NetOps.downloadPDF(pdfView,  auctionURL, downloadingDialog);
            }
        };
        list =  findViewById(R.id.auctions_list);
        adapter = new listAdapter(this, R.layout.auction_view, auctionClickListener);
        list.setAdapter(adapter);


        // Set before getAutions is called, so the reply is delivered to this screen's listener.
        NetOps.setAuctionsListener(new NetOps.getAuctionsListener()
        {
            @Override
            public void onAuctionsReceived(ArrayList<auction_node> res)
            {
                progress.setVisibility(View.GONE);
                // A null or empty reply only shows the empty message; no timer is started then.
                if(res != null && !res.isEmpty())
                {
                    nodata.setVisibility(View.GONE);
                    // addAll keeps the given list itself as the adapter's data, replacing any
                    // earlier rows.
                    adapter.addAll(res);
                    adapter.notifyDataSetChanged();
                    runTimer(1);
                }
                else
                    nodata.setVisibility(View.VISIBLE);
            }
        });
        NetOps.getAutions();


        Button btn = findViewById(R.id.btn_auction_results);

        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(auctions.this, AuctionResults.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Runs RemindTask at once and then every second × 1000 ms; with 1 that is a tick each second.
     */
    private void runTimer(int second)
    {
        timer = new Timer();
        timer.scheduleAtFixedRate(new RemindTask(), 0, second * 1000);
    }

    // Called by the timer on the UI thread; redraws the rows, so each shows the time left now.
    private void decrementTime()
    {
        adapter.notifyDataSetChanged();
    }

    // The Timer runs on its own thread, so it stops with the screen.
    @Override
    protected void onDestroy()
    {
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    /**
     * Keeps rows in its own list and overrides getCount, so ArrayAdapter's internal storage stays
     * empty and only add and addAll here change what is shown.
     */
    public class listAdapter extends ArrayAdapter<auction_node>
    {
        private ArrayList<auction_node> auction_nodes;
        private Context context;
        private int resource;
        private View.OnClickListener listener;
        public listAdapter(Context context, int resource, View.OnClickListener listener)
        {
            super(context, resource);
            this.context = context;
            this.resource = resource;
            this.listener = listener;
            auction_nodes = new ArrayList<auction_node>();
        }

        @Override
        public int getCount()
        {
            return auction_nodes.size();
        }

        /**
         * Returns true at the first row whose URL equals the given one, and false for an empty
         * list.
         */
        public boolean urlExists(String url)
        {
            Iterator<auction_node> it = auction_nodes.iterator();
            while(it.hasNext())
            {
                if(it.next().getUrl().equals(url))
                    return true;
            }
            return false;
        }

        public void addAll(ArrayList<auction_node> arrayList)
        {
            auction_nodes = arrayList;
        }

        @Override
        public void add(auction_node obj)
        {
            auction_nodes.add(obj);
        }

       @Override
       public View getView(int position, View convertView, ViewGroup parent)
       {
           System.out.println(parent);
           View v = convertView;
           // A recycled row is reused as is; only a fresh one is inflated, without being attached
           // to the list.
           if(v == null)
           {
               LayoutInflater layoutInflater = LayoutInflater.from(context);

               v = layoutInflater.inflate(resource, parent, false);
            }
            ConstraintLayout parentView =  v.findViewById(R.id.parentView);
            TextView textView = parentView.findViewById(R.id.description);
            textView.setText(auction_nodes.get(position).getDescription());


            ImageView imageView = parentView.findViewById(R.id.logo);
            imageView.setImageBitmap(auction_nodes.get(position).getLogo());

            TextView day = v.findViewById(R.id.day);
            TextView hour = v.findViewById(R.id.hour);
            TextView minute = v.findViewById(R.id.minute);
            TextView second = v.findViewById(R.id.second);

            // timeLeft is in milliseconds. The boxes show its whole days, hours, minutes and
            // seconds, two digits each.
            long timeLeft = auction_nodes.get(position).getTimeLeft();

            // Worked example: 90061000 ms gives 90061000/86400000 = 1 day, 25 % 24 = 1 hour, 1501
            // % 60 = 1 minute and 90061 % 60 = 1 second, so every box reads "01"; the day count
            // has no modulus and can exceed two digits.
            String days = String.format("%02d", timeLeft / 86400000);
            String hours = String.format("%02d", timeLeft / 3600000 % 24);
            String minutes = String.format("%02d", timeLeft / 60000 % 60);
            String seconds = String.format("%02d", timeLeft / 1000 % 60);

            day.setText(days);
            hour.setText(hours);
            minute.setText(minutes);
            second.setText(seconds);

            // Both tags are rewritten on every redraw, so a recycled row always carries its
            // current position's time and URL.
            v.setTag(R.id.auction_time_left, Long.valueOf(timeLeft));
            v.setTag(R.id.auction_url, auction_nodes.get(position).getUrl());

            v.setOnClickListener(listener);
            return v;
       }
    }

    /**
     * TimerTask runs on the Timer's background thread, so the redraw is posted to the UI thread,
     * where adapter changes must happen.
     */
    class RemindTask extends TimerTask
    {
        @Override
        public void run()
        {
            auctions.this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    decrementTime();
                }
            });
        }
    }

    @Override
    public void onBackPressed()
    {
        // While the PDF view is showing, back only clears and hides it and leaves the list on
        // screen; a second back finishes the screen.
        if(pdfView != null && pdfView.getVisibility() == View.VISIBLE)
        {
            pdfView.removeAllViews();
            pdfView.setVisibility(View.GONE);
        }
        else
        {
            finish();
        }
    }

    /**
     * Builds a fresh dialog from downloading_layout on each call. Its negative button asks NetOps
     * to stop the download and then closes the dialog; the caller is the one that shows it.
     */
    private AlertDialog createDownloadingDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.downloading_layout, null);
        builder.setNegativeButton("إلغاء", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                NetOps.cancelPDFDownload();
                dialog.dismiss();
            }
        });
        builder.setView(dialogView);
        return builder.create();
    }
}
