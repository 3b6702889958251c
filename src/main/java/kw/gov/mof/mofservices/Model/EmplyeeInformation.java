package kw.gov.mof.mofservices.Model;

/**
 * Plain employee record; only TimeIn and TimeOut default to empty, the other strings start null.
 */
public class EmplyeeInformation {
    public String EmployeeName;
    public String CivilID;
    public String EmployeeID;
    public String TimeIn;
    public String TimeOut;
    public String DepartmentName;
    public EmplyeeInformation(){
        TimeOut ="";
        TimeIn ="";
    }
}
