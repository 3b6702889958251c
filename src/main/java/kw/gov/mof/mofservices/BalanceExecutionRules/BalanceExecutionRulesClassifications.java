/*
 * Shows one level of the budget rule classification tree as a list of buttons. Without a
 * "Children" extra, ClassificationsLoader fetches a flat JSON array for
 * BalanceExecutionActivity.CurrentBudgetGuid, groups the children under their parents in items,
 * and posts an adapter to the main thread. With a "Children" extra, the passed node's Children are
 * listed at once, the search layout is hidden and the node's name becomes the title. Tapping a
 * node with no children opens ClassificationItems with its title and id. Tapping any other node
 * starts a new instance of this activity for that node, so each tree level runs in its own
 * activity.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import kw.gov.mof.mofservices.Nodes.BudgetExecutionClassification;
import kw.gov.mof.mofservices.R;
import kw.gov.mof.mofservices.URLs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceExecutionRulesClassifications extends AppCompatActivity {


    ListView list;
    /**
     * Holds the top-level nodes. ClassificationsLoader appends to it on the background thread, and
     * each adapter copies it when the adapter is built.
     */
    ArrayList<BudgetExecutionClassification> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_execution_rules_classifications);

        items = new ArrayList<>();
        list = (ListView) findViewById(R.id.list);

        // The node arrives as a serialized copy written by the adapter's click handler when a node
        // has children.
        if (getIntent().getSerializableExtra("Children") != null) {
            BudgetExecutionClassification classification =
                    (BudgetExecutionClassification) getIntent().getSerializableExtra("Children");

            items = classification.Children;

            // getView is overridden and inflates its own layout, so the id passed as the
            // ArrayAdapter resource is never used to build rows.
            ClassificationsAdapter adapter =
                    new ClassificationsAdapter(this, R.id.list, items);

            list.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            ((LinearLayout) findViewById(R.id.searchLayout)).setVisibility(View.GONE);

            ((TextView) findViewById(R.id.mainlabel)).setText(classification.RuleClassificationName);
        } else {
            ClassificationsLoader classificationsLoader = new ClassificationsLoader();
            // The top level is keyed by the fiscal year id stored statically by
            // BalanceExecutionActivity.
            classificationsLoader.execute(URLs.ExceutionRulesClassificationURL + BalanceExecutionActivity.CurrentBudgetGuid);
        }

        Button searchButton = (Button) findViewById(R.id.searchbutton);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), BudgetRulesSearch.class);
                startActivityForResult(i, 0);
            }
        });
    }

    /**
     * Turns the flat list of classifications into top-level nodes with their direct children, then
     * posts the adapter to the UI thread.
     */
    public class ClassificationsLoader extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String jsonURL = params[0];
            StringBuilder stringBuilder = new StringBuilder();

            try {

                InputStream inputStream = new URL(jsonURL).openStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                reader.close();

                JSONArray jsonArray = new JSONArray(stringBuilder.toString());

                if (jsonArray.length() > 0) {
                    // top-level classifications have no parent id
                    for (int i = 0; i < jsonArray.length(); i++) {
                        final JSONObject row = jsonArray.getJSONObject(i);
                        // For a JSON null value org.json's getString returns the text "null",
                        // which is why the parent id is compared with that literal.
                        if (row.getString("RuleClassificationParentID").equals("null")) {
                            items.add(new BudgetExecutionClassification(
                                    row.getString("RuleClassificationID"),
                                    row.getString("RuleClassificationTitle"),
                                    null));

                        } else {
                            // look for the parent and add the child under it
                            for (BudgetExecutionClassification budgetExecutionClassification : items) {
                                if (budgetExecutionClassification.RuleClassificationID.equals(row.getString("RuleClassificationParentID"))) {
                                    budgetExecutionClassification.Children.add(
                                            new BudgetExecutionClassification(
                                                    row.getString("RuleClassificationID"),
                                                    row.getString("RuleClassificationTitle"),
                                                    row.getString("RuleClassificationParentID")));
                                    // The child is attached to the first top-level entry with a
                                    // matching id only.
                                    break;
                                }
                            }
                        }
                    }


                    // The list and adapter must be set on the UI thread. This is only reached when
                    // the array is non-empty, so an empty response leaves the list with no
                    // adapter.
                    Handler handler = new Handler(Looper.getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {

                            ClassificationsAdapter adapter =
                                    new ClassificationsAdapter(BalanceExecutionRulesClassifications.this,
                                            R.id.list, items);

                            list.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    };
                    handler.post(myRunnable);
                }

                return "OK";

            } catch (JSONException e) {

            } catch (IOException io) {

            }
            return null;
        }


        @Override
        protected void onPostExecute(String s) {
        }
    }

    /**
     * Renders one button per node. On a tap it either goes deeper into the tree or opens the items
     * of a leaf.
     */
    public class ClassificationsAdapter extends ArrayAdapter<String> {

        private Activity context;
        private int listID;
        private View.OnClickListener listener;

        /**
         * Shadows the activity's items field. Every read in this adapter uses this copy, so nodes
         * that the caller adds after construction do not appear.
         */
        private ArrayList<BudgetExecutionClassification> items = new ArrayList<>();


        public ClassificationsAdapter(Activity context, int listID, ArrayList<BudgetExecutionClassification> itemList) {
            super(context, listID);
            items.addAll(itemList);
            this.context = context;
            this.listID = listID;
        }

        @Override
        public int getCount() {
            return items.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View view = null;

            view = LayoutInflater.from(context).inflate(R.layout.budget_classification_layout,
                    parent, false);


            Button btn = view.findViewById(R.id.btn);


            btn.setText(items.get(position).RuleClassificationName);
            // The row position is stored under the R.id.btn key so that the click handler can find
            // the node again.
            btn.setTag(R.id.btn, position);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds an Integer and is read back through toString and parseInt.
                    Integer pos = Integer.parseInt(v.getTag(R.id.btn).toString());

                    BudgetExecutionClassification budgetExecutionClassification = items.get(pos);

                    // A node with no children is a leaf, so its rule items are opened instead of a
                    // further level.
                    if (budgetExecutionClassification.Children.size() == 0) {

                        Intent i = new Intent(getApplicationContext(), ClassificationItems.class);

                        i.putExtra("title", budgetExecutionClassification.RuleClassificationName);
                        i.putExtra("id", budgetExecutionClassification.RuleClassificationID);
                        startActivityForResult(i, 0);
                    } else {
                        Intent i = new Intent(getApplicationContext(), BalanceExecutionRulesClassifications.class);
                        // Read back at the start of onCreate by the new instance, which then lists
                        // this node's children.
                        i.putExtra("Children", budgetExecutionClassification);
                        startActivityForResult(i, 0);
                    }

                }
            });


            return view;
        }

    }
}
