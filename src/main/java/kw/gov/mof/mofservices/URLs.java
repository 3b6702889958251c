package kw.gov.mof.mofservices;

/**
 * Fixed service addresses. Values ending in "/" or "=" are prefixes: concatenation adds no
 * separator, so the trailing character must stay.
 */
public class URLs {
    public static final String webServiceURL = "https://www.agency.example/MobDCMS/Android_IphoneWS.asmx";
    public static final String getSingleNewsURL = "https://203.0.113.125/NewsWSDev/WNews.asmx?op=GetOneNews";

    public static final String getLatestNewsURL = "https://www.agency.example/MobNews/WSGetNews.asmx";
    public static final String EmployeeUrl = "https://www.agency.example/MobTa/Android_iphonews.asmx";
    public static final String EmployementInquiryCheck = "https://www.agency.example/JobDWSGets_2019/JobApplDWS.asmx";
    public static final String EmployeeFingerPrintUrl = "https://mobilesys.agency.example/Android_IphoneWS_Emp_Super2019/TA_Srvc2020.asmx";
    /**
     * file is appended unchanged, e.g. "a.jpg" becomes the images path followed by "a.jpg".
     */
    public static String getNewsPictureURL(String file){
        return "https://www.agency.example/TheNews/Newsimages/" + file;
    }
    public static final String leadersURL = "https://www.agency.example/mobiledata/leaders.json";
    public static final String leadersURL_en = "https://www.agency.example/mobiledata/leaders_en.json";
    public static final String MissionUrl = "https://www.agency.example/mobiledata/mission_statement.json";
    public static final String MinistryAdsUrl = "https://www.agency.example/mobiledata/ads.json";
    public static final String PDFViewer = "https://www.agency.example/web/viewer.html?file=";
    public static final String OrgUnitPDF = "https://www.agency.example/mobiledata/MinistryStructure.pdf";

    public static final String ExecutionRulesURL = "https://www.agency.example/BudgetRuleApiMOB/api/BudgetRule/GetPublishedYear";
    public static final String ExceutionRulesClassificationURL = "https://www.agency.example/BudgetRuleApiMOB/api/BudgetRule/GetRuleClassificationByYearId/";
    public static final String ClassificationRulesURL = "https://www.agency.example/BudgetRuleApiMOB/api/BudgetRule/GetRulesByClassificationID/";
    public static final String SearchRulesURL = "https://www.agency.example/BudgetRuleApiMOB/api/BudgetRule/Search/";
    public static final String YearHistoryURL = "https://www.agency.example/BudgetRuleApiMOB/api/BudgetRule/GetYearsHistory/";
    public static final String LegalbaseURL = "https://www.agency.example/BudgetRuleApiMOB/api/BudgetRule/DownloadLegalBase/";
    public static final String FullVersionURL = "https://www.agency.example/BudgetRuleApiMOB/api/BudgetRule/DownloadFullVersion/";
    public static final String orientationURL = "https://www.agency.example/BudgetRuleApiMOB/api/BudgetRule/DownloadOrientationFile/";
     /**
      * Used by WebViewer for scanned codes starting with "AMK_"; the id is sent as "documentId".
      */
     public static final String StatePropertiesVerifyURL = "https://documents.agency.example/PublicServices/api/DocumentVerification/GetDocument";

    public static final String auctionResults = "https://www.agency.example/mobiledata/AuctionResults.json";
    public static final String financialDataURL = "https://www.agency.example/mobiledata/FinancialData.json";

    /**
     * Read by StatePropertiesServices; the response must be a JSON array in the shape its adapter
     * parses.
     */
    public static final String StatePropertiesMenuLink = "https://www.agency.example/mobiledata/StatePropertiesServices.json";
    /**
     * Used by WebViewer for any other non-empty scanned code, sent as "cipherText".
     */
    public static final String VerifyCodeUrl = "https://www.agency.example/TCRS_Public/ar/Certificate/ValidateCertificate";



}
