/*
 * Lists the document entries of one category, whose id and title come from the launching intent.
 * It registers a NetOps entries callback that fills a list of buttons, or shows the "no data" view
 * when the result is null. Tapping a button shows a cancellable dialog and has NetOps download the
 * entry's link into the PDFView. Back closes an open PDF before it closes the screen.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryChildrenActivity extends AppCompatActivity {

    private PDFView pdfView;
    private ProgressBar progress;
    private ListView list;
    private TextView titleView,nodata;
    private listAdapter adapter;
    private View.OnClickListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_children);
        // NetOps gets this activity as its context before the callback and request below.
        NetOps.setContext(this);

        final Intent intent=getIntent();
        // category_id is passed unchanged to getEntriesData; CategoryActivity sends the tag of the
        // tapped category button here.
        String category_id=intent.getStringExtra("category_id");
        String title=intent.getStringExtra("title");

        titleView=findViewById(R.id.titleView);
        titleView.setText(title);

        list=findViewById(R.id.list);
        pdfView=findViewById(R.id.pdfView);
        progress=findViewById(R.id.progress);
        nodata=findViewById(R.id.nodata);

        listener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String link= (String) view.getTag(R.id.entry_link);
                AlertDialog dialog=createDownloadingDialog();
                dialog.show();
                NetOps.downloadPDF(pdfView,link,dialog);
            }
        };
        // Registered before the request, so the result reaches this screen. Any data received
        // replaces the adapter wholesale.
        NetOps.setEntriesDataListener(new NetOps.getEntriesListener() {
            @Override
            public void onDataReceived(ArrayList<HashMap<String, String>> data) {
                progress.setVisibility(View.GONE);
                if(data!=null){
                    nodata.setVisibility(View.GONE);
                    adapter=new listAdapter(getApplicationContext(),R.layout.category_view,listener,data);
                    list.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }else {
                    nodata.setVisibility(View.VISIBLE);
                }
            }
        });
        // The progress view is only hidden inside the callback above.
        NetOps.getEntriesData(category_id);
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

    /**
     * Shows each entry as a button labelled with its "title" and tagged with its "link". The click
     * listener reads that tag to start the download.
     */
    public static class listAdapter extends ArrayAdapter<HashMap<String,String>> {

        private Context context;
        private int resource;
        private ArrayList<HashMap<String,String>> nodes;
        private View.OnClickListener listener;

        public listAdapter(Context context, int resource,View.OnClickListener listener, ArrayList<HashMap<String, String>> nodes) {
            // No items go to the base adapter; getCount and getView use nodes instead.
            super(context, resource);

            this.context=context;
            this.resource=resource;
            this.listener=listener;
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
                v= LayoutInflater.from(context).inflate(this.resource,parent,false);
            }else {
                v=convertView;
            }
            final Button button= v.findViewById(R.id.button);

            button.setText(nodes.get(position).get("title"));
            button.setTag(R.id.entry_link,nodes.get(position).get("link"));

            button.setOnClickListener(listener);
            return v;
        }
    }

    /**
     * The cancel button stops the running NetOps PDF download and then dismisses the dialog.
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
}
