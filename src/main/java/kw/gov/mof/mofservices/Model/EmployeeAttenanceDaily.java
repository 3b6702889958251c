package kw.gov.mof.mofservices.Model;

import java.util.ArrayList;

/**
 * Pairs a date string with its list of EmployeeAttenanceFP entries, both starting non-null.
 */
public class EmployeeAttenanceDaily {
    public String Date;
    public ArrayList<EmployeeAttenanceFP> FingerprintsTime;
    public EmployeeAttenanceDaily(){
        Date = "";
        FingerprintsTime = new ArrayList<EmployeeAttenanceFP>();
    }
}
