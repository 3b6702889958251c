package kw.gov.mof.mofservices.Model;

/**
 * Two constants, Mobile and AccessControl, used as EmployeeAttenanceFP.AttendanceType.
 */
public enum AttenanceType {
    Mobile,
    AccessControl
}
