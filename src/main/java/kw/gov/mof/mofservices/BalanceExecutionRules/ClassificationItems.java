/*
 * Shows the rules of one classification as a list of buttons, each of which opens a detail screen
 * for its rule. onCreate reads a title and an id from the starting intent, shows the title, and
 * starts ClassificationItemsLoader on the classification URL with the id appended. The loader
 * downloads a JSON array and parses it into the shared items list on a background thread, then
 * posts to the main thread to attach a ClassificationItemsAdapter built from that list. Tapping a
 * row's button sends its item to ItemsDetails under the "item" extra.
 */
package kw.gov.mof.mofservices.BalanceExecutionRules;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class ClassificationItems extends AppCompatActivity {

    ListView list;
    /**
     * Filled by the loader on its background thread. The adapter copies its contents once all rows
     * are parsed, so anything added later would not reach the list view.
     */
    ArrayList<BudgetExecutionItem> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classification_items);

        items = new ArrayList<>();

        list = (ListView) findViewById(R.id.list);

        String title = getIntent().getStringExtra("title");
        // The id is appended to the base URL as it is, so a missing extra puts the text "null"
        // into the request.
        String classID = getIntent().getStringExtra("id");

        TextView mainlabel = (TextView) findViewById(R.id.mainlabel);
        mainlabel.setText(title);

        // The task starts once per onCreate, so a recreated activity, for example after rotation,
        // downloads the list again.
        new ClassificationItemsLoader().execute(URLs.ClassificationRulesURL + classID);
    }

    /**
     * Downloads and parses off the main thread. It returns "OK" on success and null when reading
     * or parsing fails. The list is bound from inside doInBackground by a posted Runnable, not
     * from that result.
     */
    public class ClassificationItemsLoader extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                URL url = new URL(strings[0]);
                InputStream in = url.openStream();
                // Lines are read as UTF-8 and joined without separators. This is harmless for
                // JSON, because a line break there can only be whitespace between tokens.
                BufferedReader stream = new BufferedReader(new InputStreamReader(in, "UTF-8"));

                StringBuilder json_str = new StringBuilder();
                String line;

                while ((line = stream.readLine()) != null){
                    json_str.append(line);
                }
                stream.close();

                JSONArray json_res_array = new JSONArray(json_str.toString());
                // An empty array leaves the list view with no adapter, so the screen stays blank.
                // A network or JSON error also returns before the post and leaves the screen the
                // same way.
                if (json_res_array.length() != 0)
                {
                    for (int i = 0; i < json_res_array.length(); i++) {
                        JSONObject curr = json_res_array.getJSONObject(i);
                        // Each rule becomes one item whose first text is a fixed prefix joined to
                        // the integer RuleNumber, e.g. RuleNumber 12 gives the prefix followed by
                        // "12". Any missing key throws JSONException and abandons the whole parse.
                        BudgetExecutionItem item = new BudgetExecutionItem("المادة رقم " + curr.getInt("RuleNumber"),
                                                                            curr.getString("RuleStatementDESC"));

                        // Every entry of LegalBaseCollection is attached to its item before the
                        // item is added, so the detail screen receives the full set. The key must
                        // be present even for a rule with no legal bases.
                        JSONArray json_res_array_legal = curr.getJSONArray("LegalBaseCollection");
                        for (int j = 0; j < json_res_array_legal.length(); j++) {
                            JSONObject inner = json_res_array_legal.getJSONObject(j);
                            BudgetExecutionItemLegal legal =  new BudgetExecutionItemLegal(inner.getString("LegalBaseTitle"),
                                                                                            inner.getString("LegalBaseID"));
                            item.ItemsLegal.add(legal);
                        }
                        items.add(item);
                    }

                    // Views may only be touched on the main thread, so attaching the adapter is
                    // posted to the main looper rather than done here.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ClassificationItemsAdapter adapter = new ClassificationItemsAdapter(ClassificationItems.this,
                                                                                                R.id.list,
                                                                                                items);
                            list.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }

            } catch (JSONException | IOException e) {
                return null;
            }
            return "OK";
        }

        @Override
        protected void onPostExecute(String s) {

        }
    }

    /**
     * Serves rows from its own copy of the items, not from the ArrayAdapter's internal list, which
     * stays empty. That is why getCount and getView are both overridden.
     */
    public class ClassificationItemsAdapter extends ArrayAdapter<String> {

        private int listID;
        private ArrayList<BudgetExecutionItem> items = new ArrayList<BudgetExecutionItem>();
        private Activity context;
        private View.OnClickListener listener;

        public ClassificationItemsAdapter(Activity context, int resource, ArrayList<BudgetExecutionItem> objects) {
            super(context, resource);
            // The references are copied into a new list, so the adapter shows the items as they
            // were at construction.
            items.addAll(objects);
            this.context = context;
            listID = resource;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            convertView = LayoutInflater.from(context).inflate(R.layout.budget_classification_layout, parent, false);

            Button btn = (Button) convertView.findViewById(R.id.btn);
            btn.setText(items.get(position).RuleNumber);
            // The row's item is stored on the button under the R.id.btn key, so the click handler
            // reads back that exact item rather than looking it up by position.
            btn.setTag(R.id.btn, items.get(position));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BudgetExecutionItem tag = (BudgetExecutionItem) v.getTag(R.id.btn);
                    Intent intent = new Intent(getApplicationContext(), ItemsDetails.class);
                    // Sent as the "item" extra, which ItemsDetails reads back with
                    // getSerializableExtra.
                    intent.putExtra("item", tag);
                    startActivityForResult(intent, 0);
                }
            });

            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }
    }
}
