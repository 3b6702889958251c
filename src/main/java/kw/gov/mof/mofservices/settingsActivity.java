/*
 * Lets the user turn notification preferences on or off. They are stored as booleans in the
 * private "settings" preferences and all default to true. The seven topic switches save their
 * state the moment they change, through one shared editor. The three general switches (all, news,
 * auctions) have no listeners and are written only in onDestroy. Their changes therefore reach
 * storage only when the activity is destroyed, not when toggled.
 */
package kw.gov.mof.mofservices;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

public class settingsActivity extends AppCompatActivity {

    /**
     * These have no change listener. Their states are saved only in onDestroy, under keys ending
     * in "_notifications".
     */
    Switch all, news, auctions;

    /**
     * Each of these is saved under a key equal to its field name, for example "sw_finalstatement",
     * as soon as it is toggled.
     */
    Switch sw_finalstatement,
            sw_ministerstatement,
            sw_monthlyreports,
            sw_publicbalance,
            sw_ministry_ads,
            sw_ministry_auctions,
            sw_budgetexecution;

    SharedPreferences preferences;
    /**
     * One editor is created in onCreate and reused by every listener and by onDestroy. Each
     * apply() commits whatever edits the editor holds at that moment.
     */
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        all = findViewById(R.id.all);
        news = findViewById(R.id.news);
        auctions = findViewById(R.id.auctions);

        sw_finalstatement = findViewById(R.id.sw_final_balance);
        sw_ministerstatement = findViewById(R.id.sw_minister_statement);
        sw_monthlyreports = findViewById(R.id.sw_monthly_reports);
        sw_publicbalance = findViewById(R.id.sw_public_balance);
        sw_ministry_ads = findViewById(R.id.sw_ministry_ads);
        sw_ministry_auctions = findViewById(R.id.sw_auctions);
        sw_budgetexecution = findViewById(R.id.sw_budget_execution);

        preferences = getSharedPreferences("settings", MODE_PRIVATE);
        editor = preferences.edit();

        // A missing key reads as true, so on first launch every switch starts checked.
        all.setChecked(preferences.getBoolean("all_notifications", true));
        news.setChecked(preferences.getBoolean("news_notifications", true));
        auctions.setChecked(preferences.getBoolean("auctions_notifications", true));

        sw_finalstatement.setChecked(preferences.getBoolean("sw_finalstatement", true));
        sw_ministerstatement.setChecked(preferences.getBoolean("sw_ministerstatement", true));
        sw_monthlyreports.setChecked(preferences.getBoolean("sw_monthlyreports", true));
        sw_publicbalance.setChecked(preferences.getBoolean("sw_publicbalance", true));
        sw_ministry_ads.setChecked(preferences.getBoolean("sw_ministry_ads", true));
        sw_ministry_auctions.setChecked(preferences.getBoolean("sw_ministry_auctions", true));
        sw_budgetexecution.setChecked(preferences.getBoolean("sw_budgetexecution", true));

        // Listeners are attached only after all the setChecked calls above. Restoring the saved
        // state therefore does not trigger any writes.
        sw_finalstatement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Reads isChecked() instead of the b argument; inside this callback both hold the
                // new state.
                editor.putBoolean("sw_finalstatement", sw_finalstatement.isChecked());
                editor.apply();
            }
        });

        sw_ministerstatement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                editor.putBoolean("sw_ministerstatement", sw_ministerstatement.isChecked());
                editor.apply();
            }
        });

        sw_monthlyreports.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                editor.putBoolean("sw_monthlyreports", sw_monthlyreports.isChecked());
                editor.apply();
            }
        });

        sw_publicbalance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                editor.putBoolean("sw_publicbalance", sw_publicbalance.isChecked());
                editor.apply();
            }
        });

        sw_ministry_ads.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                editor.putBoolean("sw_ministry_ads", sw_ministry_ads.isChecked());
                editor.apply();
            }
        });

        sw_ministry_auctions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                editor.putBoolean("sw_ministry_auctions", sw_ministry_auctions.isChecked());
                editor.apply();
            }
        });

        sw_budgetexecution.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                editor.putBoolean("sw_budgetexecution", sw_budgetexecution.isChecked());
                editor.apply();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onDestroy() {
        // This is the only place the three general switches are written, so a toggle is stored
        // only when the activity is destroyed.
        editor.putBoolean("all_notifications", all.isChecked());
        editor.putBoolean("news_notifications", news.isChecked());
        editor.putBoolean("auctions_notifications", auctions.isChecked());
        editor.apply();
        // The writes come before super.onDestroy(). apply() persists asynchronously, so it does
        // not block teardown.
        super.onDestroy();
    }
}
