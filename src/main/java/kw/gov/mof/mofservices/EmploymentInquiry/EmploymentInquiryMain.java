/*
 * Lets the user enter a civil ID, checks it locally, and starts an EmploymentInquiryDataAccess
 * task against URLs.EmployementInquiryCheck with the progress bar showing. UpdateStatus then hides
 * the progress bar, swaps the input layout for the status layout and shows a status text.
 * onBackPressed undoes that swap before it lets the activity close.
 */
package kw.gov.mof.mofservices.EmploymentInquiry;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import kw.gov.mof.mofservices.DataAccess.EmploymentInquiryDataAccess;
import kw.gov.mof.mofservices.R;
import kw.gov.mof.mofservices.URLs;

public class EmploymentInquiryMain extends AppCompatActivity {
    private EditText txtCivilID;
    private ProgressBar progress;
    private LinearLayout firstLayout;
    private LinearLayout secondLayout;
    private TextView lblStatus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employment_inquiry_main);
        txtCivilID = findViewById(R.id.txtcivilid);
        progress = findViewById(R.id.progress);
        firstLayout = findViewById(R.id.firstlayout);
        secondLayout = findViewById(R.id.statuslayout);
        lblStatus = findViewById(R.id.lblemploymentstatus);
    }
    /**
     * Hides the soft keyboard before anything else, so it is closed even when the ID is rejected.
     */
    public void onCheckClick(View btn){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(btn.getWindowToken(), 0);
        // Counts any characters after trimming, not only digits: " 123456789012 " passes, "12345"
        // shows the error toast and stops before any task starts.
        if(txtCivilID.getText().toString().trim().length() != 12){
            Toast.makeText(this, "الرقم المدني غير صالح", Toast.LENGTH_LONG).show();
            return;
        }
        progress.setVisibility(View.VISIBLE);
        EmploymentInquiryDataAccess eida = new EmploymentInquiryDataAccess(txtCivilID.getText().toString().trim());
        // The activity reference is given to the task before execute runs it.
        eida.Activity = this;
        eida.execute(new String[]{URLs.EmployementInquiryCheck});
    }
    /**
     * Status "0", "1" or "2" is replaced by a fixed Arabic message; the visibility changes happen
     * first, whatever the code.
     */
    public void UpdateStatus(String status){
        progress.setVisibility(View.INVISIBLE);
        firstLayout.setVisibility(View.INVISIBLE);
        secondLayout.setVisibility(View.VISIBLE);
        // Unknown status codes are shown as received
        switch (status){
            case "0":
                status = "الطلب قيد التقييم";
                break;
            case "1":
                status = "تم قبول الترشيح يرجى التسجيل لاستكمال بيانات الط";
                break;
            case "2":
                status = "تم القبول يرجى مراجعة الوزارة لاستكمال الاجراءات";
                break;
            default:
                break;
        }
        lblStatus.setText(status);
    }

    @Override
    public void onBackPressed() {

        // An INVISIBLE input layout means the status screen is up, so back returns to the input
        // screen instead of finishing.
        if(firstLayout.getVisibility() == View.INVISIBLE){
            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.INVISIBLE);
        }
        else{
            super.onBackPressed();
        }

    }
}
