/*
 * Shows one level of a document-browsing menu, chosen by the integer "type" extra. Types 0, 1, 3,
 * 5, 6, 36101 and 102101 build category buttons from a bundled JSON resource. Tapping one of these
 * opens either a nested CategoryActivity (for ids 36101 and 102101) or CategoryChildrenActivity.
 * Types 2 and 4 instead ask NetOps for entries, list them as buttons, and download the tapped
 * entry's link into the PDFView while a cancellable dialog is showing. The nested adapter reads
 * each row from its own node list and attaches one shared click listener to every button.
 */
package kw.gov.mof.mofservices;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.navigation.NavigationView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends AppCompatActivity {

    private ListView list;
    private listAdapter adapter;
    private View.OnClickListener listener;

    private NavigationView navigationView;
    private ExpandableListView menuitems;
    private TextView title,mainmenuBtn,settingsBtn,nodata;
    private PDFView pdfView;
    private ProgressBar progress;
    private Intent intent;

    /**
     * Screen mode taken from the "type" extra, defaulting to 3. It selects the title, the data
     * source and the click behaviour in onCreate.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        // Hands this activity to NetOps as its context before any NetOps request below is made.
        NetOps.setContext(this);

        nodata=findViewById(R.id.nodata);
        progress=findViewById(R.id.progress);
        list=findViewById(R.id.list);
        title=findViewById(R.id.titleView);
        pdfView=findViewById(R.id.pdfView);
        type=getIntent().getIntExtra("type",3);

        title.setText(getTitle(type));

        // A type in neither group gets no adapter, so the list stays empty.
        switch (type){
            case 0:
            case 1:
            case 3:
            case 5:
            case 6:
            case 36101:
            case 102101:{
                // Categories come from bundled raw resources; sub-category ids open another CategoryActivity
                listener=new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tag holds the node's "id", set by listAdapter.getView in CATEGORY
                        // mode.
                        String categoryId=(String) view.getTag(R.id.category_id);
                        // These two ids are themselves types handled by onCreate and getNodes, so
                        // they open another level of this same screen. For example, tag "36101"
                        // starts CategoryActivity with type 36101, which loads its own
                        // sub-category resource.
                        if(categoryId.equals("36101")||categoryId.equals("102101")){
                            Intent i=new Intent(getApplicationContext(), CategoryActivity.class);
                            i.putExtra("type",Integer.parseInt(categoryId));
                            i.putExtra("title",getTitle(Integer.parseInt(categoryId)));
                            startActivityForResult(i,0);
                        }else {
                            // Any other id is passed on as a category_id, with the button's label
                            // as the child screen's title.
                            String catName=(String) ((Button)view).getText();
                            Intent i=new Intent(getApplicationContext(),CategoryChildrenActivity.class);
                            i.putExtra("category_id",categoryId);
                            i.putExtra("title",catName);
                            startActivityForResult(i,0);
                        }
                    }
                };
                // getNodes returns a list of {id, text} maps, which CATEGORY mode reads into
                // button text and tag.
                adapter=new listAdapter(this,R.layout.category_view,listener,listAdapter.CATEGORY,getNodes(type));
                list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                break;
            }
            case 2:
            case 4:{
                // Entries are fetched from the server and open as PDFs
                progress.setVisibility(View.VISIBLE);
                listener=new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String link= (String) view.getTag(R.id.entry_link);
                        AlertDialog dialog=createDownloadingDialog();
                        dialog.show();
                        NetOps.downloadPDF(pdfView,link,dialog);
                    }
                };
                // The callback is registered before the request starts, so the result has
                // somewhere to go. A null result shows the "no data" view instead of a list.
                NetOps.setEntriesDataListener(new NetOps.getEntriesListener() {
                    @Override
                    public void onDataReceived(ArrayList<HashMap<String, String>> data) {
                        progress.setVisibility(View.GONE);
                        if(data!=null){
                            nodata.setVisibility(View.GONE);
                            // ENTRY mode reads "title" and "link" from each map, so every received
                            // entry must carry those keys.
                            adapter=new listAdapter(getApplicationContext(),R.layout.category_view,listener,listAdapter.ENTRY,data);
                            list.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }else {
                            nodata.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // Each network-backed type sends its own fixed category id to getEntriesData.
                if(type==2){
                    NetOps.getEntriesData("4");
                }else if(type==4){
                    NetOps.getEntriesData("25");
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if(pdfView!=null){
            if(pdfView.getVisibility()==View.VISIBLE){
                pdfView.removeAllViews();
                pdfView.setVisibility(View.GONE);
            }else finish();
        }else finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(progress==null){
            progress=findViewById(R.id.progress);
        }
        if(progress.getVisibility()==View.VISIBLE){
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * Renders each node as one button. In CATEGORY mode the button gets "text" and tags "id"; in
     * ENTRY mode it gets "title" and tags "link". Every button shares the single listener given to
     * the constructor.
     */
    public static class listAdapter extends ArrayAdapter<HashMap<String,String>> {

        public static final int CATEGORY=1,ENTRY=2;

        private Context context;
        private int resource;
        private int type;
        private ArrayList<HashMap<String,String>> nodes;
        private View.OnClickListener listener;

        public listAdapter(Context context, int resource, View.OnClickListener listener,int type, ArrayList<HashMap<String, String>> nodes) {
            // The base ArrayAdapter is given no items, so getCount and getView are overridden to
            // read from nodes directly.
            super(context, resource);

            this.context=context;
            this.resource=resource;
            this.listener=listener;
            this.type=type;
            this.nodes=nodes;
        }

        @Override
        public int getCount() {
            return nodes.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View v;
            if(convertView==null){
                // A recycled row is reused as is; text, tag and listener are all overwritten
                // below, so no value from an earlier position remains.
                v= LayoutInflater.from(context).inflate(this.resource,parent,false);
            }else {
                v=convertView;
            }
            final Button button= v.findViewById(R.id.button);
            if(type==CATEGORY){
                button.setText(nodes.get(position).get("text"));
                button.setTag(R.id.category_id,nodes.get(position).get("id"));
            }else {
                button.setText(nodes.get(position).get("title"));
                button.setTag(R.id.entry_link,nodes.get(position).get("link"));
            }
            button.setOnClickListener(listener);
            return v;
        }
    }

    /**
     * The dialog only shows a progress layout and a cancel button. Cancelling stops the NetOps
     * download before the dialog is closed.
     */
    private AlertDialog createDownloadingDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        View dialogLayout= LayoutInflater.from(this).inflate(R.layout.downloading_layout,null);

        builder.setNegativeButton("إلغاء", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface,int i) {
                NetOps.cancelPDFDownload();
                dialogInterface.dismiss();
            }
        });

        builder.setView(dialogLayout);
        return builder.create();
    }

    /**
     * Picks the raw JSON resource for the given type and turns each top-level key/value pair into
     * a {id, text} map. Returns null if reading or parsing fails.
     */
    private ArrayList<HashMap<String,String>> getNodes(int type){
        InputStream json;

        switch (type){
            case 0:{
                json=getResources().openRawResource(R.raw.laws_nodes);
                break;
            }
            case 1:{
                json=getResources().openRawResource(R.raw.maraseem_nodes);
                break;
            }
            case 3:{
                json=getResources().openRawResource(R.raw.announcements_nodes);
                break;
            }
            case 36101:{
                json=getResources().openRawResource(R.raw.announcements_purchase_sub);
                break;
            }case 102101:{
                json=getResources().openRawResource(R.raw.erp_guides_sub);
                break;
            }
            case 5:{
                json=getResources().openRawResource(R.raw.adella_nodes);
                break;
            }
            case 6:{
                json=getResources().openRawResource(R.raw.reports);
                break;
            }
            default:{
                json=null;
            }
        }

        // Lines are appended without separators; JSON needs no newlines, so the joined text still
        // parses.
        StringBuilder sb=new StringBuilder();
        ArrayList<HashMap<String,String>> nodes=new ArrayList<>();

        try {
            BufferedReader br;
            br = new BufferedReader(new InputStreamReader(json, Charset.defaultCharset()));
            String line="";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
        } catch (IOException e) {
            // A read failure yields null rather than a partial list.
            return null;
        }

        try {
            JSONObject jobj=new JSONObject(sb.toString());
            // Each key becomes an id and its string value the label. For example, {"12":"A"} gives
            // [{id=12, text=A}]. Button order follows the key order returned by JSONObject.keys().
            Iterator<String> it=jobj.keys();
            while (it.hasNext()){
                String id=it.next();
                // getString fails with JSONException if a key is missing, which ends the whole
                // parse with null.
                String text=jobj.getString(id);

                HashMap<String,String> nodeparam=new HashMap<>();
                nodeparam.put("id",id);
                nodeparam.put("text",text);

                nodes.add(nodeparam);
            }
            System.out.println("NODES: "+nodes.toString());
            return nodes;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Maps a type to its fixed Arabic screen title, covering the same ids as onCreate.
     */
    private String getTitle(int type){
        switch (type){
            case 0:{
                return "قوانين";
            }case 1:{
                return "مراسيم بقوانين";
            }
            case 2:{
                return "قرارات";
            }
            case 3:{
                return "تعاميم";
            }
            case 4:{
                return "كتب دورية";
            }
            case 5:{
                return "أدلة ارشادية";
            }
            case 6:{
                return "دراسات وتقارير";
            }
            case 36101:{
                return "تعاميم في مجال التخزين ونظم الشراء";
            }
            case 102101:{
                return "إدارة نظم تخطيط الموارد المؤسسية";
            }
        }
        // Unknown types get an empty title.
        return "";
    }
}
