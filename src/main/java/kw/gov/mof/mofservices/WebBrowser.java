package kw.gov.mof.mofservices;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Opens a state-property service link: the "Title" extra as the heading and the "URL" extra in
 * the WebView. The page itself is AdsChildrenActivity's: its layout, the progress bar while a page
 * loads, PDF links in the PDF viewer, and back closing an open PDF first.
 */
public class WebBrowser extends AdsChildrenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AdsChildrenActivity loads the address it finds under "link", so the "URL" extra is
        // copied there before its onCreate runs.
        getIntent().putExtra("link", getIntent().getStringExtra("URL"));
        super.onCreate(savedInstanceState);

        TextView titleView = findViewById(R.id.titleView);
        titleView.setText(getIntent().getStringExtra("Title"));
    }
}
