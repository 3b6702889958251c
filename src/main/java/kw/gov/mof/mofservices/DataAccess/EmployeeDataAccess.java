/*
 * Calls a SOAP web service for employee attendance as a background task and hands the result to
 * the screen that started it. Each of the three constructors builds a different request body: a
 * login lookup by civil ID and employee ID, one day's in and out times, or fingerprint records for
 * a date range. doInBackground POSTs that body to the URL given to execute, picks a parser by
 * finding the request element's name in the body, and returns an EmployeeAttenance. onPostExecute
 * casts currentActivity to a login or a calendar screen according to isLogin, so the activity
 * passed in must match the constructor used.
 */
package kw.gov.mof.mofservices.DataAccess;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import kw.gov.mof.mofservices.EmployeeAttendanceCalendar;
import kw.gov.mof.mofservices.EmployeeAttendanceLogin;
import kw.gov.mof.mofservices.Model.AttenanceType;
import kw.gov.mof.mofservices.Model.EmployeeAttenance;
import kw.gov.mof.mofservices.Model.EmployeeAttenanceDaily;
import kw.gov.mof.mofservices.Model.EmployeeAttenanceFP;
import kw.gov.mof.mofservices.Model.EmplyeeInformation;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class EmployeeDataAccess extends AsyncTask<String, String, EmployeeAttenance> {
    /**
     * Day stays empty unless the single-day constructor sets it, and Month and Year stay empty for
     * the login request.
     */
    String CivilID = "", EmpID = "", Month = "", Year = "", Day = "";
    String BodyString = "";
    /**
     * Left true only by the login constructor; the other two set it to false. onPostExecute
     * chooses its cast by this flag.
     */
    public Boolean isLogin = true;
    AppCompatActivity currentActivity;

    public EmployeeDataAccess(String CivilID, String EmpID, AppCompatActivity currentActivity) {
        this.CivilID = CivilID;
        this.EmpID = EmpID;
        // The template holds named placeholders that the next step fills with the two IDs. The
        // GetEmpData_Login element name followed by a space is also what doInBackground searches
        // for to choose the login parser.
        BodyString = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
                "  <soap:Body>\n" +
                "    <GetEmpData_Login xmlns=\"http://tempuri.org/\">\n" +
                "      <Cvl_Id>CivilID_field</Cvl_Id>\n" +
                "      <Emp_ID>EmpID_field</Emp_ID>\n" +
                "    </GetEmpData_Login>\n" +
                "  </soap:Body>\n" +
                "</soap:Envelope>";
        BodyString = BodyString.replace("CivilID_field", CivilID).replace("EmpID_field", EmpID);
        this.currentActivity = currentActivity;
    }

    public EmployeeDataAccess(String CivilID, String EmpID, String Year, String Month, String Day, AppCompatActivity currentActivity) {
        this.Month = Month;
        this.Year = Year;
        this.Day = Day;

        this.CivilID = CivilID;
        this.EmpID = EmpID;
        // The GetEmp_Trans_Today_Android element name is the marker doInBackground looks for.
        // Year, Month and Day are kept in fields as well, because the result's date is rebuilt
        // from them.
        BodyString = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
                "  <soap:Body>\n" +
                "    <GetEmp_Trans_Today_Android xmlns=\"http://tempuri.org/\">\n" +
                "      <Cvl_Id>CivilID_field</Cvl_Id>\n" +
                "      <Emp_id>EmpID_field</Emp_id>\n" +
                "      <Emp_Year>Year_field</Emp_Year>\n" +
                "      <Emp_Month>Month_field</Emp_Month>\n" +
                "      <Emp_Day>Day_field</Emp_Day>\n" +
                "    </GetEmp_Trans_Today_Android>\n" +
                "  </soap:Body>\n" +
                "</soap:Envelope>";
        BodyString = BodyString.replace("CivilID_field", CivilID).replace("EmpID_field", EmpID)
                .replace("Year_field", Year).replace("Month_field", Month).replace("Day_field", Day);
        isLogin = false;
        this.currentActivity = currentActivity;
    }

    /**
     * CivilID goes into Cvl_Id and EmpID into FP_Id. The two dates go into the body as given and
     * are not kept, while Month and Year are kept only to label the result. The body contains
     * neither of the other markers, so doInBackground falls through to the range parser.
     */
    public EmployeeDataAccess(String CivilID, String EmpID,String FromDate_Al, String ToDate_Al, String Month, String Year, AppCompatActivity currentActivity) {
        this.CivilID = CivilID;
        this.EmpID = EmpID;
        this.isLogin = false;
        this.Month = Month;
        this.Year = Year;

        BodyString = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                "                           <soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
                "                             <soap:Body>\n" +
                "                               <GetEmp_Trans_FPDev_Mobile_ByCivilId_FPId xmlns=\"http://tempuri.org/\">\n" +
                "                                 <Cvl_Id>"+CivilID+"</Cvl_Id>\n" +
                "                                 <FP_Id>"+EmpID+"</FP_Id>\n" +
                "                                 <Emp_From_Date>"+FromDate_Al+"</Emp_From_Date>\n" +
                "                                 <Emp_To_Date>"+ToDate_Al+"</Emp_To_Date>\n" +
                "                               </GetEmp_Trans_FPDev_Mobile_ByCivilId_FPId>\n" +
                "                             </soap:Body>\n" +
                "                           </soap:Envelope>";

        this.currentActivity = currentActivity;
    }

    /**
     * Takes the first Envelope, Body, response and result elements in turn. The factory is not
     * namespace-aware by default, so the "soap:" prefix must match literally. The name and
     * department come from child indices 1 and 5, which count every DOM child, text nodes
     * included, so they depend on the exact layout of the reply. A missing element throws, the
     * exception is caught, and the info is returned with whatever fields were set before the
     * failure.
     */
    private EmplyeeInformation parseEntryForLogin(String response) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        EmplyeeInformation info = new EmplyeeInformation();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse( new InputSource( new StringReader( response ) ) );

            Element Envelope = (Element)document.getElementsByTagName("soap:Envelope").item(0);
            Element Body = (Element)Envelope.getElementsByTagName("soap:Body").item(0);
            Element Response = (Element)Body.getElementsByTagName("GetEmpData_LoginResponse").item(0);
            Element Result = (Element)Response.getElementsByTagName("GetEmpData_LoginResult").item(0);
            String EmployeeName = Result.getChildNodes().item(1).getTextContent();
            String DepartmentName = Result.getChildNodes().item(5).getTextContent();

            info.EmployeeName = EmployeeName;
            info.DepartmentName = DepartmentName;
            info.CivilID = CivilID;
            info.EmployeeID = EmpID;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * Reads the rows of the NewDataSet inside the diffgram. Each row's children 1 to 4 are the
     * date, time, action and source, and the first child of the first row gives the employee name.
     * Rows are grouped into one daily entry per date, in order of first appearance, and each row
     * adds one fingerprint to its day. Month and Year are copied before the rows are read, so they
     * are set even when the dataset is empty or parsing fails later.
     */
    private EmployeeAttenance parseEntryForAttendance(String response) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        EmployeeAttenance attendance = new EmployeeAttenance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse( new InputSource( new StringReader( response ) ) );

            Element Envelope = (Element)document.getElementsByTagName("soap:Envelope").item(0);
            Element Body = (Element)Envelope.getElementsByTagName("soap:Body").item(0);
            Element Response = (Element)Body.getElementsByTagName("GetEmp_Trans_FPDev_Mobile_ByCivilId_FPIdResponse").item(0);
            Element Result = (Element)Response.getElementsByTagName("GetEmp_Trans_FPDev_Mobile_ByCivilId_FPIdResult").item(0);
            Element diff = (Element) Result.getElementsByTagName("diffgr:diffgram").item(0);
            Element Dataset = (Element) diff.getElementsByTagName("NewDataSet").item(0);

            NodeList data = Dataset.getChildNodes();
            attendance.Month = Month;
            attendance.Year = Year;
            if (data.getLength() > 0) {
                // Only the first row supplies the name; the first child of any later row is not
                // read.
                attendance.EmployeeName = data.item(0).getChildNodes().item(0).getTextContent();
                for (int i = 0, size = data.getLength(); i < size; ++i) {
                    Element row = (Element) data.item(i);
                    String AtDate = row.getChildNodes().item(1).getTextContent();
                    String AtTime = row.getChildNodes().item(2).getTextContent();
                    String ActionType = row.getChildNodes().item(3).getTextContent();
                    String AttendanceType = row.getChildNodes().item(4).getTextContent();

                    // The date keeps only the part before "T". The time keeps the part between "T"
                    // and the first "+", e.g. a value ending in T08:15:00+03:00 gives 08:15:00. A
                    // time with no "T" throws, which ends parsing with only the days read so far.
                    AtDate = AtDate.split("T")[0];
                    AtTime = AtTime.split("T")[1].split("\\+")[0];

                    Boolean isnew = false;
                    EmployeeAttenanceDaily daily = null;

                    // A linear search over the days collected so far. Rows with equal trimmed date
                    // strings share one entry.
                    for (EmployeeAttenanceDaily d: attendance.EmployeeFingerprints) {
                        if(d.Date.equals(AtDate)){
                            daily = d;
                        }
                    }

                    if(daily == null){
                        daily = new EmployeeAttenanceDaily();
                        daily.Date = AtDate;
                        isnew = true;
                    }

                    EmployeeAttenanceFP fng = new EmployeeAttenanceFP();
                    fng.ActionType = ActionType;
                    // Any source text other than exactly "Mobile" counts as access control,
                    // including empty text.
                    fng.AttendanceType = AttendanceType.equals("Mobile") ? AttenanceType.Mobile : AttenanceType.AccessControl;
                    fng.Time = AtTime;

                    daily.FingerprintsTime.add(fng);
                    // A new day is added only once it holds a fingerprint, so no day in this
                    // result is empty.
                    if(isnew) attendance.EmployeeFingerprints.add(daily);
                }
                // A day counts only when it has both a check-in and a check-out
                for (EmployeeAttenanceDaily d: attendance.EmployeeFingerprints) {
                    Boolean in = false, out = false;
                    for (EmployeeAttenanceFP e: d.FingerprintsTime) {
                        if(e.ActionType.equals("دخول")){
                            in = true;
                        }
                        if(e.ActionType.equals("خروج")){
                            out = true;
                        }
                    }
                    // For example, a day with two check-ins and no check-out adds nothing, while a
                    // day with several marks of each kind adds exactly one.
                    if(in && out){
                        attendance.NumberOfDays += 1;
                    }
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return attendance;
    }

    /**
     * Returns only TimeIn and TimeOut, read from child indices 2 and 3 of the result element. The
     * same layout dependence and catch behaviour as the login parser apply.
     */
    private EmplyeeInformation parseEntryForAttendance_oldWebService(String response) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        EmplyeeInformation info = new EmplyeeInformation();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse( new InputSource( new StringReader( response ) ) );

            Element Envelope = (Element)document.getElementsByTagName("soap:Envelope").item(0);
            Element Body = (Element)Envelope.getElementsByTagName("soap:Body").item(0);
            Element Response = (Element)Body.getElementsByTagName("GetEmp_Trans_Today_AndroidResponse").item(0);
            Element Result = (Element)Response.getElementsByTagName("GetEmp_Trans_Today_AndroidResult").item(0);
            String TimeIn = Result.getChildNodes().item(2).getTextContent();
            String TimeOut = Result.getChildNodes().item(3).getTextContent();

            info.TimeIn = TimeIn;
            info.TimeOut = TimeOut;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    @Override
    protected EmployeeAttenance doInBackground(String... strings) {
        // This empty result is what the caller receives if building the URL, connecting or reading
        // fails before a parser runs.
        EmployeeAttenance emp = new EmployeeAttenance();
        URL myUrl = null;
        HttpURLConnection connection = null;
        BufferedReader reader = null;


        try {
            myUrl = new URL(strings[0]);
            connection = (HttpURLConnection) myUrl.openConnection();
            // Sends the prepared XML as a POST with a text/xml content type. setDoOutput must be
            // on before getOutputStream is called.
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");

            OutputStreamWriter osw = new OutputStreamWriter(connection.getOutputStream());
            osw.write(BodyString);
            // Flushing pushes the request body out before the response is read; the writer is
            // then closed.
            osw.flush();
            osw.close();

            InputStream ins = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(ins));
            String line;
            // Lines are concatenated without separators before XML parsing; line breaks between
            // elements are only whitespace.
            StringBuffer response = new StringBuffer();

            while ((line = reader.readLine()) != null) {
                response.append(line);
            }

            // Each constructor's request gets its own answer, read by its own parser: the login
            // gives the employee's name, the daily request that day's first in and last out.
            if (BodyString.contains("<GetEmpData_Login ")) {
                // The login reply contributes only the name, and only when it is non-null. A body
                // with neither marker falls through to the range parser.
                String name = parseEntryForLogin(response.toString()).EmployeeName;
                if (name != null) emp.EmployeeName = name;
            } else if (BodyString.contains("<GetEmp_Trans_Today_Android ")) {
                // The single-day reply is reshaped into one daily entry, so the calendar receives
                // the same structure that a range request produces.
                EmplyeeInformation today = parseEntryForAttendance_oldWebService(response.toString());
                EmployeeAttenanceDaily daily = new EmployeeAttenanceDaily();
                // Zero-padded as year-MM-dd, the form the calendar looks a day up by.
                daily.Date = Year + "-" + (Month.length() == 1 ? "0" : "") + Month + "-" + (Day.length() == 1 ? "0" : "") + Day;
                // The answer names no source, so the punches count as access control.
                String[][] punches = {{"دخول", today.TimeIn}, {"خروج", today.TimeOut}};
                for (String[] punch : punches) {
                    // An empty time means no punch on that side. For example, if TimeIn is set and
                    // TimeOut is empty, the day gets one fingerprint and NumberOfDays becomes 0.
                    if (punch[1].isEmpty()) continue;
                    EmployeeAttenanceFP fng = new EmployeeAttenanceFP();
                    fng.ActionType = punch[0];
                    fng.AttendanceType = AttenanceType.AccessControl;
                    fng.Time = punch[1];
                    daily.FingerprintsTime.add(fng);
                }
                emp.Month = Month;
                emp.Year = Year;
                emp.EmployeeFingerprints.add(daily);
                emp.NumberOfDays = daily.FingerprintsTime.size() == 2 ? 1 : 0;
            } else
                emp = parseEntryForAttendance(response.toString());

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Disconnecting and closing the reader run in finally, so they happen on success and
            // on failure alike. An error while closing is only logged, and the result is still
            // returned.
            if (connection != null) {
                connection.disconnect();

            }
            try {
                if (reader != null) {
                    reader.close();

                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return emp;
    }

    @Override
    protected void onPostExecute(EmployeeAttenance emp) {
        // Runs on the main thread. Because the cast follows isLogin, a login task must be given an
        // EmployeeAttendanceLogin and the other two an EmployeeAttendanceCalendar; otherwise a
        // ClassCastException is thrown here.
        if(isLogin){
            EmployeeAttendanceLogin currentObject = (EmployeeAttendanceLogin) currentActivity;
            currentObject.progressBar.setVisibility(View.INVISIBLE);
            currentObject.saveCivilAndRedirect(emp);
        }
        else{
            EmployeeAttendanceCalendar currentObject = (EmployeeAttendanceCalendar) currentActivity;
            try {
                // The result is stored in the calendar's static attendance field before reloadList
                // is called, so anything reloadList reads from that field is already this result.
                EmployeeAttendanceCalendar.attendance = emp;
            }catch (Exception e){
                Log.e("ERROR", e.getLocalizedMessage());
            }

            currentObject.reloadList();

            currentObject.progressBar.setVisibility(View.INVISIBLE);
        }

    }

}
