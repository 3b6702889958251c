/*
 * Shows the static ministry summary layout and installs its toolbar as the action bar with the
 * title text hidden.
 */
package kw.gov.mof.mofservices;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class aboutMinistrySummary extends AppCompatActivity {
    private Intent intent;
    private TextView mainmenuBtn, settingsBtn;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_ministry_summary);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);



    }

}
