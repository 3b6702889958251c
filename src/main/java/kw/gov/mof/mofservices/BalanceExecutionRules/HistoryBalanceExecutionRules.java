/*
 * Displays a fixed screen: the activity only inflates activity_history_balance_execution_rules
 * when created and adds no behaviour of its own.
 */
package kw.gov.mof.mofservices.BalanceExecutionRules;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import kw.gov.mof.mofservices.R;

public class HistoryBalanceExecutionRules extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_balance_execution_rules);
    }
}
