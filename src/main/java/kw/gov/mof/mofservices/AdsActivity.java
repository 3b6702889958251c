/*
 * Shows a list of ministry ads as image buttons and opens each ad when it is tapped. onResume
 * registers a callback with NetOps and asks it for the ads; the callback builds AdsAdapter from
 * the returned list or shows the no-data label. Each row image is loaded by a DownloadImage task
 * and cached by position in the static images map, which lives from onCreate until onDestroy. A
 * tap reads the URL stored in the button's tag. PDF links download into the in-page PDF viewer
 * behind a cancellable dialog, and other links open AdsChildrenActivity.
 */
package kw.gov.mof.mofservices;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import kw.gov.mof.mofservices.Nodes.ministryads_node;

public class AdsActivity extends AppCompatActivity {

    private ListView list;
    private ProgressBar progress;
    private View.OnClickListener clickListener;
    private PDFView pdfView;
    private AdsAdapter adsAdapter;
    /**
     * Cache of decoded row images keyed by list position; it is static so AdsAdapter and its tasks
     * can reach it, and it is set to null in onDestroy.
     */
    public static HashMap<Integer, Bitmap> images;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_ads);
        images = new HashMap();
        TextView nodata = findViewById (R.id.nodata);
        pdfView = findViewById (R.id.pdfView);
        progress = findViewById (R.id.progress);
        list = findViewById (R.id.list);

         clickListener = new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                // getView sets the tag to the item's PDF URL; the suffix test ignores case, so
                // "AD.PDF" also takes the PDF branch.
                String url = (String)v.getTag ();
                if(url.toLowerCase ().endsWith (".pdf")) {
                    AlertDialog progressDialog = createDownloadingDialog ();
                    progressDialog.show();
                    // The dialog's cancel button calls NetOps.cancelPDFDownload, which ties the
                    // running download to this dialog.
                    NetOps.downloadPDF (pdfView, url, progressDialog);
                }
                else {
                    Intent intent = new Intent (getApplicationContext (), AdsChildrenActivity.class);
                    // AdsChildrenActivity reads the "link" extra and loads it in its WebView.
                    intent.putExtra ("title", "إعلان");
                    intent.putExtra ("link", url);
                    startActivity (intent);
                }
            }
        };
        progress.setVisibility (View.VISIBLE);
        // The ads callback later builds its adapter from NetOps.getContext cast to Activity, so
        // the context is stored here before onResume requests the ads.
        NetOps.setContext (this);
    }

    @Override
    protected void onDestroy() {
        images.clear ();
        images = null;
        super.onDestroy ();
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open PDF, and the next one leaves the screen.
        if(pdfView != null && pdfView.getVisibility () == View.VISIBLE) {
            pdfView.removeAllViews ();
            pdfView.setVisibility (View.GONE);
        } else
            finish ();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is registered on every resume, before getMinistryAds is called, so the list is
        // requested anew whenever the screen comes back.
        NetOps.setMinistryAdsListener (new NetOps.MinistryAdsListener() {
            @Override
            public void onGetMinistryAds(ArrayList<ministryads_node> list_) {
                // A failed request gives null: the spinner stops and the no-data label shows.
                if (list_ == null) {
                    progress.setVisibility (View.GONE);
                    findViewById (R.id.nodata).setVisibility (View.VISIBLE);
                    return;
                }
                adsAdapter = new AdsAdapter((Activity)NetOps.getContext (), R.layout.ministry_ads, clickListener, list_);
                list.setVisibility (View.VISIBLE);
                list.setAdapter(adsAdapter);
                adsAdapter.notifyDataSetChanged();
                progress.setVisibility (View.GONE);
            }

        });
        NetOps.getMinistryAds ();
    }

    public class AdsAdapter extends ArrayAdapter<String> {

        private Activity context;
        private int listID;
        private View.OnClickListener listener;
        private ArrayList<ministryads_node> items;

        public AdsAdapter(Activity context, int listID, View.OnClickListener listener, ArrayList<ministryads_node> list) {
            super (context, listID);
            // The rows are copied into a list of their own, so later changes to the list passed in
            // do not alter them.
            this.items = new ArrayList<>();
            this.items.addAll (list);
            this.context = context;
            this.listID = listID;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return  items.size();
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
        public View getView (int position, View convertView, ViewGroup parent) {
            View l = LayoutInflater.from (context).inflate (R.layout.ministry_ads, parent, false);
            ImageButton btn = l.findViewById (R.id.ministry_ad_image);
            // A cached bitmap is shown at once; otherwise a task fetches the image URL, and for
            // position 3 it passes "3" so the result is stored under key 3.
            if (AdsActivity.images.get(position) != null)
                btn.setImageBitmap(AdsActivity.images.get(position));
            else{
                DownloadImage task = new DownloadImage();
                task.SetImg(btn);
                task.execute(items.get(position).getAdsImageUrl(), Integer.toString(position));
            }
            btn.setOnClickListener (listener);
            // The tag carries the PDF URL that clickListener reads.
            btn.setTag (items.get (position).getAdsPDFUrl ());
            return l;
        }

        public void setList(ArrayList<ministryads_node> list) {
            // Replaces items by reference, unlike the constructor, which copies.
            this.items = list;
        }

        /**
         * Downloads one image off the main thread, then both caches it and shows it in the button
         * it was given; SetImg must be called before execute.
         */
        public class DownloadImage extends AsyncTask<String, Void, Bitmap> {

            private ImageButton img;
            private int position;
            // Taken on the main thread when the task is made, so a screen closed meanwhile does not
            // leave it a null map.
            private final HashMap<Integer, Bitmap> cache = images;

            public void SetImg(ImageButton img){
                this.img = img;
            }

            @Override
            protected Bitmap doInBackground(String... param){
                Bitmap theImage = null;
                String theURL = param[0];
                // The position arrives as a string parameter and is parsed back into the int cache
                // key.
                position = Integer.parseInt(param[1]);
                try {
                    // On IOException null is returned, so the button image is cleared and the next
                    // bind retries.
                    try (InputStream in = new URL(theURL).openStream()) {
                        theImage = BitmapFactory.decodeStream(in);
                    }
                } catch (IOException ex){
                }
                return theImage;
            }

            @Override
            protected void onPostExecute(Bitmap results) {
                // The map is only touched on the main thread, where getView reads it.
                cache.put(position, results);
                this.img.setImageBitmap(results);
            }
        }
    }

    private AlertDialog createDownloadingDialog() {
        // Builds a dialog showing downloading_layout, with a cancel button that stops the PDF
        // download before dismissing.
        AlertDialog.Builder adb = new AlertDialog.Builder (this);

        LayoutInflater inflater = LayoutInflater.from (this);
        View titleLayout = inflater.inflate (R.layout.downloading_layout, null);

        adb.setNegativeButton ("إلغاء",
                new DialogInterface.OnClickListener () {
                    public void onClick(DialogInterface dialog, int which) {
                        NetOps.cancelPDFDownload ();
                        dialog.dismiss ();
                    }
                });

        adb.setView (titleLayout);
        return adb.create ();
    }
}
