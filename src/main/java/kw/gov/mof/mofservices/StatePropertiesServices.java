/*
 * Fetches the state-properties services menu as a JSON array on a background task and shows each
 * top-level section as a button. The array is parsed on the main thread inside the adapter's
 * constructor into StatePropertiesMenuItems, each a section title plus a list of title/URL link
 * maps. The constructor stores the parsed list in the static menuItems and resets currentIndex to
 * 0. A button tap records the tapped position in currentIndex and opens
 * StatePropertiesServicesSubItemsMenu, which reads both statics, so that screen depends on a
 * finished load here.
 */
package kw.gov.mof.mofservices;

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

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatePropertiesServices extends AppCompatActivity {

    /**
     * Gets its adapter only after the loader posts the parsed data back to the main thread.
     */
    ListView list;
    /**
     * Static so StatePropertiesServicesSubItemsMenu can reach the parsed sections; it stays null
     * until an adapter has been built.
     */
    public static ArrayList<StatePropertiesMenuItems> menuItems;
    /**
     * Position in menuItems of the last tapped section; every new adapter resets it to 0.
     */
    public static int currentIndex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state_properties_services);

        list = (ListView)findViewById(R.id.list);

        // A new download and parse starts on every onCreate, including when the activity is
        // recreated.
        new StatePropertiesMenuLoader().execute(URLs.StatePropertiesMenuLink);
    }


    /**
     * Reads the whole response and parses the top-level array off the main thread, then posts
     * adapter creation to the main looper, because the ListView may only be changed on the UI
     * thread.
     */
    public class StatePropertiesMenuLoader extends AsyncTask<String, Void, Boolean>{


        @Override
        protected Boolean doInBackground(final String... params) {



            URL feedUrl;
            try {
                feedUrl = new URL(params[0]);

                InputStream is = feedUrl.openStream();

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"));
                StringBuilder builder = new StringBuilder();
                String line;
                // readLine drops line breaks; between JSON tokens they are only whitespace, so
                // joining the lines leaves the same array.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                reader.close();
                // The top level must be an array; anything else throws a JSONException, which the
                // outer catch takes.
                final JSONArray menu = new JSONArray(builder.toString());

                Handler handle = new Handler(Looper.getMainLooper());
                handle.post(new Runnable() {
                    @Override
                    public void run() {

                        try {
                             // The constructor does the per-section parsing and throws if any
                             // section lacks "Title" or "Links"; the catch then leaves the list
                             // without an adapter.
                             StatePropertiesMenuAdapter adapter = new StatePropertiesMenuAdapter(StatePropertiesServices.this, R.id.list, menu);

                            list.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


            } catch (JSONException | IOException e) {
            }



            // The result is true on every path, failures included.
            return true;
        }

    }


    /**
     * One section: Title labels its button, and each map in menuItems holds the keys "Title" and
     * "URL".
     */
    class StatePropertiesMenuItems {
        public String Title = "";
        public ArrayList<HashMap<String,String>> menuItems = new ArrayList<>();
    }


    /**
     * Rows come from items through the overridden getCount and getView, not from ArrayAdapter's
     * own string data, which is never filled.
     */
    public class StatePropertiesMenuAdapter extends ArrayAdapter<String> {

        private Activity context;
        private int listID;
        private View.OnClickListener listener;
        private ArrayList<StatePropertiesMenuItems> items = new ArrayList<>();





        /**
         * Each array element needs a "Title" string and a "Links" array, or the whole constructor
         * throws. A link without "Title" or "URL" is skipped on its own. For example, Links
         * [{Title:a, URL:u}, {Title:b}] yields a single map for a.
         */
        public StatePropertiesMenuAdapter(Activity context, int listID, JSONArray array) throws JSONException {
            super(context, listID);
            for (int i = 0 ; i < array.length() ; i ++ ) {
                StatePropertiesMenuItems item = new StatePropertiesMenuItems();

                item.Title = array.getJSONObject(i).getString("Title");
                JSONArray items = array.getJSONObject(i).getJSONArray("Links");

                for (int j = 0 ; j < items.length() ; j ++ ) {
                    try {
                        JSONObject jO = items.getJSONObject(j);
                        String title = jO.getString("Title");
                        String URL = jO.getString("URL");
                        HashMap<String, String> map = new HashMap<>();
                        map.put("Title", title);
                        map.put("URL", URL);
                        item.menuItems.add(map);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }

                this.items.add(item);
            }
            this.context = context;
            this.listID = listID;

            // Publishes the list only after every section has parsed, and resets the index so it
            // cannot point past a shorter list.
            currentIndex = 0;
            menuItems = this.items;
        }

        @Override
        public int getCount() {
            return items.size() ;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);



            // A fresh row is inflated on every call; convertView is not reused.
            final View view = inflater.inflate(R.layout.budget_classification_layout, parent, false);

            Button btn = (Button) view.findViewById(R.id.btn);
            btn.setText(items.get(position).Title);

            // Titles over 30 characters get twice the button height, so a 31-character title
            // doubles while a 30-character one does not.
            if(items.get(position).Title.length() > 30) {
                btn.getLayoutParams().height = btn.getLayoutParams().height * 2;
            }

            // Stores the row position under the R.id.btn key so the shared click listener can
            // recover which section was tapped.
            btn.setTag(R.id.btn, position);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer i = Integer.parseInt(v.getTag(R.id.btn).toString());
                    StatePropertiesMenuItems item = items.get(i);

                    // Must be set before the sub-menu starts, because its onCreate reads
                    // currentIndex to pick the section.
                    currentIndex = i;

                    Intent intent = new Intent(getApplicationContext(), StatePropertiesServicesSubItemsMenu.class);
                    intent.putExtra("Title", item.Title);

                    startActivityForResult(intent, 0);
                }
            });


            return view;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Every row can be tapped; there are no separator rows.
            return true;
        }

        @Override
        public boolean isEnabled(int i) {
            return true;
        }




    }
}
