package kw.gov.mof.mofservices.Model;

/**
 * Carries a status and civil ID; both fields start null.
 */
public class EmploymentInquiryInfo {
    public String Status, CivilID;
}
