/*
 * Shows one section of the about-the-ministry content, chosen by the "child" extra. The raw JSON
 * resource is loaded through aboutMinistryChildrenGetData.setContext before any lookup. For
 * "vision", "message", "values" and "goals", the body comes from MainActivity.missionAndStrategy;
 * any other key takes its body text from the raw file. The title always comes from the raw file,
 * except for values and goals, which use fixed titles.
 */
package kw.gov.mof.mofservices;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class aboutMinistryChildren extends AppCompatActivity {
    private Intent intent;
    private TextView mainmenuBtn, settingsBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_ministry_children);

        // Must run before getData, which reads the static JSON that this call parses.
        aboutMinistryChildrenGetData.setContext(this);

        String selectedChild = getIntent().getStringExtra("child");

        TextView titleText = findViewById(R.id.childTitle);
        TextView body = findViewById(R.id.childText);
        // Lets the TextView scroll long text by itself.
        body.setMovementMethod(new ScrollingMovementMethod());


        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);

        // Returns "" when the key or its "title" field is missing.
        String title = aboutMinistryChildrenGetData.getData(selectedChild,"title");

        String bodyText = "";
        if (selectedChild.equals("vision")){
            bodyText = MainActivity.missionAndStrategy.Mission;
        }else if (selectedChild.equals("message")){
            bodyText = MainActivity.missionAndStrategy.Statement;
        }else if (selectedChild.equals("values")){
            int s = MainActivity.missionAndStrategy.EnterpriseValues.size();
            for (int i = 0; i < s; i++){
                // Each entry is followed by a CRLF, so the values "a" and "b" give "a\r\nb\r\n".
                bodyText+= MainActivity.missionAndStrategy.EnterpriseValues.get(i) + "\r\n";
            }
            title = "القيم المؤسسية";
        }else if (selectedChild.equals("goals")){
            int s = MainActivity.missionAndStrategy.StrategicGoals.size();
            for (int i = 0; i < s; i++){
                bodyText+= MainActivity.missionAndStrategy.StrategicGoals.get(i) + "\r\n";
            }
            title = "الأهداف الإستراتيجية";
        }else{
            // Falls back to the raw file's "text" field, or "" if it is missing.
            bodyText = aboutMinistryChildrenGetData.getData(selectedChild,"text");
        }

        titleText.setText(title);
        body.setText(bodyText);

    }
}
