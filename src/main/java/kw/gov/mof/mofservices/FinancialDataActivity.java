/*
 * Shows the documents for one financial-data category, chosen by the "type" intent extra. It
 * starts a NetOps fetch for the matching key, and the registered listener turns the reply into a
 * list of buttons. Each button carries its document URL as a view tag. A click opens a cancellable
 * dialog and downloads the PDF into pdfView. Back closes the PDF view first and finishes the
 * activity only when no PDF is visible.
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
import androidx.appcompat.widget.Toolbar;

import com.github.barteksc.pdfviewer.PDFView;

import java.util.ArrayList;
import java.util.Map;

public class FinancialDataActivity extends AppCompatActivity {

    private Intent intent;
    private int type;
    private Toolbar toolbar;
    private ListView list;
    private PDFView pdfView;
    private ProgressBar progress;
    private TextView nodata, titleView;
    private TextView settingsBtn, mainmenuBtn;
    private View.OnClickListener listener;
    private listAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial_data);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        progress = findViewById(R.id.progress);
        nodata = findViewById(R.id.nodata);
        // NetOps is given this activity's context before any request is made.
        NetOps.setContext(this);
        // A missing extra defaults to 0, the minister's statement category.
        type = getIntent().getIntExtra("type", 0);
        titleView = findViewById(R.id.titleView);
        titleView.setText(getTitle(type));
        list = findViewById(R.id.list);
        pdfView = findViewById(R.id.pdfView);

        // One listener serves every row; it reads the URL that getView stored under
        // R.id.entry_link.
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = (String) v.getTag(R.id.entry_link);
                AlertDialog dlg = createDownloadingDialog();
                dlg.show();
                NetOps.downloadPDF(pdfView, url , dlg);
            }
        };

        // The listener is registered before getFinancialData is called, so the reply has a handler
        // to reach.
        NetOps.setFinancialDataListener(new NetOps.getFinancialDataListener() {
            @Override
            public void onDataReceived(Object data) {
                progress.setVisibility(View.GONE);
                // A null reply hides the spinner and shows the no-data text instead of a list.
                if(data != null)
                {
                    nodata.setVisibility(View.GONE);
                    // A fresh adapter is built for each reply rather than refilling the old one.
                    adapter = new listAdapter(getApplicationContext(), R.layout.category_view, listener, getDataForAdapter(data));
                    list.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    nodata.setVisibility(View.VISIBLE);
                }
            }
        });

        NetOps.getFinancialData(getKey(type));
    }

    @Override
    public void onBackPressed() {
        if(pdfView != null && pdfView.getVisibility() == View.VISIBLE)
        {
            pdfView.removeAllViews();
            pdfView.setVisibility(View.GONE);
        }
        else
        {
            finish();
        }
    }

    /**
     * The reply's shape depends on type. Type 0 is one map, wrapped into a one-item list. Type 3
     * is a map whose "Title" replaces the header and whose "Reports" holds the list. Every other
     * type is already a list of maps. The casts are unchecked, so a reply of a different shape
     * fails with ClassCastException.
     */
    private ArrayList<Map<String,Object>> getDataForAdapter(Object data)
    {
        ArrayList<Map<String, Object>> nodes;
        if(type == 0)
        {
            nodes = new ArrayList<>();
            nodes.add((Map<String, Object>) data);
        }
        else if(type == 3)
        {
            titleView.setText((CharSequence)((Map<String, Object>) data).get("Title"));
            nodes = (ArrayList<Map<String, Object>>) ((Map<String, Object>) data).get("Reports");
        }
        else
        {
            nodes = (ArrayList<Map<String, Object>>)data;
        }

        return nodes;
    }

    private AlertDialog createDownloadingDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dlgview = LayoutInflater.from(this).inflate(R.layout.downloading_layout, null);
        // Cancel asks NetOps to stop the PDF download before the dialog is dismissed.
        builder.setNegativeButton("إلغاء", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NetOps.cancelPDFDownload();
                dialog.dismiss();
            }
        });
        builder.setView(dlgview);

        return builder.create();
    }

    /**
     * Types 0 to 4 map to the same titles, in the same order, as the financial-data children in
     * ExpandableListAdapter; any other type gives "".
     */
    private String getTitle(int type)
    {
        String title = "";
        switch (type)
        {
            case 0:
                title = "بيان وزير المالية";
                break;

            case 1:
                title = "الميزانية العامة للدولة";
                break;

            case 2:
                title = "الحساب الختامي";
                break;

            case 3:
                title = "التقارير الشهرية";
                break;

            case 4:
                title = "قواعد تنفيذ الميزانية";
                break;
        }

        return title;
    }

    /**
     * Uses the same type indexing as getTitle, giving the key NetOps requests; any other type
     * gives "".
     */
    private String getKey(int type)
    {
        String key = "";
        switch (type)
        {
            case 0:
                key = "MinisterStatement";
                break;

            case 1:
                key = "PublicStatebudget";
                break;

            case 2:
                key = "FinalAccount";
                break;

            case 3:
                key = "MonthlyReport";
                break;

            case 4:
                key = "BalanceExecutionRules";
                break;
        }

        return key;
    }

    /**
     * The base ArrayAdapter is given no items, so getCount is overridden to read the adapter's own
     * nodes list.
     */
    public class listAdapter extends ArrayAdapter<Map<String, Object>>
    {
        private Context context;
        private int resource;
        private ArrayList<Map<String,Object>> nodes;
        private View.OnClickListener listener;

        public listAdapter(Context context, int resource, View.OnClickListener listener,
                           ArrayList<Map<String,Object>> nodes)
        {
            super(context, resource);

            this.context = context;
            this.resource = resource;
            this.listener = listener;
            this.nodes = nodes;
        }

        @Override
        public int getCount() { return nodes.size(); }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if(view == null)
            {
                // The row is inflated against the parent for its layout params but not attached,
                // as ListView requires.
                view = LayoutInflater.from(context).inflate(resource, viewGroup, false);
            }

            Button button = view.findViewById(R.id.button);
            button.setText((CharSequence) nodes.get(position).get("Title"));
            // The URL is stored under the entry_link tag, where the shared click listener reads
            // it.
            button.setTag(R.id.entry_link, (CharSequence) nodes.get(position).get("Url"));
            button.setOnClickListener(listener);

            return view;
        }
    }
}
