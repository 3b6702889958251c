/*
 * Lists past budget years and opens the full PDF for the year that is tapped. onCreate shows the
 * progress bar and runs HistoryYearsLoader, which fills the parallel lists ids and items from a
 * JSON array in the background. onPostExecute hides the progress bar, attaches
 * HistoryRecordsAdapter and shows or hides the no-data label. The adapter reads both lists by
 * position and keeps no copy. A tap builds FullVersionURL plus the year id and downloads the PDF
 * into pdfView while a cancellable dialog is showing.
 */
package kw.gov.mof.mofservices.BalanceExecutionRules;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import kw.gov.mof.mofservices.NetOps;
import kw.gov.mof.mofservices.R;
import kw.gov.mof.mofservices.URLs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BudgetHistoricalPDFs extends AppCompatActivity {

    ListView list;
    /**
     * Year titles; index i matches ids at the same index, since both come from the same JSON row.
     */
    ArrayList<String> items;
    ProgressBar progress;
    ArrayList<String> ids;
    PDFView pdfView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_budget_historical_pdfs);

        items = new ArrayList<>();
        ids = new ArrayList<>();

        progress = (ProgressBar) findViewById(R.id.progress);
        list = (ListView) findViewById(R.id.list);
        pdfView = (PDFView) findViewById(R.id.pdfView);

        // The progress bar stays visible until onPostExecute, which runs whether the load
        // succeeded or failed.
        progress.setVisibility(View.VISIBLE);

        HistoryYearsLoader historyYearsLoader = new HistoryYearsLoader();
        historyYearsLoader.execute(URLs.YearHistoryURL);
    }

    public class HistoryYearsLoader extends AsyncTask<String, Void, String> {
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

                    for (int i = 0; i < jsonArray.length(); i++) {
                        final JSONObject row = jsonArray.getJSONObject(i);
                        // ids is filled first. If a row lacks FiscalYearTitle, the exception
                        // leaves ids one entry longer than items, but the adapter counts items, so
                        // ids.get(position) stays in range.
                        ids.add(row.getString("FiscalYearID"));
                        items.add(row.getString("FiscalYearTitle"));
                    }
                }

                return "OK";

            } catch (JSONException e) {

            } catch (IOException io) {

            }
            // On a parse or network failure the task still reaches onPostExecute. The list then
            // shows any rows read before the failure, or the no-data label when there are none.
            return null;
        }


        @Override
        protected void onPostExecute(String s) {

            progress.setVisibility(View.GONE);

            // The adapter reads items and ids directly, so it is built only after the background
            // fill has finished.
            HistoryRecordsAdapter adapter =
                    new HistoryRecordsAdapter(BudgetHistoricalPDFs.this, R.id.list);

            list.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // The no-data label reflects items, which is the list that getCount uses.
            if (items.size() == 0) {
                ((TextView) findViewById(R.id.nodata)).setVisibility(View.VISIBLE);
            } else {
                ((TextView) findViewById(R.id.nodata)).setVisibility(View.GONE);
            }

        }
    }


    class HistoryRecordsAdapter extends ArrayAdapter<String> {
        Context context;

        public HistoryRecordsAdapter(Context c, int id) {
            super(c, id);
            context = c;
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
        public View getView(int position, View view, ViewGroup parent) {

            // Recycled rows are reused, but the text, tag and listener are set again below so that
            // a row never keeps an earlier year.
            if (view == null) {
                LayoutInflater inflater = getLayoutInflater();
                view = inflater.inflate(R.layout.list_tall_view, null);
            }

            Button btn = view.findViewById(R.id.btn);

            btn.setText(items.get(position));
            // The year id is kept on the button and read back when it is clicked.
            btn.setTag(R.id.btn, ids.get(position));

            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The tag is an Object, so concatenation uses its toString, which is the
                    // FiscalYearID string.
                    String url = URLs.FullVersionURL
                            + v.getTag(R.id.btn);
                    AlertDialog alertDialog = createDownloadingDialog();
                    alertDialog.show();

                    NetOps.downloadPDF(pdfView, url, alertDialog);
                }
            });

            return view;
        }

    }

    /**
     * Builds the download dialog. Its negative button calls NetOps.cancelPDFDownload and then
     * dismisses the dialog.
     */
    private AlertDialog createDownloadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.downloading_layout, null);
        builder.setNegativeButton("إلغاء", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NetOps.cancelPDFDownload();
                dialog.dismiss();
            }
        });
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        return alertDialog;
    }

    @Override
    public void onBackPressed() {
        // A visible PDF is cleared and hidden first; the next Back press finishes the activity.
        if (pdfView != null && pdfView.getVisibility() == View.VISIBLE) {
            pdfView.removeAllViews();
            pdfView.setVisibility(View.GONE);
        } else finish();
    }
}
