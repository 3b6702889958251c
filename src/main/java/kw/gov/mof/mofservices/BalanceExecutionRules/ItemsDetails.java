/*
 * Shows one item received in the "item" extra: its rule statement text, and a list of legal bases
 * that each fetch a PDF. onCreate reads the item and binds ItemProofAdapter, which reads the outer
 * item's ItemsLegal list directly instead of keeping a copy. Tapping a basis shows a cancellable
 * dialog and passes the PDF view, the URL and the dialog to NetOps.downloadPDF. The back key hides
 * a visible PDF view before it closes the screen.
 */
package kw.gov.mof.mofservices.BalanceExecutionRules;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;

import kw.gov.mof.mofservices.NetOps;
import kw.gov.mof.mofservices.Nodes.BudgetExecutionItem;
import kw.gov.mof.mofservices.Nodes.BudgetExecutionItemLegal;
import kw.gov.mof.mofservices.R;
import kw.gov.mof.mofservices.URLs;

public class ItemsDetails extends AppCompatActivity {

    BudgetExecutionItem item;
    private PDFView pdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items_details);

        // The starter must supply the item under "item". Without it, getSerializableExtra returns
        // null and the next line throws.
        item = (BudgetExecutionItem) getIntent().getSerializableExtra("item");

        TextView itemDesc = (TextView) findViewById(R.id.itemDescription);
        itemDesc.setText(item.RuleStatementDESC);

        ListView proofs = (ListView) findViewById(R.id.list);
        pdfView = (PDFView) findViewById(R.id.pdfView);

        ItemProofAdapter adapter = new ItemProofAdapter(this, R.layout.list_tall_view);
        proofs.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    /**
     * A new dialog is built for every tap. Its negative button calls NetOps.cancelPDFDownload
     * before dismissing, so closing the dialog that way also asks NetOps to cancel.
     */
    private AlertDialog createDownloadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialog_custom = LayoutInflater.from(this).inflate(R.layout.downloading_layout, null);
        builder.setNegativeButton("إلغاء", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NetOps.cancelPDFDownload();
                dialog.dismiss();
            }
        });

        builder.setView(dialog_custom);
        return builder.create();
    }



    /**
     * Has no data of its own: the count and each row come straight from item.ItemsLegal, so it
     * must be created only after item is set.
     */
    class ItemProofAdapter extends ArrayAdapter<String>{
        Context context_obj;

        public ItemProofAdapter(Context context, int resource){
            super(context, resource);
            context_obj = context;
        }

        @Override
        public int getCount(){

            return item.ItemsLegal.size();
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Reuses convertView when the list passes one back and inflates list_tall_view only
            // for new rows.
            if(convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context_obj);
                convertView = inflater.inflate(R.layout.list_tall_view, null);
            }

            Button btn = (Button) convertView.findViewById(R.id.btn);

            BudgetExecutionItemLegal current_obj = item.ItemsLegal.get(position);
            String LegalTitle = current_obj.LegalBaseClassificationTitle;
            // A title longer than 65 characters is cut to its first 65 plus " ...". For example, a
            // 90-character title shows 65 characters and the ellipsis, while a title of exactly 65
            // characters is shown whole.
            if (LegalTitle.length() > 65)
                btn.setText(LegalTitle.substring(0, 65) + " ...");
            else
                btn.setText(LegalTitle);

            // The tag is set again on every call, so a recycled view always carries the ID of the
            // row it now shows, and the click handler builds its URL from that ID.
            btn.setTag(R.id.btn, current_obj.LegalBaseClassificationID);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String GET_PDF_URL = URLs.LegalbaseURL;
                    String tag = (String) v.getTag(R.id.btn);

                    AlertDialog dialog = createDownloadingDialog();
                    dialog.show();
                    // The dialog is already showing when the download is requested, and it is
                    // passed in together with the view. The URL is LegalbaseURL with the basis ID
                    // appended.
                    NetOps.downloadPDF(pdfView, GET_PDF_URL + tag, dialog);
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

    @Override
    public void onBackPressed() {
        // While the PDF view is visible, a back press only clears and hides it. The screen
        // finishes only when the view is hidden or absent.
        if (pdfView != null && pdfView.getVisibility() == View.VISIBLE) {
            pdfView.removeAllViews();
            pdfView.setVisibility(View.GONE);
        }
        else
            finish();
    }
}
