/*
 * Shows the current budget year and opens its documents. onCreate looks up the views, then runs
 * LatestBudgetExeInfo, which reads a JSON object from URLs.ExecutionRulesURL off the main thread,
 * stores FiscalYearID and FiscalYearTitle in static fields, and posts a runnable that labels and
 * enables the buttons. The static CurrentBudgetGuid is read later by showDirectionPDF, showFullPDF
 * and the classifications screen, so those depend on the fetch having stored it. Each PDF action
 * shows a downloading dialog and hands the PDFView, URL and dialog to NetOps.downloadPDF. Back
 * hides a visible PDF view before it closes the screen.
 */
package kw.gov.mof.mofservices.BalanceExecutionRules;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import kw.gov.mof.mofservices.NetOps;
import kw.gov.mof.mofservices.R;
import kw.gov.mof.mofservices.URLs;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceExecutionActivity extends AppCompatActivity {
    Button btnMainBudget;
    Button fullBookButton;
    Button mofRedirectionButton;
    ProgressBar progress;
    PDFView pdfView;

    /**
     * Static so other activities can read it. It stays null until LatestBudgetExeInfo stores
     * FiscalYearID, and it is appended to URLs in showDirectionPDF, showFullPDF and
     * BalanceExecutionRulesClassifications.
     */
    public static String CurrentBudgetGuid;
    public static String CurrentBudgetTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_execution);

        btnMainBudget = (Button) findViewById(R.id.btnmain);
        // The task is created here but only executed after every view has been looked up, because
        // its posted runnable touches btnMainBudget, mofRedirectionButton and fullBookButton.
        LatestBudgetExeInfo latestBudgetExeInfo = new LatestBudgetExeInfo();

        fullBookButton = (Button) findViewById(R.id.fullbookbtn);
        mofRedirectionButton = (Button) findViewById(R.id.mofredirectionbookbtn);

        progress = (ProgressBar) findViewById(R.id.progress);
        pdfView = (PDFView) findViewById(R.id.pdfView);

        // load the year id of budget
        latestBudgetExeInfo.execute(URLs.ExecutionRulesURL);

        // Opens the classification tree, which loads its top level using CurrentBudgetGuid.
        btnMainBudget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), BalanceExecutionRulesClassifications.class);
                startActivityForResult(i, 0);
            }
        });
    }

    /**
     * Fetches the latest fiscal year. It fills the two static fields in the background and posts
     * the UI changes itself, so onPostExecute has nothing left to do.
     */
    public class LatestBudgetExeInfo extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String jsonURL = params[0];
            StringBuilder stringBuilder = new StringBuilder();

            try {

                InputStream inputStream = new URL(jsonURL).openStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

                String line;
                // readLine drops line breaks, so the lines are joined with no separator; JSON
                // needs no newlines between tokens.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                reader.close();

                JSONObject jsonObject = new JSONObject(stringBuilder.toString());
                // An empty object skips the update but still returns "OK", which leaves the
                // buttons unchanged.
                if (jsonObject.length() > 0) {
                    // getString throws JSONException when the key is absent instead of returning
                    // null, so a missing FiscalYearID ends in the catch below and the task returns
                    // null.
                    if (jsonObject.getString("FiscalYearID") != null) {
                        CurrentBudgetGuid = jsonObject.getString("FiscalYearID");
                        CurrentBudgetTitle = jsonObject.getString("FiscalYearTitle");

                        // doInBackground runs off the UI thread, so the changes to the views are
                        // posted to the main looper.
                        Handler handler = new Handler(Looper.getMainLooper());
                        Runnable myRunnable = new Runnable() {
                            @Override
                            public void run() {
                                btnMainBudget.setText(CurrentBudgetTitle);
                                mofRedirectionButton.setEnabled(true);
                                fullBookButton.setEnabled(true);
                                btnMainBudget.setEnabled(true);
                            }
                        };
                        handler.post(myRunnable);
                    }

                }

                return "OK";

            } catch (JSONException e) {

            } catch (IOException io) {
                Log.e("ERROR", "Can't load from URL" + jsonURL, io);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
        }
    }

    /**
     * Takes a View so that it matches the click-handler signature; the view itself is not used.
     */
    public void showHistoricalData(View v) {
        Intent intent = new Intent(getApplicationContext(), BudgetHistoricalPDFs.class);
        startActivityForResult(intent, 0);
    }

    public void showDirectionPDF(View v) {
        // The document URL is the orientation base followed by the stored fiscal year id.
        String url = URLs.orientationURL + CurrentBudgetGuid;

        AlertDialog alertDialog = createDownloadingDialog();
        alertDialog.show();
        NetOps.downloadPDF(pdfView,url,alertDialog);
    }

    public void showFullPDF(View v) {
        String url = URLs.FullVersionURL + CurrentBudgetGuid;

        AlertDialog alertDialog = createDownloadingDialog();
        alertDialog.show();

        NetOps.downloadPDF(pdfView,url,alertDialog);
    }

    /**
     * Builds the dialog shown during a download. Its negative button calls
     * NetOps.cancelPDFDownload before it dismisses the dialog, so closing the dialog also stops
     * the transfer.
     */
    private AlertDialog createDownloadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.downloading_layout, null);
        builder.setNegativeButton("إلغاء",new DialogInterface.OnClickListener() {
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
        // When a PDF is on screen, Back only clears and hides the viewer; a second press finishes
        // the activity.
        if(pdfView !=null && pdfView.getVisibility() ==View.VISIBLE){
            pdfView.removeAllViews();
            pdfView.setVisibility(View.GONE);
        }
        else finish();
    }
}
