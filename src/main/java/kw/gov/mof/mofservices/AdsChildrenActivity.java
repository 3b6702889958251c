/*
 * Shows a single ad page from the "link" extra in a WebView, with a progress spinner while pages
 * load. The WebViewClient catches links tapped in the page. Those ending in "pdf" are downloaded
 * into the in-page PDF viewer behind a cancellable dialog, and all others load in the same
 * WebView. Back closes an open PDF first and otherwise finishes.
 */
package kw.gov.mof.mofservices;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;

public class AdsChildrenActivity extends AppCompatActivity {

    private TextView titleView;
    private PDFView pdfView;
    private WebView webView;
    private ProgressBar progress;
    private TextView nodata;
    private View.OnClickListener clickListener;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_ads_children);
        titleView = findViewById (R.id.titleView);
        webView = findViewById (R.id.webView);

        Intent intent = getIntent ();
        // AdsActivity puts this extra when a non-PDF ad is tapped.
        final String theLink = intent.getStringExtra ("link");

        titleView.setText ("إعلانات الوزارة");

        progress = findViewById (R.id.progress);
        pdfView = findViewById (R.id.pdfView);

        webView.setWebViewClient (new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl ().toString ();
                // The suffix test has no dot and ignores case, so both "file.PDF" and a path
                // ending in "getpdf" go to the PDF viewer.
                if(url.toLowerCase ().endsWith ("pdf")) {
                    // The page spinner is hidden because the downloading dialog shows progress for
                    // the PDF instead.
                    progress.setVisibility (View.GONE);
                    AlertDialog progressDialog = createDownloadingDialog ();
                    progressDialog.show();
                    NetOps.downloadPDF (pdfView, url, progressDialog);
                } else
                    view.loadUrl (request.getUrl ().toString ());
                // Both branches handled the link here, so the WebView does not load it as well.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted (view, url, favicon);
                // The spinner is shown when each page starts loading and hidden again in
                // onPageFinished.
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished (view, url);
                progress.setVisibility(View.GONE);
            }
        });
        webView.loadUrl (theLink);
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open PDF, and the next one finishes the screen.
        if(pdfView != null && pdfView.getVisibility () == View.VISIBLE) {
            pdfView.removeAllViews ();
            pdfView.setVisibility (View.GONE);
        } else
            finish ();
    }

    private AlertDialog createDownloadingDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder (this);

        LayoutInflater inflater = LayoutInflater.from (this);
        View titleLayout = inflater.inflate (R.layout.downloading_layout, null);

        adb.setNegativeButton ("إلغاء",
                new DialogInterface.OnClickListener () {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel stops the running PDF download through NetOps before closing the
                        // dialog.
                        NetOps.cancelPDFDownload ();
                        dialog.dismiss ();
                    }
                });

        adb.setView (titleLayout);
        return adb.create ();
    }

}
