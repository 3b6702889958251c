/*
 * Lists the links of the section tapped in StatePropertiesServices as buttons, and each button
 * opens WebBrowser with that link's title and URL. The screen reads the static
 * StatePropertiesServices.menuItems at StatePropertiesServices.currentIndex, so it must be started
 * after that list has loaded and the index has been set. The adapter holds no data of its own; it
 * reads the chosen section through the activity's menuItems field.
 */
package kw.gov.mof.mofservices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

public class StatePropertiesServicesSubItemsMenu extends AppCompatActivity {

    ListView list;
    /**
     * The section picked in onCreate; it stays fixed for the life of this screen.
     */
    StatePropertiesServices.StatePropertiesMenuItems menuItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state_properties_services_sub_items_menu);

        // Set the label for the Activity.

        TextView titleView = (TextView) findViewById(R.id.titleView);
        // The title comes from the intent, not from the section object.
        titleView.setText(this.getIntent().getStringExtra("Title"));


        // Depends on StatePropertiesServices having filled its static menuItems and set
        // currentIndex. The intent carries only the title, so when the screen is restored without
        // them (its process was restarted) it closes.
        if (StatePropertiesServices.menuItems == null) {
            finish();
            return;
        }
        // currentIndex was set from a position in this same list, so it falls inside its bounds.
        menuItems = StatePropertiesServices.menuItems.get(StatePropertiesServices.currentIndex);

        list = (ListView)findViewById(R.id.list);

        // The adapter is created after menuItems is assigned, because getCount and getView
        // dereference it.
        StatePropertiesSubMenuAdapter adapter = new StatePropertiesSubMenuAdapter(StatePropertiesServicesSubItemsMenu.this, R.id.list);

        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }



    public class StatePropertiesSubMenuAdapter extends ArrayAdapter<String> {

        private Activity context;
        private int listID;
        private View.OnClickListener listener;



        public StatePropertiesSubMenuAdapter(Activity context, int listID) {
            super(context, listID);
            this.context = context;
            this.listID = listID;

        }

        @Override
        public int getCount() {
            // One row per link in the chosen section.
            return menuItems.menuItems.size() ;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);



            // Reuses the parent menu's row layout and inflates a new row for every position.
            final View view = inflater.inflate(R.layout.budget_classification_layout, parent, false);

            Button btn = (Button) view.findViewById(R.id.btn);


            HashMap<String, String> item = menuItems.menuItems.get(position);
            btn.setText(item.get("Title"));
            btn.setTag(R.id.btn, position);

            // Every map has a "Title", because the parent adapter adds a map only when both Title
            // and URL parse. Here the threshold is 35 characters, against 30 in the parent menu.
            if(item.get("Title").length() > 35) {
                btn.getLayoutParams().height = btn.getLayoutParams().height * 2;
            }

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recovers the row position stored under the R.id.btn key in getView.
                    Integer i = Integer.parseInt(v.getTag(R.id.btn).toString());

                    HashMap<String, String> item = menuItems.menuItems.get(i);

                    Intent intent = new Intent(getApplicationContext(), WebBrowser.class);
                    intent.putExtra("Title", item.get("Title"));
                    // WebBrowser receives both the link's title and its address as extras.
                    intent.putExtra("URL", item.get("URL"));


                    startActivityForResult(intent, 0);
                }
            });


            return view;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Every link row can be tapped.
            return true;
        }

        @Override
        public boolean isEnabled(int i) {
            return true;
        }





    }

}
