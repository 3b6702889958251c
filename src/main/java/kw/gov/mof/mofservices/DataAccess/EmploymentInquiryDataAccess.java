package kw.gov.mof.mofservices.DataAccess;

import android.os.AsyncTask;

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

import kw.gov.mof.mofservices.EmploymentInquiry.EmploymentInquiryMain;
import kw.gov.mof.mofservices.Model.EmploymentInquiryInfo;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Asks the employment service for the status of one civil ID with a GetEmpStatus SOAP request.
 * The service address is the first execute parameter. The status goes to Activity.UpdateStatus on
 * the main thread.
 */
public class EmploymentInquiryDataAccess extends AsyncTask<String, String, EmploymentInquiryInfo> {

    private static final String ERROR_MESSAGE = "حدث خطأ، يرجى المحاولة لاحقاً";

    String CivilID = "";
    String BodyString = "";
    /**
     * Set by the caller before execute; onPostExecute hands the status to it.
     */
    public EmploymentInquiryMain Activity;

    /**
     * The civil ID is inserted into the XML as given, without escaping; the caller only sends
     * 12-character IDs.
     */
    public EmploymentInquiryDataAccess(String CivilID) {
        this.CivilID = CivilID.trim();
        BodyString = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
                "  <soap:Body>\n" +
                "    <GetEmpStatus xmlns=\"http://tempuri.org/\">\n" +
                "      <CivilID>" + this.CivilID + "</CivilID>\n" +
                "    </GetEmpStatus>\n" +
                "  </soap:Body>\n" +
                "</soap:Envelope>";
    }

    /**
     * Reads the first Status and CivilID elements wherever they are in the answer. A missing
     * Status, or an answer that does not parse, leaves Status null.
     */
    private EmploymentInquiryInfo parseStatus(String response) {
        EmploymentInquiryInfo info = new EmploymentInquiryInfo();
        info.CivilID = CivilID;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(new InputSource(new StringReader(response)));

            NodeList status = document.getElementsByTagName("Status");
            if (status.getLength() > 0)
                info.Status = status.item(0).getTextContent().trim();

            NodeList civilId = document.getElementsByTagName("CivilID");
            if (civilId.getLength() > 0)
                info.CivilID = civilId.item(0).getTextContent().trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * A network or I/O failure is logged and returns an info object whose Status is null.
     */
    @Override
    protected EmploymentInquiryInfo doInBackground(String... strings) {
        EmploymentInquiryInfo info = new EmploymentInquiryInfo();
        info.CivilID = CivilID;
        HttpURLConnection connection = null;
        BufferedReader reader = null;

        try {
            URL myUrl = new URL(strings[0]);
            connection = (HttpURLConnection) myUrl.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"http://tempuri.org/GetEmpStatus\"");

            OutputStreamWriter osw = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
            osw.write(BodyString);
            osw.flush();
            osw.close();

            InputStream ins = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(ins, "UTF-8"));
            String line;
            StringBuilder response = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }

            info = parseStatus(response.toString());

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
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
        return info;
    }

    /**
     * UpdateStatus switches on the text and shows anything it does not know as it is, so a failed
     * inquiry (no Status) passes an error message rather than null.
     */
    @Override
    protected void onPostExecute(EmploymentInquiryInfo info) {
        Activity.UpdateStatus(info.Status != null ? info.Status : ERROR_MESSAGE);
    }
}
