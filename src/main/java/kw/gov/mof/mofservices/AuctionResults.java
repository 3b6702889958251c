/*
 * Lists auction results fetched as JSON and opens the PDF for a tapped result. onCreate starts
 * AuctionResultsLoader, which reads the whole response on a background thread and fills two lists:
 * titles in items and PDF URLs in ids. onPostExecute then attaches AuctionResultsAdapter, whose
 * buttons show the titles and download the matching URL into the in-page PDF viewer behind a
 * cancellable dialog. An empty title list after loading shows the no-data label.
 */
package kw.gov.mof.mofservices;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuctionResults extends AppCompatActivity {

    /**
     * Result titles, appended in step with ids, so the same index pairs a title with its URL.
     */
    ArrayList<String> items;
    /**
     * PDF URLs taken from each object's "Url" field.
     */
    ArrayList<String> ids;
    ProgressBar progress;
    ListView list;
    PDFView pdfView;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_auction_results);
        items = new ArrayList ();
        ids = new ArrayList ();
        progress = findViewById (R.id.progress);
        list = findViewById (R.id.list);
        pdfView = findViewById (R.id.pdfView);

        progress.setVisibility (View.VISIBLE);
        (new AuctionResultsLoader ()).execute (URLs.auctionResults);
    }

    private AlertDialog createDownloadingDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder (this);

        LayoutInflater inflater = LayoutInflater.from (this);
        View titleLayout = inflater.inflate (R.layout.downloading_layout, null);

        adb.setNegativeButton ("إلغاء",
                new DialogInterface.OnClickListener () {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel stops the running PDF download via NetOps before the dialog is
                        // dismissed.
                        NetOps.cancelPDFDownload ();
                        dialog.dismiss ();
                    }
                });

        adb.setView (titleLayout);
        return adb.create ();
    }

    class AuctionResultsAdapter extends ArrayAdapter<String> {

        Context context;

        public AuctionResultsAdapter(Context context, int id) {
            super (context, id);
            this.context = context;
        }

        @Override
        public int getCount() {
            // The row count comes from items, since nothing is added to ArrayAdapter's own
            // storage.
            return items.size ();
        }

        @Override
        public boolean areAllItemsEnabled () {
            return true;
        }

        @Override
        public boolean isEnabled (int position) {
            return true;
        }

        @Override
        public View getView (final int position, View convertView, ViewGroup parent) {

            View view = convertView;
            // Recycled rows are reused, and only a missing view is inflated from list_tall_view.
            if (view == null)
                view = getLayoutInflater ().inflate (R.layout.list_tall_view, null);

            Button btn = view.findViewById (R.id.btn);
            btn.setText (items.get (position));
            // The URL is stored under the key R.id.btn, and the click handler reads it with the
            // same key; a recycled button gets the new row's URL and listener on each bind.
            btn.setTag (R.id.btn, ids.get (position));
            btn.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick(View v) {
                    String url = (String)v.getTag (R.id.btn);
                    AlertDialog progressDialog = createDownloadingDialog ();
                    progressDialog.show();
                    NetOps.downloadPDF (pdfView, url, progressDialog);
                }
            });

            return view;
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press hides an open PDF; otherwise the screen finishes.
        if(pdfView != null && pdfView.getVisibility () == View.VISIBLE) {
            pdfView.removeAllViews ();
            pdfView.setVisibility (View.GONE);
        } else
            finish ();
    }

    public class AuctionResultsLoader extends AsyncTask<String, Void, String> {

        public AuctionResultsLoader() {
        }

        @Override
        protected String doInBackground (String... locations) {
            String url = locations [0];
            String result = null;
            try {
                InputStream inputStream = (new URL (url)).openStream ();
                // Lines are appended without their breaks; JSON treats line breaks between tokens
                // as whitespace, so parsing is unaffected.
                final BufferedReader bufferedReader = new BufferedReader (new InputStreamReader (inputStream, "UTF-8"));
                StringBuilder builder = new StringBuilder ();
                String row = "";
                while ((row = bufferedReader.readLine ()) != null) {
                    builder.append (row);
                }
                bufferedReader.close ();
                // The response must be a JSON array of objects, each with string fields "Url" and
                // "Title".
                JSONArray dt_array = new JSONArray (builder.toString ());
                if (dt_array.length () > 0) {
                    JSONObject dObject;
                    for (int cnt = 0; cnt < dt_array.length (); cnt++) {
                        dObject = dt_array.getJSONObject (cnt);
                        ids.add (dObject.getString ("Url"));
                        items.add (dObject.getString ("Title"));
                    }
                }
                // Any JSON or IO failure skips this line and leaves result null; onPostExecute
                // decides by the size of items, not by result.
                result = "OK";
            } catch (JSONException e) {
            } catch (IOException e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            progress.setVisibility (View.GONE);
            // The adapter is built only here on the main thread, after the background task has
            // finished filling items and ids.
            AuctionResultsAdapter adapter = new AuctionResultsAdapter (AuctionResults.this, R.id.list);
            list.setAdapter (adapter);
            adapter.notifyDataSetChanged ();

            // A failed or empty download leaves items empty, so the no-data label shows over the
            // empty list.
            if (items.size () == 0)
                ((TextView) findViewById (R.id.nodata)).setVisibility (View.VISIBLE);
            else
                ((TextView) findViewById (R.id.nodata)).setVisibility (View.GONE);
        }
    }
}
