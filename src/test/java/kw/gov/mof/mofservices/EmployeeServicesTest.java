/*
 * Exercises the employee services from drawer group 3: the employment inquiry by civil id, and
 * attendance. For attendance, a login with civil and employee ids leads to a calendar of the
 * month's worked days and each day's punches. fromServicesMenu opens a screen by its drawer entry
 * and builds it from the very intent the menu sent; login and calendar chain on that, while pick
 * and punches drive the calendar and read back its list. Two tests call EmployeeDataAccess
 * directly, with the login or calendar screen as its target, to check one request at a time.
 */
package kw.gov.mof.mofservices;

import static kw.gov.mof.mofservices.TestSupport.clickDrawerChild;
import static kw.gov.mof.mofservices.TestSupport.idleUntil;
import static kw.gov.mof.mofservices.TestSupport.open;
import static kw.gov.mof.mofservices.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import kw.gov.mof.mofservices.DataAccess.EmployeeDataAccess;
import kw.gov.mof.mofservices.EmploymentInquiry.EmploymentInquiryMain;

/**
 * The tall window lets every punch row be laid out, since punches reads the list's children and
 * waits until they match the adapter's count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class EmployeeServicesTest extends TestSupport {
    private static final String BAD_ID = "الرقم المدني غير صالح";

    /**
     * Checks the drawer label and the child index passed as extra "child", then builds the screen
     * from that same intent so it starts as the menu set it up.
     */
    private static <T extends Activity> T fromServicesMenu(int child, String label, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(label, clickDrawerChild(main, 3, child));
        Intent intent = started(main, screen);
        assertEquals(child, intent.getIntExtra("child", -1));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Fills both id fields and clicks the login button, reached by position as the third child of
     * the civil id field's parent.
     */
    private static EmployeeAttendanceLogin login(String civilId, String employeeId) {
        EmployeeAttendanceLogin login = fromServicesMenu(5, "موظفي الوزارة", EmployeeAttendanceLogin.class);
        login.txtCivilID.setText(civilId);
        login.txtEMplyeeID.setText(employeeId);
        ((ViewGroup) login.txtCivilID.getParent()).getChildAt(2).performClick();
        return login;
    }

    private static EmployeeAttendanceCalendar calendar(String civilId, String employeeId) {
        EmployeeAttendanceLogin login = login(civilId, employeeId);
        // The login request runs in the background; the calendar is opened only once the login
        // screen has started it.
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return open(login, EmployeeAttendanceCalendar.class);
    }

    /** Picks a day in the calendar as its date change listener hears it (month 1-12). */
    private static void pick(EmployeeAttendanceCalendar cal, int year, int month, int day) {
        CalendarView view = cal.findViewById(R.id.calendarView);
        // The listener is read from the view's internal delegate by reflection and called
        // directly, as a user's tap would trigger it.
        CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(
                ReflectionHelpers.getField(view, "mDelegate"), "mOnDateChangeListener");
        // The listener takes months from 0, so March, given as 3, goes in as 2.
        listener.onSelectedDayChange(view, year, month - 1, day);
        idleUntil(() -> cal.progressBar.getVisibility() != View.VISIBLE);
    }

    /** The chosen day's punches as "time icon" lines. */
    private static String punches(EmployeeAttendanceCalendar cal) {
        ListView list = cal.findViewById(R.id.listview);
        idleUntil(() -> list.getChildCount() == list.getAdapter().getCount());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The icon is named by the resource it was made from, such as in_fp or out_mobile, so
            // each line shows a punch's time and kind.
            int icon = shadowOf(((ImageView) row.findViewById(R.id.image_attendance_type)).getDrawable()).getCreatedFromResId();
            sb.append(((TextView) row.findViewById(R.id.label_time)).getText())
                    .append(' ').append(cal.getResources().getResourceEntryName(icon)).append('\n');
        }
        return sb.toString();
    }

    private static String days(EmployeeAttendanceCalendar cal) {
        return cal.lblNumberOfDays.getText().toString();
    }

    @Test
    public void employmentInquiryShowsTheStatusOfACivilId() {
        EmploymentInquiryMain screen = fromServicesMenu(4, "الاستعلام عن التوظيف", EmploymentInquiryMain.class);
        ((EditText) screen.findViewById(R.id.txtcivilid)).setText("290010100033");
        ((ViewGroup) screen.findViewById(R.id.firstlayout)).getChildAt(1).performClick();
        TextView status = screen.findViewById(R.id.lblemploymentstatus);
        idleUntil(() -> status.length() > 0);
        assertEquals("تم القبول يرجى مراجعة الوزارة لاستكمال الاجراءات", status.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.statuslayout).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.firstlayout).getVisibility());
    }

    @Test
    public void attendanceLoginOpensMonthAndAnotherMonthCountsOnlyDaysWithInAndOut() {
        EmployeeAttendanceCalendar cal = calendar("287061500123", "5012");
        assertEquals("خالد عبدالله الرشيد", cal.lblName.getText().toString());
        pick(cal, 2024, 3, 3);
        assertEquals("19", days(cal));
        assertEquals("07:26:00 in_fp\n14:33:00 out_mobile\n", punches(cal));
        pick(cal, 2024, 3, 18);
        // March 18 has only an in punch, so its list holds one line.
        assertEquals("07:11:00 in_mobile\n", punches(cal));
    }

    @Test
    public void attendancePunchesGroupByDayWithTheirSourceAndEmptyMonthCountsNone() {
        EmployeeAttendanceCalendar cal = calendar("291112000456", "7340");
        pick(cal, 2024, 3, 4);
        assertEquals("21", days(cal));
        assertEquals("07:30:00 in_fp\n10:00:00 out_mobile\n10:45:00 in_mobile\n13:30:00 out_fp\n", punches(cal));
        // December 2023 has no data: the count reads 0 and the list is empty.
        pick(cal, 2023, 12, 3);
        assertEquals("0", days(cal));
        assertEquals("", punches(cal));
    }

    @Test
    public void loginRequestFindsTheEmployeeByHisIds() {
        EmployeeAttendanceLogin login = Robolectric.buildActivity(EmployeeAttendanceLogin.class).setup().get();
        // Showing the progress bar first gives idleUntil something to wait on, since the request
        // hides it when done.
        login.progressBar.setVisibility(View.VISIBLE);
        new EmployeeDataAccess("287061500123", "5012", login).execute(URLs.EmployeeUrl);
        idleUntil(() -> login.progressBar.getVisibility() != View.VISIBLE);
        started(login, EmployeeAttendanceCalendar.class);
        // The employee's name is read from the static attendance field on the calendar class,
        // where the request leaves its result.
        assertEquals("خالد عبدالله الرشيد", EmployeeAttendanceCalendar.attendance.EmployeeName);
    }

    @Test
    public void dailyRequestShowsThatDaysFirstInAndLastOut() {
        EmployeeAttendanceCalendar cal = calendar("287061500123", "5012");
        pick(cal, 2024, 3, 3);
        cal.progressBar.setVisibility(View.VISIBLE);
        // The daily request takes year, month and day as strings, month counted from 1. Its answer
        // replaces the count with 1 and the list with that day's first in and last out, the out
        // now carrying the fingerprint icon.
        new EmployeeDataAccess("287061500123", "5012", "2024", "3", "3", cal).execute(URLs.EmployeeUrl);
        idleUntil(() -> cal.progressBar.getVisibility() != View.VISIBLE);
        assertEquals("1", days(cal));
        assertEquals("07:26:00 in_fp\n14:33:00 out_fp\n", punches(cal));
    }

    @Test
    public void unregisteredEmployeeGetsAnAlertAndStaysOnLogin() {
        // The civil id of one employee with the employee id of another gets no match.
        EmployeeAttendanceLogin login = login("287061500123", "7340");
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("يرجى التأكد من صحة البيانات المدخلة أو مراجعة الشؤون الإدارية للتاكد من التسجيل بنظام ال TA",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void civilIdThatIsNotTwelveDigitsIsRefusedOnBothScreens() {
        EmploymentInquiryMain inquiry = fromServicesMenu(4, "الاستعلام عن التوظيف", EmploymentInquiryMain.class);
        ((EditText) inquiry.findViewById(R.id.txtcivilid)).setText("29001010003");
        ((ViewGroup) inquiry.findViewById(R.id.firstlayout)).getChildAt(1).performClick();
        // An 11-digit civil id here, and a 13-digit one on login below, are refused before any
        // request: a toast, no progress, and the form stays visible.
        assertEquals(BAD_ID, ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, inquiry.findViewById(R.id.progress).getVisibility());
        assertEquals(View.VISIBLE, inquiry.findViewById(R.id.firstlayout).getVisibility());
        // Clearing toasts makes the next check see the login screen's own toast.
        ShadowToast.reset();
        EmployeeAttendanceLogin login = login("2870615001234", "5012");
        assertEquals(BAD_ID, ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, login.progressBar.getVisibility());
    }
}
