/*
 * Shows an employee's attendance on a calendar, listing the clock-in and clock-out times of the
 * selected day. The data lives in the static attendance field, which must hold a record before
 * this activity is created. Picking a date in the month already loaded re-filters the list.
 * Picking a date in any other month starts an EmployeeDataAccess request for that whole month. The
 * adapter does not store rows of its own; it reads the outer selectedDaily, which is found by
 * matching a "yyyy-MM-dd" date string against each daily record.
 */
package kw.gov.mof.mofservices;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Calendar;

import kw.gov.mof.mofservices.DataAccess.EmployeeDataAccess;
import kw.gov.mof.mofservices.Model.AttenanceType;
import kw.gov.mof.mofservices.Model.EmployeeAttenance;
import kw.gov.mof.mofservices.Model.EmployeeAttenanceDaily;
import kw.gov.mof.mofservices.Model.EmployeeAttenanceFP;

public class EmployeeAttendanceCalendar extends AppCompatActivity {

    CalendarView calendarView;
    /**
     * Static, so it is shared with whoever fills it. onCreate reads it at once, and
     * showDateAttendance compares its Month and Year with the picked date.
     */
    public static EmployeeAttenance attendance;
    public TextView lblNumberOfDays;
    public TextView lblName;
    public ProgressBar progressBar;
    private listAdapter adapter;
    private ListView listview;
    /**
     * The day record shown in the list, or null when the selected date has no entry.
     */
    private EmployeeAttenanceDaily selectedDaily = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_attendance_calendar);

        lblName = (TextView) findViewById(R.id.lblemployeename);
        lblNumberOfDays = (TextView) findViewById(R.id.lblnumberofdays);
        calendarView = (CalendarView)findViewById(R.id.calendarView);

        progressBar = findViewById(R.id.progress);

        // Reads the static record straight away, so it must already be set when the activity
        // starts.
        lblNumberOfDays.setText(String.valueOf(attendance.NumberOfDays));
        lblName.setText(attendance.EmployeeName);

        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // CalendarView months are zero-based
                showDateAttendance(year, month + 1, dayOfMonth);
            }

        });

        adapter = new listAdapter(this, R.layout.attendance_cell);
        listview = (ListView)findViewById(R.id.listview);

        Calendar cal = Calendar.getInstance();
        // Builds today's date as zero-padded "yyyy-MM-dd". Calendar.MONTH is zero-based, hence the
        // +1; March 5, 2024 becomes "2024-03-05".
        adapter.selectedDate = cal.get(Calendar.YEAR)+"-"+String.format("%02d", (cal.get(Calendar.MONTH)+1))+"-"+String.format("%02d", (cal.get(Calendar.DAY_OF_MONTH)));
        // Today's record is looked up before setAdapter, so the first layout already shows today's
        // times.
        selectedDaily = getSelectedDaily(adapter.selectedDate);

        listview.setAdapter(adapter);

        progressBar.setVisibility(View.INVISIBLE);
    }

    private void showDateAttendance(int year, int month, int day) {

        // Same padded format as in onCreate, so it can be compared with each daily Date.
        adapter.selectedDate = year+"-"+String.format("%02d", month)+"-"+String.format("%02d", day);

        // The loaded month already holds the data; otherwise fetch the selected month
        if (attendance.Month.equals(Integer.toString(month))
            && attendance.Year.equals(Integer.toString(year))) {
            reloadList();
        }
        else {

            // Uses the 1-based month; for February 2024 this gives 29.
            int daysInMonth = getMaxDaysInMonth(year, month);

            progressBar.setVisibility(View.VISIBLE);
            // The range strings are unpadded, so March 2024 requests "2024-3-01" through
            // "2024-3-31". The month and year are passed separately as "3" and "2024".
            EmployeeDataAccess dataAccessEmp = new EmployeeDataAccess(EmployeeAttendanceLogin.CivilID, EmployeeAttendanceLogin.EmployeeID, year+"-"+month+"-01", year+"-"+month+"-"+daysInMonth, Integer.toString(month), Integer.toString(year), this);
            dataAccessEmp.isLogin = false;
            dataAccessEmp.execute(URLs.EmployeeFingerPrintUrl);

        }

    }

    private EmployeeAttenanceDaily getSelectedDate(int day, int month, int year) {

        // Takes its arguments in day, month, year order and formats them into the same padded key
        // that getSelectedDaily matches.
        return getSelectedDaily(year+"-"+String.format("%02d", month)+"-"+String.format("%02d", day));

    }

    /**
     * Linear scan that returns the first daily record whose Date equals the string exactly, or
     * null if none does.
     */
    private EmployeeAttenanceDaily getSelectedDaily(String fulldate) {

        for(EmployeeAttenanceDaily daily : attendance.EmployeeFingerprints) {
            if (fulldate.equals(daily.Date)) {
                return daily;
            }

        }

        return null;

    }

    public class listAdapter extends ArrayAdapter<EmployeeAttenanceFP> {
        private Context context;
        private int resource;
        public String selectedDate =  "";
        private ArrayList<EmployeeAttenanceFP> _nodes = new ArrayList<>();

        public listAdapter(Context context, int resource){
            super(context, resource);

            this.context = context;
            this.resource = resource;

        }

        @Override
        public int getCount() {

            // With no record for the selected date, the list shows no rows.
            if (selectedDaily != null) {
                return selectedDaily.FingerprintsTime.size();
            }
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View v;
            System.out.println(String.valueOf(parent));
            if(convertView == null){
                v = LayoutInflater.from(context).inflate(resource, parent, false);

            }else{
                v = convertView;
            }
            TextView textView_time = (TextView) v.findViewById(R.id.label_time);
            ImageView imageview = (ImageView) v.findViewById(R.id.image_attendance_type);

            // Rows come straight from selectedDaily, so position indexes its FingerprintsTime
            // list.
            textView_time.setText(selectedDaily.FingerprintsTime.get(position).Time);

            // The icon is picked from two tests: whether ActionType equals the fixed Arabic label
            // (one pair of drawables, otherwise the other), and whether the punch came from Mobile
            // or from any other attendance type.
            if (selectedDaily.FingerprintsTime.get(position).ActionType.equals("دخول")) {
                if (selectedDaily.FingerprintsTime.get(position).AttendanceType == AttenanceType.Mobile) {
                    imageview.setImageResource(R.drawable.in_mobile);
                } else {
                    imageview.setImageResource(R.drawable.in_fp);
                }
            } else {
                if (selectedDaily.FingerprintsTime.get(position).AttendanceType == AttenanceType.Mobile) {
                    imageview.setImageResource(R.drawable.out_mobile);
                } else {
                    imageview.setImageResource(R.drawable.out_fp);
                }
            }

            return v;
        }
    }

    /**
     * Month is 1-based and leap years are handled by YearMonth; YearMonth.of throws
     * DateTimeException for a month outside 1 to 12.
     */
    public static int getMaxDaysInMonth(int year, int month)
    {
        YearMonth yearMonthObject = YearMonth.of(year, month);
        int daysInMonth = yearMonthObject.lengthOfMonth();

        return daysInMonth;
    }

    public void reloadList() {

        // Looks up the selected date again in the current static attendance, refreshes the day
        // count, then tells the list to redraw.
        selectedDaily = getSelectedDaily(adapter.selectedDate);

        lblNumberOfDays.setText(String.valueOf(attendance.NumberOfDays));

        adapter.notifyDataSetChanged();
    }

}
