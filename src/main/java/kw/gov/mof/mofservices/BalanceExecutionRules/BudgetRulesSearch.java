/*
 * Searches budget execution rules by keyword. A click with non-empty text hides the keyboard,
 * shows progress and starts ClassificationItemsSearchLoader on SearchRulesURL plus the typed text.
 * The loader parses each result into a BudgetExecutionItem with its legal base entries and
 * collects them in its own found list. onPostExecute swaps that list into searchResults and
 * attaches a new SearchInRules adapter, which reads searchResults by position. Tapping a result
 * opens ItemsDetails with that item.
 */
package kw.gov.mof.mofservices.BalanceExecutionRules;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import kw.gov.mof.mofservices.Nodes.BudgetExecutionItem;
import kw.gov.mof.mofservices.Nodes.BudgetExecutionItemLegal;
import kw.gov.mof.mofservices.R;
import kw.gov.mof.mofservices.URLs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BudgetRulesSearch extends AppCompatActivity {

    EditText txtSearchKeywords;
    ProgressBar progress;
    ListView list;
    /**
     * Replaced as a whole by each completed search rather than appended to; SearchInRules reads
     * whatever list it holds at that moment.
     */
    ArrayList<BudgetExecutionItem> searchResults = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_budget_rules_search);

        list = (ListView) findViewById(R.id.list);
        searchResults = new ArrayList<>();

        Button btnSearch = (Button) findViewById(R.id.btnSearch);
        txtSearchKeywords = (EditText) findViewById(R.id.txtSearch);
        progress = (ProgressBar) findViewById(R.id.progress);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty box starts no request and leaves the current results on screen.
                if (txtSearchKeywords.getText().length() > 0) {
                    txtSearchKeywords.clearFocus();

                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(txtSearchKeywords.getWindowToken(), 0);

                    // The keyword is appended to the URL exactly as it was typed.
                    String url = URLs.SearchRulesURL + txtSearchKeywords.getText();

                    progress.setVisibility(View.VISIBLE);

                    // A new task is created for each search, so each one fills its own found list.
                    ClassificationItemsSearchLoader classificationItemsSearchLoader = new ClassificationItemsSearchLoader();
                    classificationItemsSearchLoader.execute(url);
                }
            }
        });
    }


    /**
     * Runs a single search request and parses every rule together with its legal bases.
     */
    public class ClassificationItemsSearchLoader extends AsyncTask<String, Void, String> {
        // Filled off the main thread, and handed to the list in onPostExecute.
        ArrayList<BudgetExecutionItem> found = null;

        @Override
        protected String doInBackground(String... params) {

            String jsonURL = params[0];

            StringBuilder stringBuilder = new StringBuilder();

            try {

                // found is created only after the stream opens, so a failure to connect leaves it
                // null and onPostExecute keeps the previous results.
                InputStream inputStream = new URL(jsonURL).openStream();

                found = new ArrayList<>();

                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                reader.close();

                JSONArray jsonArray = new JSONArray(stringBuilder.toString());

                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject child = jsonArray.getJSONObject(i);

                        // The integer rule number, with a fixed text prefix, becomes the item's
                        // RuleNumber, which is the text shown on each result button.
                        BudgetExecutionItem budgetExecutionItem = new BudgetExecutionItem("المادة رقم " + child.getInt("RuleNumber"),
                                child.getString("RuleStatementDESC"));

                        // getJSONArray throws if a rule has no LegalBaseCollection. The search
                        // then stops in the catch, and found keeps the rules parsed before that
                        // row, which onPostExecute still displays.
                        JSONArray itemLegalArray = child.getJSONArray("LegalBaseCollection");

                        for (int j = 0; j < itemLegalArray.length(); j++) {
                            JSONObject row = itemLegalArray.getJSONObject(j);

                            budgetExecutionItem.ItemsLegal.add(
                                    new BudgetExecutionItemLegal(
                                            row.getString("LegalBaseTitle"),
                                            row.getString("LegalBaseID")
                                    )
                            );
                        }

                        found.add(budgetExecutionItem);
                    }

                }

                return "OK";

            } catch (JSONException e) {

            } catch (IOException io) {

            }
            return null;
        }


        @Override
        protected void onPostExecute(String s) {

            progress.setVisibility(View.GONE);
            // A null found, meaning the connection failed, keeps the earlier searchResults, and
            // the new adapter shows them again.
            if (found != null) searchResults = found;

            SearchInRules adapter =
                    new SearchInRules(BudgetRulesSearch.this, R.id.list);

            list.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // The no-data label follows the list that is actually shown, which may be a previous
            // result set.
            if (searchResults.size() == 0){
                ((TextView) findViewById(R.id.nodata)).setVisibility(View.VISIBLE);
            }
            else {
                ((TextView) findViewById(R.id.nodata)).setVisibility(View.GONE);
            }

        }

    }

    class SearchInRules extends ArrayAdapter<String> {
        Context context;

        public SearchInRules(Context c, int id) {
            super(c, id);
            context = c;
        }

        @Override
        public int getCount() {
            // Reads the activity field at call time, so it always matches the list that
            // onPostExecute last assigned.
            return searchResults.size();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // Recycled rows are reused; the text, tag and listener below are set again on every
            // call.
            if (view == null) {
                LayoutInflater inflater = getLayoutInflater();
                view = inflater.inflate(R.layout.list_tall_view, null);
            }

            Button btn = view.findViewById(R.id.btn);

            btn.setText(searchResults.get(position).RuleNumber);
            // The whole item is kept as the tag, so the click handler needs no position lookup.
            btn.setTag(R.id.btn, searchResults.get(position));

            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    BudgetExecutionItem b = (BudgetExecutionItem) v.getTag(R.id.btn);

                    Intent i = new Intent(getApplicationContext(), ItemsDetails.class);

                    // The item goes to ItemsDetails as an Intent extra under the "item" key.
                    i.putExtra("item", b);
                    startActivityForResult(i, 0);

                }
            });

            return view;
        }

    }
}
