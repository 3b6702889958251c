/*
 * Shows one web page in a WebView, chosen by the integer "child" extra of the launching intent.
 * Values 0, 1 and 2 each load a different page. Any other value loads nothing, so the view stays
 * blank.
 */
package kw.gov.mof.mofservices;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class servicesActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView mainmenuBtn, settingsBtn;
	
	private WebView webView;
	/**
	 * Holds the "child" extra. It defaults to 0 when the intent has no such extra, so the first
	 * page loads by default.
	 */
	private int type;
	
	private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services);

		// taking interaction values
		type = getIntent().getIntExtra("child", 0);
		
        toolbar = findViewById(R.id.toolbar);
		
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        webView = findViewById(R.id.webView);

        // A wide viewport with an initial scale of 1 makes the page start fully zoomed out to fit
        // the screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.setInitialScale(1);

        // These checks are separate ifs, but at most one matches a given value.
        if (type == 0) {
            // رقم المرجع
            webView.loadUrl("https://www.mof.gov.kw/knetpgprd/userlogin.aspx");

        }

        if (type == 1) {
            // التوظيف
            webView.loadUrl("https://www.mof.gov.kw/jobapplication/Confirmation.aspx");

        }

        if (type == 2) {
            // عبر الانترنت
            webView.loadUrl("https://www.mof.gov.kw/TCRS_Public/");

        }

    }
	
	
}
