/*
 * Holds the addresses of the remote services and data files used across the app. Each one passes
 * through at() once, when the class is initialized, so a single system property can point all of
 * them at another scheme, host and port. getNewsPictureURL builds a per-file picture address on
 * the same base.
 */
package kw.gov.mof.mofservices;

public class URLs {
    /**
     * Setting: the JVM system property "services.url" (scheme, host and port, e.g.
     * https://127.0.0.1:8443) replaces those of every address below, the path kept; unset, the
     * addresses stay as written.
     */
    private static String at(String url) {
        String base = System.getProperty("services.url");
        return base == null || base.isEmpty() ? url : base + url.replaceFirst("^[a-z]+://[^/]+", "");
    }

    /**
     * These are static finals, so the property is read when URLs is first used; setting it after
     * that changes nothing.
     */
    public static final String webServiceURL = at("https://www.agency.example/MobDCMS/Android_IphoneWS.asmx");
    /**
     * A numeric host is replaced the same way as a named one, and the "?op=" query survives the
     * rewrite.
     */
    public static final String getSingleNewsURL = at("https://203.0.113.125/NewsWSDev/WNews.asmx?op=GetOneNews");

    public static final String getLatestNewsURL = at("https://www.agency.example/MobNews/WSGetNews.asmx");
    public static final String EmployeeUrl = at("https://www.agency.example/MobTa/Android_iphonews.asmx");
    public static final String EmployementInquiryCheck = at("https://www.agency.example/JobDWSGets_2019/JobApplDWS.asmx");
    public static final String EmployeeFingerPrintUrl = at("https://mobilesys.agency.example/Android_IphoneWS_Emp_Super2019/TA_Srvc2020.asmx");
    public static String getNewsPictureURL(String file){
        // Only the folder goes through at(); the file name is appended afterwards, so the regex
        // never sees it.
        return at("https://www.agency.example/TheNews/Newsimages/") + file;
    }
    public static final String leadersURL = at("https://www.agency.example/mobiledata/leaders.json");
    public static final String leadersURL_en = at("https://www.agency.example/mobiledata/leaders_en.json");
    public static final String MissionUrl = at("https://www.agency.example/mobiledata/mission_statement.json");
    public static final String MinistryAdsUrl = at("https://www.agency.example/mobiledata/ads.json");
    /**
     * Ends in an open "file=" query parameter, so it is a prefix rather than a complete address.
     */
    public static final String PDFViewer = at("https://www.agency.example/web/viewer.html?file=");
    public static final String OrgUnitPDF = at("https://www.agency.example/mobiledata/MinistryStructure.pdf");

    public static final String ExecutionRulesURL = at("https://www.agency.example/BudgetRuleApiMOB/api/BudgetRule/GetPublishedYear");
    /**
     * This address and those below it end in a slash, making them prefixes to which a value is
     * appended.
     */
    public static final String ExceutionRulesClassificationURL = at("https://www.agency.example/BudgetRuleApiMOB/api/BudgetRule/GetRuleClassificationByYearId/");
    public static final String ClassificationRulesURL = at("https://www.agency.example/BudgetRuleApiMOB/api/BudgetRule/GetRulesByClassificationID/");
    public static final String SearchRulesURL = at("https://www.agency.example/BudgetRuleApiMOB/api/BudgetRule/Search/");
    public static final String YearHistoryURL = at("https://www.agency.example/BudgetRuleApiMOB/api/BudgetRule/GetYearsHistory/");
    public static final String LegalbaseURL = at("https://www.agency.example/BudgetRuleApiMOB/api/BudgetRule/DownloadLegalBase/");
    public static final String FullVersionURL = at("https://www.agency.example/BudgetRuleApiMOB/api/BudgetRule/DownloadFullVersion/");
    public static final String orientationURL = at("https://www.agency.example/BudgetRuleApiMOB/api/BudgetRule/DownloadOrientationFile/");
     /**
      * WebViewer posts here the document id from QR codes that start with "AMK_".
      */
     public static final String StatePropertiesVerifyURL = at("https://documents.agency.example/PublicServices/api/DocumentVerification/GetDocument");

    public static final String auctionResults = at("https://www.agency.example/mobiledata/AuctionResults.json");
    public static final String financialDataURL = at("https://www.agency.example/mobiledata/FinancialData.json");

    /**
     * Read by StatePropertiesServices' loader, which expects a JSON array of sections.
     */
    public static final String StatePropertiesMenuLink = at("https://www.agency.example/mobiledata/StatePropertiesServices.json");
    /**
     * WebViewer posts here, as cipherText, any QR text without the "AMK_" prefix.
     */
    public static final String VerifyCodeUrl = at("https://www.agency.example/TCRS_Public/ar/Certificate/ValidateCertificate");



}
