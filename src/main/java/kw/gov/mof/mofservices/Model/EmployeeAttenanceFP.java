package kw.gov.mof.mofservices.Model;

/**
 * One timed entry with an action type; AttendanceType starts null until assigned.
 */
public class EmployeeAttenanceFP {
    public String Time;
    public String ActionType;
    public  AttenanceType AttendanceType;

    public EmployeeAttenanceFP(){
        Time = "";
        ActionType = "";
        AttendanceType =null;
    }
}
