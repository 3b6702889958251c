package kw.gov.mof.mofservices.Model;

import java.util.ArrayList;

/**
 * Groups a name, month, year, day count and list of EmployeeAttenanceDaily entries; the
 * constructor sets each field to empty or zero, never null.
 */
public final class EmployeeAttenance {
    public int NumberOfDays;
    public String Month;
    public String EmployeeName;
    public ArrayList<EmployeeAttenanceDaily> EmployeeFingerprints;
    public String Year;
    public EmployeeAttenance(){
        NumberOfDays = 0;
        Month = "";
        Year = "";
        EmployeeName = "";
        EmployeeFingerprints = new ArrayList<EmployeeAttenanceDaily>();
    }
}
