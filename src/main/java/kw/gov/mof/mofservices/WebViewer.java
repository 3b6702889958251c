/*
 * Shows a PDF in a PDFView, with the source chosen from the intent extras. With no "qrcode" extra,
 * the file at the "url" extra is downloaded. A code starting with "AMK_" sends its document id to
 * the state-properties verification service, and any other code goes in full as cipherText to the
 * certificate validation service. A cancellable downloading dialog is shown before any request.
 * showErrorMsg shows a blocking message whose button closes the screen.
 */
package kw.gov.mof.mofservices;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;

import java.util.HashMap;

public class WebViewer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_viewer);


        Intent intent = getIntent();
        TextView titleView = (TextView) findViewById(R.id.titleView);
        titleView.setText(intent.getStringExtra("title"));
        String url = intent.getStringExtra("url");

        PDFView pdfViewer = (PDFView) findViewById(R.id.pdfView);
        final WebView webView = (WebView) findViewById(R.id.webView);
        String qrcodetext = intent.getStringExtra("qrcode");
        // Shown before branching, so every download path receives the same dialog.
        final AlertDialog downloadingDialog = createDownloadingDialog();
        downloadingDialog.show();

        // An empty code is treated like a missing one, so the plain "url" download runs.
        if(qrcodetext == null || qrcodetext.isEmpty()){
            NetOps.downloadPDF(pdfViewer,url,downloadingDialog);
        }
        // State property documents carry an "AMK_" prefix before the document id
        else if(qrcodetext.startsWith("AMK_")){
            // The text after the prefix is the id, e.g. "AMK_12345" gives "12345". For
            // "AMK_1AMK_2" only "1" is kept, and a bare "AMK_" gives an empty id.
            String documentId = qrcodetext.split("AMK_", -1)[1];
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("documentId", documentId);

            // This activity is passed to NetOps together with the dialog and the request
            // parameters.
            NetOps.downloadPDFVerify(pdfViewer, URLs.StatePropertiesVerifyURL,downloadingDialog,map,this);
        }
        else {
            HashMap<String, String> map = new HashMap<String, String>();
            // The full scanned text is sent unchanged under the "cipherText" key.
            map.put("cipherText", qrcodetext);

            NetOps.downloadPDFVerify(pdfViewer, URLs.VerifyCodeUrl, downloadingDialog, map, this);
        }
    }

    private AlertDialog createDownloadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent, because the dialog supplies its own container.
        View dialogView = inflater.inflate(R.layout.downloading_layout, null);

        builder.setNegativeButton("إلغاء", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancels the download before dismissing the dialog.
                NetOps.cancelPDFDownload();
                dialog.dismiss();
            }
        });

        builder.setView(dialogView);
        return builder.create();
    }
    public void showErrorMsg(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("لا يمكن التحقق من هذة الشهادة / الوثيقة");

        // Not cancelable, so only the button closes the message, and the button also finishes the
        // activity.
        builder.setCancelable(false);

        builder.setPositiveButton(
                "تم",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        WebViewer.this.finish();
                    }
                });



        AlertDialog alert = builder.create();


        alert.show();
    }
}
