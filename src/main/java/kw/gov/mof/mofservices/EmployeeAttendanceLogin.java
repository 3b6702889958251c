/*
 * Runs the employee attendance login screen. It restores the last saved civil ID into the form. A
 * valid-looking login starts an EmployeeDataAccess request for the current month. The returned
 * attendance comes back through saveCivilAndRedirect, which either shows an error dialog or stores
 * the civil ID and opens EmployeeAttendanceCalendar.
 */
package kw.gov.mof.mofservices;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;
import java.util.Date;

import kw.gov.mof.mofservices.DataAccess.EmployeeDataAccess;
import kw.gov.mof.mofservices.Model.EmployeeAttenance;

public class EmployeeAttendanceLogin extends AppCompatActivity {
    public EditText txtCivilID,txtEMplyeeID;
    public ProgressBar progressBar;
    /**
     * Static copies of the two inputs, overwritten on every login click, including clicks that
     * fail validation.
     */
    public static  String CivilID,EmployeeID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_attendance_login);
        txtCivilID=findViewById(R.id.txtcivilid);
        txtEMplyeeID=findViewById(R.id.txtemployeeid);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setVisibility(View.INVISIBLE);
        // getPreferences is private to this activity, so this reads the value written in
        // saveCivilAndRedirect; on first run it returns "" and the field stays empty.
        String civilID = getPreferences(Context.MODE_PRIVATE).getString("EMP_CIVIL","");
        txtCivilID.setText(civilID);
    }

    public void onLoginClick(View view) {
        String strCivilID=txtCivilID.getText().toString().trim();
        String strEmployeeID=txtEMplyeeID.getText().toString();
        CivilID=strCivilID;
        EmployeeID=strEmployeeID;
        // The only check is that the trimmed civil ID is exactly 12 characters long; the employee
        // ID is neither validated nor trimmed.
        if(strCivilID.trim().length()!=12)
        {
            Toast toast= Toast.makeText(this, "الرقم المدني غير صالح", Toast.LENGTH_LONG);
            toast.show();
        }
        else
        {
            progressBar.setVisibility(View.VISIBLE);
            Date date=new Date();
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            int year =c.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so one is added. For February with maxDay 29 the range
            // becomes "year-2-01" to "year-2-29", with the month not zero-padded.
            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);
            int maxDay=EmployeeAttendanceCalendar.getMaxDaysInMonth(year,month);
            EmployeeDataAccess edaService=new EmployeeDataAccess(strCivilID,strEmployeeID,year + "-" + month + "-01",year + "-" + month + "-" + maxDay, Integer.toString(month), Integer.toString(year),EmployeeAttendanceLogin.this);
            // The flag is set before execute so that it is already in place when the task runs.
            edaService.isLogin=true;
            edaService.execute(URLs.EmployeeFingerPrintUrl);
        }
    }
    public void saveCivilAndRedirect(EmployeeAttenance attendance)
    {
        // An empty employee name, or a name holding the not-registered text, is treated as a
        // failed login, so the dialog is shown and the screen stays open.
        if(attendance.EmployeeName.equals("") || attendance.EmployeeName.contains( "Emp. data is not registered in MOF TA for"))
        {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("تطبيق وزارة المالية")
                    .setMessage("يرجى التأكد من صحة البيانات المدخلة أو مراجعة الشؤون الإدارية للتاكد من التسجيل بنظام ال TA")
                    .setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            return;
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert).show();
            return;
        }
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The raw field text is saved, so onCreate can prefill it on the next visit.
        editor.putString("EMP_CIVIL", txtCivilID.getText().toString());
        editor.commit();
        // The result reaches the calendar screen through a static field, which must be set before
        // startActivity.
        EmployeeAttendanceCalendar.attendance=attendance;
        Intent intent = new Intent(getApplicationContext(), EmployeeAttendanceCalendar.class);
        startActivity(intent);
    }
}
