/*
 * Runs the app's network calls as static methods that share one Volley queue and one context, both
 * set by setContext, which has to run before anything else. Most features follow one path: a
 * public get method builds a request (a plain JSON GET, a SOAP envelope posted as text/xml, or a
 * raw-bytes request), the reply is parsed into node objects held in a static field, and a static
 * listener, set through its setter, gets the result or null on failure. News, auctions and leaders
 * also start one image request per entry, and a deliver...OnceComplete helper, run after each
 * image response, hands the list over only when no entry is still waiting. The PDF methods show
 * the downloaded bytes in a PDF view or, in the WebView variant, as a JPEG of the first page, and
 * all carry the "pdf" tag that cancelPDFDownload cancels. Mission and strategy text is fetched by
 * an AsyncTask that stores its result in a static field of MainActivity.
 */
package kw.gov.mof.mofservices;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import kw.gov.mof.mofservices.Nodes.MissionAndStrategy;
import kw.gov.mof.mofservices.Nodes.auction_node;
import kw.gov.mof.mofservices.Nodes.leader;
import kw.gov.mof.mofservices.Nodes.ministryads_node;
import kw.gov.mof.mofservices.Nodes.news_node;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class NetOps {
    /**
     * Set only by setContext and read by the Toasts, the default-logo decoding and getContext; it
     * stays null until setContext runs, so those paths need that call first.
     */
    private static Context context;
    /**
     * The single Volley queue every request in this class goes through; it is null until
     * setContext runs, so any get or download call made before that fails on add.
     */
    private static RequestQueue QUEUE;

    private static getLeadersDataListener getLeadersDataListener;
    /**
     * Cache for getLeadersData with three states: null means never loaded or the last load failed,
     * an empty list means a request is in flight, and a filled list is kept for the rest of the
     * process.
     */
    private static ArrayList<leader> leaders;
    /**
     * Same three states as leaders, for getLeaders_enData and leadersURL_en; the two lists are
     * filled and cached independently of each other.
     */
    private static ArrayList<leader> leaders_en;

    /**
     * The whole financial-data reply as a map once the first request succeeds; null until then,
     * and each later getFinancialData call reads it without sending a request.
     */
    private static Map<String, Object> financialData_nodes;
    private static getFinancialDataListener financialDataListener;

    /**
     * Rebuilt by each parseAuctionsResponse; the logo callbacks write into it by index and the
     * completion check scans it.
     */
    private static ArrayList<auction_node> auction_nodes;
    private static getAuctionsListener auctionsListener;

    /**
     * Rebuilt by each parseEntriesResponse and handed to the entries listener as it stands.
     */
    private static ArrayList<HashMap<String, String>> entry_nodes;
    private static getEntriesListener getentriesListener;

    /**
     * Shared by the latest-news and single-news paths: each parse replaces it with a new list, and
     * the latest-news picture callbacks look up their node by index in whichever list is current
     * when they run.
     */
    private static ArrayList<news_node> news_nodes;
    private static getLatestNewsListener newsListener;
    private static getSingleNewsListener singleNewsListener;
    private static MinistryAdsListener ministryAdsListener;

    /**
     * Given a fresh Calendar on each getAutions call, so it holds the time of the latest call in
     * the device's default time zone.
     */
    private static Calendar calendar;

    /**
     * Stores the context and builds a new Volley queue, which newRequestQueue has already started.
     * Calling it again replaces the queue, and requests still on the old queue are out of reach of
     * cancelPDFDownload.
     */
    public static void setContext(Context cntx){
        context = cntx;
        QUEUE = Volley.newRequestQueue(context);
    }

    /**
     * Fetches the ads list as raw bytes through InputStreamVolleyRequest with no params, then
     * reports either the full list or null to ministryAdsListener. That listener is called without
     * a check, so it must be set first.
     */
    public static void getMinistryAds() {
        InputStreamVolleyRequest ministryAds = new InputStreamVolleyRequest(Request.Method.GET, URLs.MinistryAdsUrl,
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {
                        try {
                            // The body is decoded as UTF-8 and must be a top-level JSON array; a
                            // JSON object or an empty body throws JSONException and ends in null.
                            JSONArray jsonArray = new JSONArray(new String(response, "UTF8"));
                            ArrayList<ministryads_node> nodes = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject ad = jsonArray.getJSONObject(i);
                                // Each element needs both AdImageUrl and AddTargetUrl as strings;
                                // a single missing key in any element discards the whole list, not
                                // only that entry.
                                nodes.add(new ministryads_node(ad.getString("AdImageUrl"), ad.getString("AddTargetUrl")));
                            }

                            ministryAdsListener.onGetMinistryAds(nodes);
                        } catch (JSONException e) {
                            // Parse and decoding failures report null, the same signal as a
                            // network error, so the listener cannot tell them apart.
                            ministryAdsListener.onGetMinistryAds(null);
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            ministryAdsListener.onGetMinistryAds(null);
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley routes both network errors and non-2xx statuses here; either one
                        // reports null.
                        ministryAdsListener.onGetMinistryAds(null);
                    }
                }, null);


        // The tag lets QUEUE.cancelAll("ads") drop this request; a cancelled request reaches
        // neither listener.
        ministryAds.setTag("ads");

        QUEUE.add(ministryAds);
    }
    /**
     * There is one listener per kind: a new call replaces the previous one, and a response still
     * pending is then delivered to the new listener, because the field is read only when the
     * callback runs.
     */
    public static void setMinistryAdsListener(MinistryAdsListener listener){
        ministryAdsListener = listener;
    }

    /**
     * Receives the parsed ads in server order, or null on any failure; an empty JSON array gives
     * an empty list rather than null.
     */
    public interface MinistryAdsListener {
        void onGetMinistryAds(ArrayList<ministryads_node> response);
    }

    /**
     * Returns whatever setContext stored, or null before its first call.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Downloads a PDF with a GET and shows it in pdfFile; the view is made visible only after
     * load() returns without throwing, and dialog is dismissed in both the success and the failure
     * branches.
     */
    public static void downloadPDF(final PDFView pdfFile, String url, final AlertDialog dialog) {
        System.out.println(url);
        InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, url,
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {
                        if (response != null) {
                            // The configurator keeps the downloaded bytes in memory and opens at
                            // the first page with vertical scrolling; nothing is rendered until
                            // load() is called.
                            PDFView.Configurator conf = pdfFile.fromBytes(response)
                                    .enableSwipe(true) // allows to block changing pages using swipe
                                    .swipeHorizontal(false)
                                    .enableDoubletap(true)
                                    .defaultPage(0)
                                    // allows to draw something on the current page, usually visible in the middle of the screen
                                    .enableAnnotationRendering(false)
                                    .password(null)
                                    .scrollHandle(null)
                                    .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                                    // spacing between pages in dp. To define spacing color, set view background
                                    .spacing(0);

                            try {
                                conf.load();
                                pdfFile.setVisibility(View.VISIBLE);
                                dialog.dismiss();
                            } catch (Exception e) {
                                // A failure while loading hides and empties the view and shows a
                                // toast, so a half-built view does not stay on screen.
                                e.printStackTrace();
                                System.out.println("PDFERROR");
                                dialog.dismiss();
                                pdfFile.removeAllViews();
                                pdfFile.setVisibility(View.GONE);
                                Toast.makeText(context, "An error occurred!", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors and non-2xx statuses arrive here; the view is left as it
                        // was, and only the dialog and a toast react.
                        error.printStackTrace();
                        dialog.dismiss();
                        Toast.makeText(context, "An error occurred!", Toast.LENGTH_LONG).show();
                    }
                }, null);

        // Shares the "pdf" tag with both downloadPDFVerify variants, so cancelPDFDownload stops
        // all three kinds of download.
        request.setTag("pdf");

        QUEUE.add(request);
    }

    /**
     * Posts the QRCode map as form fields and shows the returned PDF; a body that is too short is
     * not loaded, and webViewer.showErrorMsg is called instead.
     */
    public static void downloadPDFVerify(final PDFView pdfFile, String url, final AlertDialog dialog, HashMap<String, String> QRCode, final WebViewer webViewer) {
        System.out.println(url);
        InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.POST, url,
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {
                        // A body of five bytes or fewer, for example an empty body or a four-byte
                        // reply, skips PDF loading and shows webViewer's error message; a body of
                        // six bytes or more goes to the viewer.
                        if (response != null && response.length > 5) {
                            PDFView.Configurator conf = pdfFile.fromBytes(response)
                                    .enableSwipe(true) // allows to block changing pages using swipe
                                    .swipeHorizontal(false)
                                    .enableDoubletap(true)
                                    .defaultPage(0)
                                    // allows to draw something on the current page, usually visible in the middle of the screen
                                    .enableAnnotationRendering(false)
                                    .password(null)
                                    .scrollHandle(null)
                                    .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                                    // spacing between pages in dp. To define spacing color, set view background
                                    .spacing(0);

                            try {
                                conf.load();
                                pdfFile.setVisibility(View.VISIBLE);
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                                System.out.println("PDFERROR");
                                dialog.dismiss();
                                pdfFile.removeAllViews();
                                pdfFile.setVisibility(View.GONE);
                                Toast.makeText(context, "An error occurred!", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            webViewer.showErrorMsg();
                            dialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        dialog.dismiss();
                        Toast.makeText(context, "An error occurred!", Toast.LENGTH_LONG).show();
                    }
                }, QRCode);
        // The request waits up to 120000 ms, two minutes, and is retried 0 times, so a timeout
        // goes straight to the error listener without a second POST; the backoff multiplier has no
        // effect when there are no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setTag("pdf");

        QUEUE.add(request);
    }

    /**
     * WebView variant of the verification download: it writes the PDF to a cache file, renders the
     * first page with Android's PdfRenderer into a bitmap, and shows that bitmap in pdfFile as an
     * inline JPEG. It keeps Volley's default retry policy.
     */
    public static void downloadPDFVerify(final WebView pdfFile, final File cacheDir, String url, final AlertDialog dialog, HashMap<String, String> QRCode, final WebViewer webViewer) {
        System.out.println(url);
        InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.POST, url,
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {
                        if (response != null && response.length > 5) {
                            try {
                                // Because the file name is fixed, each response overwrites the
                                // previous qr.pdf in cacheDir, and the file is left in place after
                                // rendering.
                                File localPDF = new File(cacheDir, "qr.pdf");
                                FileOutputStream fos = new FileOutputStream(localPDF);
                                InputStream inputStream = new ByteArrayInputStream(response);
                                int chunkSize = 1024;
                                byte[] buffer = new byte[chunkSize];
                                int read = 0;

                                // Copies the body in 1024-byte chunks; a 2500-byte body is written
                                // as 1024, 1024 and 452 bytes, after which read returns -1.
                                while ((read = inputStream.read(buffer)) != -1) {
                                    fos.write(buffer, 0, read);
                                }
                                inputStream.close();
                                fos.close();

                                // PdfRenderer accepts only a ParcelFileDescriptor, so the bytes
                                // have to be in a file first; the renderer takes ownership of the
                                // descriptor and closes it when the renderer is closed.
                                ParcelFileDescriptor mFileDescriptor = ParcelFileDescriptor.open(localPDF, ParcelFileDescriptor.MODE_READ_ONLY);
                                PdfRenderer mPdfRenderer = new PdfRenderer(mFileDescriptor);
                                final int pageCount = mPdfRenderer.getPageCount();
                                // Only page 0 is rendered, so later pages are never shown in this
                                // view; openPage throws for a document with no pages, and that
                                // failure ends in the catch below.
                                final PdfRenderer.Page mCurrentPage = mPdfRenderer.openPage(0);
                                // PdfRenderer renders only into an ARGB_8888 bitmap. The bitmap is
                                // sized in page points, so a 595 by 842 page gives 595 by 842
                                // pixels. It starts transparent, which JPEG turns black, so it is
                                // filled white first, as a page without its own background is.
                                Bitmap bitmap = Bitmap.createBitmap(mCurrentPage.getWidth(), mCurrentPage.getHeight(), Bitmap.Config.ARGB_8888);
                                bitmap.eraseColor(Color.WHITE);
                                mCurrentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                                // encode the rendered first page as JPEG for the inline data URI
                                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                                // Quality 100 keeps the JPEG as close to the rendered page as the
                                // format allows.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
                                byte[] byteArray = byteStream.toByteArray();
                                // NO_WRAP leaves out the line breaks that Base64 otherwise inserts
                                // every 76 characters, so the data URI stays one unbroken string.
                                String base64img = Base64.encodeToString(byteArray, Base64.NO_WRAP);
                                // %1$s is the first format argument, the Base64 text, and it is
                                // placed inside the src attribute.
                                final String html = String.format("<img src=\"data:image/jpeg;base64,%1$s\" />", base64img);
                                // The page image is shown by loading a one-element HTML document,
                                // so the WebView never opens the cached PDF itself.
                                pdfFile.loadData(html, "text/html", "utf-8");
                                // The page is closed before the renderer that opened it.
                                if (null != mCurrentPage)
                                    mCurrentPage.close();
                                mPdfRenderer.close();

                                pdfFile.setVisibility(View.VISIBLE);
                                dialog.dismiss();
                            } catch (Exception e) {
                                // Any failure, from writing the file to rendering the page, ends
                                // here; unlike the other PDF paths, this toast includes the
                                // exception message.
                                e.printStackTrace();
                                System.out.println("PDFERROR");
                                dialog.dismiss();
                                pdfFile.removeAllViews();
                                pdfFile.setVisibility(View.GONE);
                                Toast.makeText(context, "An error occurred!" + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            webViewer.showErrorMsg();
                            dialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        dialog.dismiss();
                        Toast.makeText(context, "An error occurred!", Toast.LENGTH_LONG).show();
                    }
                }, QRCode);
        request.setTag("pdf");

        QUEUE.add(request);
    }

    /**
     * Cancels every queued or running request tagged "pdf" on the current queue; Volley then
     * delivers neither success nor error, so none of the callbacks here dismisses the dialog.
     */
    public static void cancelPDFDownload() {
        QUEUE.cancelAll("pdf");
    }

    /**
     * A Volley request whose result is the raw response body as a byte array, with caching turned
     * off and optional form parameters; the ads call and all three PDF calls use it.
     */
    static class InputStreamVolleyRequest extends Request<byte[]> {
        private final Response.Listener<byte[]> mListener;
        //map for directly accessing headers
        public Map<String, String> responseHeaders ;
        /**
         * Form fields for POST bodies; null for the GET calls.
         */
        private Map<String, String> mParams;

        /**
         * The params map is kept by reference, the success listener is stored here, and the error
         * listener is handed to Volley's base class.
         */
        public InputStreamVolleyRequest(int method, String mUrl, Response.Listener<byte[]> listener,
                                        Response.ErrorListener errorListener, HashMap<String, String> params) {
            super(method, mUrl, errorListener);
            // this request would never use cache.
            setShouldCache(false);
            mListener = listener;
            mParams=params;
        }

        /**
         * Volley's base getBody encodes this map as an application/x-www-form-urlencoded body;
         * when the map is null, no body is sent.
         */
        @Override
        protected Map<String, String> getParams()
                throws com.android.volley.AuthFailureError {
            return mParams;
        };

        /**
         * Runs on the main thread through Volley's delivery, which is why the listeners in this
         * class can touch views and Toasts directly.
         */
        @Override
        protected void deliverResponse(byte[] response) {
            mListener.onResponse(response);
        }

        /**
         * Runs on a network worker thread; it stores the headers on this request object and passes
         * the body bytes through unchanged.
         */
        @Override
        protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {

            //Initialise local responseHeaders map with response headers received
            responseHeaders = response.headers;

            //Pass the response data here
            return Response.success( response.data, HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    /** Latest News**/
    private static final String getNewsRequest = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
            "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
            "  <soap:Body>\n" +
            "    <GetLatestNews xmlns=\"http://tempuri.org/\" />\n" +
            "  </soap:Body>\n" +
            "</soap:Envelope>";

    /**
     * Starts one image request per news node that has a picture name, all at the same time, and
     * lets deliverNewsOnceComplete hand the list over after the last one; nodes without a name get
     * no picture.
     */
    private static void downloadNewsImage(){
        for (int i = 0; i < news_nodes.size();i++){
            System.out.println(String.valueOf(i) + " picName: " + news_nodes.get(i).getPicName());
            System.out.println(String.valueOf(i) + " picUrl: " + URLs.getNewsPictureURL(news_nodes.get(i).getPicName()));
            if(!news_nodes.get(i).getPicName().isEmpty()) {
                final int index = i;
                // A width and height of 0 make Volley decode the picture at full size; RGB_565
                // uses two bytes per pixel and has no alpha, half the memory of ARGB_8888.
                ImageRequest request = new ImageRequest(URLs.getNewsPictureURL(news_nodes.get(i).getPicName()),
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap bitmap) {
                                try{
                                    // index refers to whichever list is current when the response
                                    // arrives; if news_nodes was replaced by a shorter list in the
                                    // meantime, this lookup throws, and the whole news load starts
                                    // over instead of delivering.
                                    news_nodes.get(index).setNewspicture(bitmap);
                                }
                                catch (IndexOutOfBoundsException e){
                                    getLatestNews();
                                    return;
                                }
                                deliverNewsOnceComplete();
                            }
                        }, 0, 0, ImageView.ScaleType.CENTER, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A failed picture falls back to the default logo.
                        news_nodes.get(index).setNewspicture(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_logo));
                        deliverNewsOnceComplete();
                    }
                });
                QUEUE.add(request);
            }

        }
        // With no picture to load (an empty list, or no picture names) the list goes out now.
        deliverNewsOnceComplete();
    }
    /**
     * Calls the listener once every node with a picture name has its picture or the default logo,
     * whichever response comes last. Entries with an empty picture name get no request.
     */
    private static void deliverNewsOnceComplete(){
        // Example: three nodes named "a", "" and "b" start two requests. The check after the loop
        // returns early, the first picture response also returns because the other named node is
        // still empty, and the second response delivers.
        for (news_node node : news_nodes)
            if (!node.getPicName().isEmpty() && node.isNull())
                return;
        // An empty list also gets past the loop and is delivered as an empty list, not null.
        newsListener.onLatestNewsReceived(news_nodes);
    }
    /**
     * Parses the GetLatestNews SOAP reply into news_node objects and passes them to
     * downloadNewsImage; any exception, including a NullPointerException from a missing element,
     * reports null.
     */
    private static void parseLatestNewsResponse(String response){
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // The list is replaced before parsing starts, so it is empty after a failed parse and
        // never mixes old and new rows.
        news_nodes = new ArrayList<>();
        try{
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(response));
            Document doc = db.parse(is);

            // The factory is not namespace-aware by default, so these names are matched literally,
            // prefixes included; a reply that uses other prefixes for the same namespaces finds
            // nothing here and falls into the catch.
            Element soapEnvelope = (Element)doc.getElementsByTagName("soap:Envelope").item(0);
            Element soapBody = (Element)soapEnvelope.getElementsByTagName("soap:Body").item(0);
            Element getLatestNewsResponse = (Element)soapBody.getElementsByTagName("GetLatestNewsResponse").item(0);
            Element getLatestNewsResult = (Element)getLatestNewsResponse.getElementsByTagName("GetLatestNewsResult").item(0);
            Element diffgram = (Element)getLatestNewsResult.getElementsByTagName("diffgr:diffgram").item(0);
            Element newDataSet = (Element)diffgram.getElementsByTagName("NewDataSet").item(0);

            // Each child of NewDataSet is taken as one news row, and each row's fields are read by
            // position. Whitespace between elements would show up as extra text nodes and shift
            // those positions, so the reply must not be indented.
            NodeList newsNodes = newDataSet.getChildNodes();
            for(int i=0; i<newsNodes.getLength(); i++){
                Node newsNode = newsNodes.item(i);
                // Fields 0 to 4 and then field 6 are passed in that order, and field 5 is skipped;
                // a row with fewer than seven children makes item return null, which throws and
                // fails the whole parse.
                news_node node = new news_node(newsNode.getChildNodes().item(0).getTextContent(), newsNode.getChildNodes().item(1).getTextContent(),
                        newsNode.getChildNodes().item(2).getTextContent(), newsNode.getChildNodes().item(3).getTextContent(),
                        newsNode.getChildNodes().item(4).getTextContent(), newsNode.getChildNodes().item(6).getTextContent());
              news_nodes.add(node);
            }
            downloadNewsImage();
        }
        catch(Exception e){
            e.printStackTrace();
            // A parse failure reports null, and no picture requests are started.
            newsListener.onLatestNewsReceived(null);
        }
    }
    /**
     * Posts the fixed GetLatestNews envelope; the reply passes through parseLatestNewsResponse and
     * downloadNewsImage before newsListener is called.
     */
    public static void getLatestNews(){
        StringRequest getNews = new StringRequest(Request.Method.POST,  URLs.getLatestNewsURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseLatestNewsResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error reports null, as a parse failure does.
                        System.out.println("ERROR: " + error.getMessage());
                        System.out.println("ERROR: " + error.toString());
                        newsListener.onLatestNewsReceived(null);
                    }
                }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // Because getBody is overridden, StringRequest's params are not used; getBytes()
                // encodes with the platform default, UTF-8 on Android, which matches the declared
                // charset.
                return getNewsRequest.getBytes();
            }

            @Override
            public String getBodyContentType() {
                // SOAP 1.1 messages are sent as text/xml, and Volley puts this string in the
                // Content-Type header.
                return "text/xml; charset=utf-8";
            }
        };

        QUEUE.add(getNews);
    }

    /**
     * Receives the full list with its pictures, or null if the request or the parse failed; the
     * list it gets is the shared news_nodes object itself.
     */
    public interface getLatestNewsListener {
        void onLatestNewsReceived(ArrayList<news_node> response);
    }

    /**
     * Replaces any earlier listener; it has to be set before getLatestNews, because every path
     * calls it without a check.
     */
    public static void setNewsListener(getLatestNewsListener listener) {
        newsListener = listener;
    }

    /** Single News**/
    private static final String getSingleNewsRequest = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
            "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
            "  <soap:Body>\n" +
            "    <GetOneNews xmlns=\"http://tempuri.org/\">\n" +
            "      <NEWS_ID>NEWSID</NEWS_ID>\n" +
            "    </GetOneNews>\n" +
            "  </soap:Body>\n" +
            "</soap:Envelope>";

    /**
     * Loads the single node's picture when it has a name, then reports the node to
     * singleNewsListener after success, error or no name alike, so each parsed reply produces one
     * call.
     */
    private static void downloadSingleNewsImage(final news_node newsNode){
            if(!newsNode.getPicName().isEmpty()) {

                // Uses the ImageRequest constructor that takes no scale type; with 0 by 0 the
                // picture is decoded at full size in RGB_565.
                ImageRequest request = new ImageRequest(URLs.getNewsPictureURL(newsNode.getPicName()),
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap bitmap) {
                                newsNode.setNewspicture(bitmap);
                                // The listener is called after the picture arrives. With an empty
                                // picture name or a failed image request, it gets the node without
                                // a picture.
                                news_nodes.add(newsNode);
                                singleNewsListener.onLatestNewsReceived(newsNode);
                            }
                        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only a loaded picture adds the node to news_nodes; on error the node is
                        // reported but left out of the list.
                        singleNewsListener.onLatestNewsReceived(newsNode);
                    }
                });
                QUEUE.add(request);
            }
            else
                singleNewsListener.onLatestNewsReceived(newsNode);

    }
    /**
     * Reads only the first row of the GetOneNews reply, using the same element path and field
     * positions as the latest-news parse.
     */
    private static void parseSingleNewsResponse(String response){
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Empties the list shared with the latest-news path; a latest-news picture callback still
        // pending then finds its index out of range and requests the latest news again.
        news_nodes = new ArrayList<>();
        try{
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(response));
            Document doc = db.parse(is);

            Element soapEnvelope = (Element)doc.getElementsByTagName("soap:Envelope").item(0);
            Element soapBody = (Element)soapEnvelope.getElementsByTagName("soap:Body").item(0);
            Element getOneNewsResponse = (Element)soapBody.getElementsByTagName("GetOneNewsResponse").item(0);
            Element getOneNewsResult = (Element)getOneNewsResponse.getElementsByTagName("GetOneNewsResult").item(0);
            Element diffgram = (Element)getOneNewsResult.getElementsByTagName("diffgr:diffgram").item(0);
            Element newDataSet = (Element)diffgram.getElementsByTagName("NewDataSet").item(0);

            NodeList newsNodes = newDataSet.getChildNodes();
            // item(0) is the first child, so any extra rows are ignored; an empty data set gives
            // null here, which throws on the next line and reports null.
            Node newsNode = newsNodes.item(0);
            news_node node = new news_node(newsNode.getChildNodes().item(0).getTextContent(), newsNode.getChildNodes().item(1).getTextContent(),
                    newsNode.getChildNodes().item(2).getTextContent(), newsNode.getChildNodes().item(3).getTextContent(),
                    newsNode.getChildNodes().item(4).getTextContent(), newsNode.getChildNodes().item(6).getTextContent());
            downloadSingleNewsImage(node);
        }
        catch(Exception e){
            e.printStackTrace();
            singleNewsListener.onLatestNewsReceived(null);
        }
    }
    /**
     * Posts GetOneNews for one id; the result goes to singleNewsListener, not to newsListener.
     */
    public static void getSingleNews(String newsId){
        // String.replace substitutes every NEWSID in the template, and there is one; the id text
        // is inserted as given.
        final String finalRequestBody = getSingleNewsRequest.replace("NEWSID", newsId);

        StringRequest getNews = new StringRequest(Request.Method.POST,  URLs.getSingleNewsURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseSingleNewsResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("ERROR: " + error.getMessage());
                        System.out.println("ERROR: " + error.toString());
                        singleNewsListener.onLatestNewsReceived(null);
                    }
                }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return finalRequestBody.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "text/xml; charset=utf-8";
            }
        };

        QUEUE.add(getNews);
    }

    /**
     * Receives one node, with or without its picture, or null when the request or the parse fails;
     * it shares its method name with the latest-news listener but takes a different type.
     */
    public interface getSingleNewsListener {
        void onLatestNewsReceived(news_node response);
    }

    /**
     * Replaces any earlier single-news listener; it is called without a null check.
     */
    public static void setSingleNewsListener(getSingleNewsListener listener) {
        singleNewsListener = listener;
    }

    /** Auctions**/
    private static final String getAuctionsRequest = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
            "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
            "  <soap:Body>\n" +
            "    <Get_Auctions xmlns=\"http://tempuri.org/\">\n" +
            "      <Auc_yr>year_field</Auc_yr>\n" +
            "      <Auc_Mnth>month_field</Auc_Mnth>\n" +
            "      <Auc_Day>day_field</Auc_Day>\n" +
            "    </Get_Auctions>\n" +
            "  </soap:Body>\n" +
            "</soap:Envelope>";

    /**
     * Gives every auction a logo: auctions with a picture URL start a request, and the rest get
     * the default logo at once. deliverAuctionsOnceComplete then holds the list back until no
     * auction is left without a logo.
     */
    private static void downloadAuctionImage(){
        for (int i = 0; i < auction_nodes.size();i++){
            if(!auction_nodes.get(i).getPicUrl().isEmpty()) {
            final int index = i;

                // The picture URL is used as stored, unlike news pictures, whose names go through
                // URLs.getNewsPictureURL.
                ImageRequest request = new ImageRequest(auction_nodes.get(i).getPicUrl(),
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap bitmap) {
                                try{
                                    auction_nodes.get(index).setLogo(bitmap);
                                }
                                catch (IndexOutOfBoundsException e){
                                    // Reached when auction_nodes was replaced by a shorter list
                                    // before this response arrived; the auctions are then
                                    // requested again instead of delivered.
                                    getAutions();
                                    return;
                                }
                                deliverAuctionsOnceComplete();
                            }
                        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed logo falls back to the default one, so a single broken image
                        // does not hold up the list.
                        auction_nodes.get(index).setLogo(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_logo));
                        deliverAuctionsOnceComplete();
                    }
                });
                QUEUE.add(request);
            }
            else {
                // Setting the default here, before the completion check, lets auctions without a
                // URL count as done.
                auction_nodes.get(i).setLogo(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_logo));
            }

        }
        // With no logo to load (an empty list, or no picture URLs) the list goes out now.
        deliverAuctionsOnceComplete();
    }
    /**
     * Calls the listener once every auction has its logo, whichever response comes last.
     */
    private static void deliverAuctionsOnceComplete(){
        // Example: the auctions are with URL, without URL, and with URL. The middle one has its
        // logo at once, so the list goes out when the second of the two requests answers, in
        // either order.
        for (auction_node node : auction_nodes)
            if (!node.hasLogo())
                return;
        // An empty list gets past the loop and is delivered as an empty list.
        auctionsListener.onAuctionsReceived(auction_nodes);
    }
    /**
     * Parses the Get_Auctions SOAP reply into auction_node objects and then starts the logo loads;
     * any failure reports null through auctionsListener.
     */
    private static void parseAuctionsResponse(String response){
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        auction_nodes = new ArrayList<>();
        try{
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(response));
            Document doc = db.parse(is);

            Element soapEnvelope = (Element)doc.getElementsByTagName("soap:Envelope").item(0);
            Element soapBody = (Element)soapEnvelope.getElementsByTagName("soap:Body").item(0);
            Element getAuctionsResponse = (Element)soapBody.getElementsByTagName("Get_AuctionsResponse").item(0);
            Element getAuctionsResult = (Element)getAuctionsResponse.getElementsByTagName("Get_AuctionsResult").item(0);
            Element diffgram = (Element)getAuctionsResult.getElementsByTagName("diffgr:diffgram").item(0);
            Element newDataSet = (Element)diffgram.getElementsByTagName("NewDataSet").item(0);

            NodeList auctionRows = newDataSet.getChildNodes();
            for(int i=0; i<auctionRows.getLength(); i++){
                Node auctionRow = auctionRows.item(i);
                // Fields 0, 2, 5, 6 and 7 are read in that order, and 1, 3 and 4 are skipped; a
                // row with fewer than eight children fails the whole parse.
                auction_node node = new auction_node(auctionRow.getChildNodes().item(0).getTextContent(), auctionRow.getChildNodes().item(2).getTextContent(),
                        auctionRow.getChildNodes().item(5).getTextContent(), auctionRow.getChildNodes().item(6).getTextContent(),
                        auctionRow.getChildNodes().item(7).getTextContent());
                System.out.println("AN: " + String.valueOf(i) + " : " + node.getDescription());
                auction_nodes.add(node);
            }
            downloadAuctionImage();
        }
        catch(Exception e){
            e.printStackTrace();
            auctionsListener.onAuctionsReceived(null);
        }
    }
    /**
     * Asks the web service for the auctions of the current day, by the device clock and default
     * time zone; the result reaches auctionsListener only after every logo is set.
     */
    public static void getAutions(){
        calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March, held as 2, is sent as 3; nothing is zero-padded,
        // so day 5 is sent as 5, not 05.
        int month = calendar.get(Calendar.MONTH)+1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        final String finalRequestBody = getAuctionsRequest.replace("year_field",String.valueOf(year))
                .replace("month_field", String.valueOf(month)).replace("day_field",String.valueOf(day));

        // Uses webServiceURL, the same endpoint as getEntriesData; only the SOAP body selects
        // Get_Auctions.
        StringRequest getAuctions = new StringRequest(Request.Method.POST,  URLs.webServiceURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseAuctionsResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error reports null, as a parse failure does.
                        System.out.println("ERROR: " + error.getMessage());
                        System.out.println("ERROR: " + error.toString());
                        auctionsListener.onAuctionsReceived(null);
                    }
                }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return finalRequestBody.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "text/xml; charset=utf-8";
            }
        };

        QUEUE.add(getAuctions);
    }

    /**
     * Receives every auction with its logo, or null when the request or the parse failed.
     */
    public interface getAuctionsListener {
        void onAuctionsReceived(ArrayList<auction_node> response);
    }

    /**
     * Replaces any earlier auctions listener; it is called without a null check.
     */
    public static void setAuctionsListener(getAuctionsListener listener) {
        auctionsListener = listener;
    }

    /** Leaders Data**/
    public static void getLeadersData(){
        // Once the list is complete, it is returned without a request.
        if (leaders != null){
            // Runs synchronously: with a complete list, the listener is called before
            // getLeadersData returns, and with the empty in-flight list,
            // deliverLeadersOnceComplete returns without calling it.
            deliverLeadersOnceComplete(leaders);
            return;
        }
        // leaders is set before the request is sent. A later call made while this request is
        // pending sends nothing: the request delivers the list once complete. A failed request
        // sets leaders back to null, so the next call asks again.
        leaders = new ArrayList<>();
        // Leaders are added in a fixed order, Minister first, then UND, then each SubUND entry in
        // array order, and the listener receives them in that order.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, URLs.leadersURL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getJSONObject and getString throw when a key is missing, so any
                            // absent field, even a single SubUND Bio, drops the whole response.
                            JSONObject minister = response.getJSONObject("Minister");
                            leaders.add(new leader(minister.getString("Name"), minister.getString("Title"),
                                    minister.getString("Bio"), minister.getString("Responsibilities"), minister.getString("Image")));

                            JSONObject UND = response.getJSONObject("UND");
                            leaders.add(new leader(UND.getString("Name"), UND.getString("Title"),
                                    UND.getString("Bio"), UND.getString("Responsibilities"), UND.getString("Image")));

                            JSONArray subUND = response.getJSONArray("SubUND");
                            for(int i=0; i<subUND.length();i++){
                                JSONObject subUND_i = subUND.getJSONObject(i);
                                leaders.add(new leader(subUND_i.getString("Name"), subUND_i.getString("Title"),
                                        subUND_i.getString("Bio"), subUND_i.getString("Responsibilities"), subUND_i.getString("Image")));
                            }

                            // Reached only when every entry parsed; leaders is now full but has no
                            // images yet.
                            downloadLeadersImage();
                        }
                        catch (JSONException e){
                            e.printStackTrace();
                            // Setting leaders back to null lets the next getLeadersData call send
                            // a fresh request; an empty list left here would make every later call
                            // return without a request and without an answer.
                            leaders = null;
                            getLeadersDataListener.onDataReceived(null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        leaders = null;
                        getLeadersDataListener.onDataReceived(null);
                    }
                });

        QUEUE.add(request);
    }
    /**
     * English counterpart of getLeadersData, with its own cache in leaders_en and the same three
     * states; it reports to the same getLeadersDataListener.
     */
    public static void getLeaders_enData(){
        if (leaders_en != null){
            deliverLeadersOnceComplete(leaders_en);
            return;
        }
        leaders_en = new ArrayList<>();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, URLs.leadersURL_en, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject minister = response.getJSONObject("Minister");
                            // The Minister and UND entries get an empty responsibilities string
                            // instead of reading that key, so the English reply does not need
                            // Responsibilities for those two.
                            leaders_en.add(new leader(minister.getString("Name"), minister.getString("Title"),
                                    minister.getString("Bio"), "", minister.getString("Image")));

                            JSONObject UND = response.getJSONObject("UND");
                            leaders_en.add(new leader(UND.getString("Name"), UND.getString("Title"),
                                    UND.getString("Bio"), "", UND.getString("Image")));

                            JSONArray subUND = response.getJSONArray("SubUND");
                            for(int i=0; i<subUND.length();i++){
                                JSONObject subUND_i = subUND.getJSONObject(i);
                                // SubUND entries do read Responsibilities, so each one needs that
                                // key, or the whole English list fails.
                                leaders_en.add(new leader(subUND_i.getString("Name"), subUND_i.getString("Title"),
                                        subUND_i.getString("Bio"), subUND_i.getString("Responsibilities"), subUND_i.getString("Image")));
                            }

                            downloadLeadersEnImage();
                        }
                        catch (JSONException e){
                            e.printStackTrace();
                            // As in getLeadersData, going back to null lets the next call request
                            // the list again.
                            leaders_en = null;
                            getLeadersDataListener.onDataReceived(null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        leaders_en = null;
                        getLeadersDataListener.onDataReceived(null);
                    }
                });

        QUEUE.add(request);
    }
    /**
     * Loads each English leader's image. The list is delivered once every image is in.
     */
    public static void downloadLeadersEnImage(){
        for (int i = 0; i < leaders_en.size();i++){
            // Entries with an empty image URL get no request and stay without an image; the
            // completion check skips them.
            if(!leaders_en.get(i).getImage_url().isEmpty()) {
                final int index = i;

                ImageRequest request = new ImageRequest(leaders_en.get(i).getImage_url(),
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap bitmap) {
                                leaders_en.get(index).setImage(bitmap);
                                deliverLeadersOnceComplete(leaders_en);
                            }
                        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed image falls back to the default logo.
                        leaders_en.get(index).setImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_logo));
                        deliverLeadersOnceComplete(leaders_en);
                    }
                });
                QUEUE.add(request);
            }
        }
        // With no image URLs at all, the list is delivered here; with requests pending, the check
        // returns at the first entry still waiting.
        deliverLeadersOnceComplete(leaders_en);
    }
    /**
     * Loads the leaders' images: one request per non-empty URL, the default logo on error, and
     * delivery only when the last request finishes.
     */
    public static void downloadLeadersImage(){
        for (int i = 0; i < leaders.size();i++){
            if(!leaders.get(i).getImage_url().isEmpty()) {
                final int index = i;

                ImageRequest request = new ImageRequest(leaders.get(i).getImage_url(),
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap bitmap) {
                                // Every image callback runs the completion check, but only the one
                                // that finds no leader still waiting delivers the list.
                                leaders.get(index).setImage(bitmap);
                                deliverLeadersOnceComplete(leaders);
                            }
                        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed image becomes the default logo, which counts as loaded for the
                        // completion check.
                        leaders.get(index).setImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_logo));
                        deliverLeadersOnceComplete(leaders);
                    }
                });
                QUEUE.add(request);
            }
        }
        // Delivers at once when no leader has an image URL; otherwise the last image response
        // does.
        deliverLeadersOnceComplete(leaders);
    }
    /**
     * Gives the list to the listener once it has been read and no leader with an image URL is
     * still without an image, whichever response comes last; does nothing before that.
     */
    private static void deliverLeadersOnceComplete(ArrayList<leader> list){
        // Example: four leaders, one with an empty URL, start three requests; the first two
        // responses each find an entry still without an image and return, and the third gets past
        // the loop.
        for (leader node : list)
            if (!node.getImage_url().isEmpty() && node.getImage() == null)
                return;
        // An empty list is never handed over, which is why calls made while the first request is
        // pending get no answer: their list exists but is still empty.
        if (!list.isEmpty())
            getLeadersDataListener.onDataReceived(list);
    }

    /**
     * Used by both the leaders load and the English leaders load, so a screen that started both
     * cannot tell from the callback alone which list arrived.
     */
    public interface getLeadersDataListener {
        void onDataReceived(ArrayList<leader> response);
    }

    /**
     * Replaces the listener used by both leaders loads; both call it without a null check.
     */
    public static void setLeadersDataListener(getLeadersDataListener listener) {
        getLeadersDataListener = listener;
    }

    /** Entries**/
    private static final String getCategoryRequest = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
            "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
            "  <soap:Body>\n" +
            "    <Get_Entry xmlns=\"http://tempuri.org/\">\n" +
            "      <Cat_Id>PARAMETER_FIELD</Cat_Id>\n" +
            "    </Get_Entry>\n" +
            "  </soap:Body>\n" +
            "</soap:Envelope>";

    /**
     * Parses the Get_Entry SOAP reply into one map per row holding a title and a link, and reports
     * them right away, with no image step.
     */
    private static void parseEntriesResponse(String response){
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Replaced before parsing, so a failed parse leaves an empty list behind while the
        // listener gets null.
        entry_nodes = new ArrayList<>();
        try{
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(response));
            Document doc = db.parse(is);

            Element soapEnvelope = (Element)doc.getElementsByTagName("soap:Envelope").item(0);
            Element soapBody = (Element)soapEnvelope.getElementsByTagName("soap:Body").item(0);
            Element getEntryResponse = (Element)soapBody.getElementsByTagName("Get_EntryResponse").item(0);
            Element getEntryResult = (Element)getEntryResponse.getElementsByTagName("Get_EntryResult").item(0);
            Element diffgram = (Element)getEntryResult.getElementsByTagName("diffgr:diffgram").item(0);
            Element newDataSet = (Element)diffgram.getElementsByTagName("NewDataSet").item(0);

            NodeList entryRows = newDataSet.getChildNodes();
            for(int i=0; i<entryRows.getLength(); i++){
                Node entry = entryRows.item(i);
                HashMap<String, String> node = new HashMap<String, String>();
                // Field 1 is the title and field 2 the link; field 0 and any later fields are not
                // read, and a row with fewer than three children fails the whole parse.
                node.put("title", entry.getChildNodes().item(1).getTextContent());
                node.put("link", entry.getChildNodes().item(2).getTextContent());
                entry_nodes.add(node);
            }

            // An empty data set gives an empty list rather than null.
            getentriesListener.onDataReceived(entry_nodes);
        }
        catch(Exception e){
            e.printStackTrace();
            getentriesListener.onDataReceived(null);
        }
    }

    /**
     * Posts Get_Entry for one category id to webServiceURL and reports the rows to
     * getentriesListener.
     */
    public static void getEntriesData(String categoryId){
        // Every PARAMETER_FIELD in the template is replaced with the id text as given.
        final String finalRequestBody = getCategoryRequest.replace("PARAMETER_FIELD", categoryId);
        System.out.println("Request: " + finalRequestBody);
        StringRequest getEntry = new StringRequest(Request.Method.POST,  URLs.webServiceURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("RESPONSE: " + response);
                        parseEntriesResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error reports null, as a parse failure does.
                        System.out.println("ERROR: " + error.getMessage());
                        System.out.println("ERROR: " + error.toString());
                        getentriesListener.onDataReceived(null);
                    }
                }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return finalRequestBody.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "text/xml; charset=utf-8";
            }
        };

        QUEUE.add(getEntry);
    }

    /**
     * Receives one map per row with the keys "title" and "link", or null on a request or parse
     * failure.
     */
    public interface getEntriesListener {
        void onDataReceived(ArrayList<HashMap<String, String>> response);
    }

    /**
     * Replaces any earlier entries listener; it is called without a null check.
     */
    public static void setEntriesDataListener(getEntriesListener listener) {
        getentriesListener = listener;
    }

    /** Financial Data**/
    private static void getFinancialDataFromServer(final String type){
        // Fetches the whole financial-data document and caches it; the listener gets only the part
        // stored under type.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, URLs.financialDataURL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The cache is set on every successful response, so if two requests start
                        // before either answers, both run and the later answer replaces the
                        // earlier cache.
                        financialData_nodes = JsonToMap.jsonToMap(response);
                        System.out.println("RESPONSE: " + financialData_nodes.toString());
                        // A type missing from the reply gives null, the same as a network failure.
                        if (financialData_nodes.containsKey(type)){
                            financialDataListener.onDataReceived(financialData_nodes.get(type));
                        }
                        else {
                            financialDataListener.onDataReceived(null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request leaves financialData_nodes null, so the next
                        // getFinancialData call asks the server again.
                        financialDataListener.onDataReceived(null);
                    }
                });

        QUEUE.add(request);
    }
    /**
     * Answers from the cache when one exists, synchronously inside this call; otherwise it fetches
     * first and answers when the response arrives.
     */
    public static void getFinancialData(String type){
        if (financialData_nodes == null){
            getFinancialDataFromServer(type);
        }
        else {
            if (financialData_nodes.containsKey(type)){
                financialDataListener.onDataReceived(financialData_nodes.get(type));
            }
            else {
                financialDataListener.onDataReceived(null);
            }
        }
    }
    /**
     * Receives the value stored under the requested type, as an Object whose kind depends on
     * JsonToMap.jsonToMap, or null when the type is absent or the request failed.
     */
    public interface getFinancialDataListener {
        void onDataReceived(Object response);
    }
    /**
     * Replaces any earlier financial-data listener; both the cached and the network path call it
     * without a null check.
     */
    public static void setFinancialDataListener(getFinancialDataListener listener) {
        financialDataListener = listener;
    }

    /**
     * Mission and strategy loading AsyncTask class
     */
    public static class MissionLoaderTask extends AsyncTask<String, String, String>
    {
        /**
         * Does nothing beyond AsyncTask's default behaviour.
         */
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        /**
         * Runs on a worker thread: opens params[0] with HttpURLConnection, reads the body line by
         * line and returns it, or returns null after a malformed URL or an I/O error.
         */
        @Override
        protected String doInBackground(String... params)
        {
            HttpURLConnection con = null;
            BufferedReader br = null;
            try
            {
                // params[0] is the URL and must be given when the task is executed.
                Log.i("test",params[0]);
                con = (HttpURLConnection) new URL(params[0]).openConnection();
                con.connect();
                InputStream stream = con.getInputStream();
                // InputStreamReader without a charset uses the platform default, which is UTF-8 on
                // Android.
                br = new BufferedReader(new InputStreamReader(stream));

                String line;
                StringBuffer buffer = new StringBuffer();
                while ((line = br.readLine()) != null)
                {
                    // readLine strips line endings, so each line gets "\n" back; a body without a
                    // final newline gains one, so "a\nb" becomes "a\nb\n".
                    buffer.append(line + "\n");
                    Log.d("Response: ", "> " + line);
                }

                // The finally block still runs after this return, disconnecting and closing the
                // reader before the text reaches onPostExecute.
                return buffer.toString();
            }
            catch (MalformedURLException e1)
            {
                e1.printStackTrace();
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
            finally
            {
                // Runs after success and failure alike; a failed close is only logged.
                if (con != null)
                {
                    con.disconnect();
                }
                try
                {
                    if (br != null)
                    {
                        br.close();
                    }
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }
            }
            // Reached only after one of the caught exceptions, so onPostExecute then gets null.
            return null;
        }

        /**
         * Runs on the main thread with doInBackground's result and stores the parsed mission data
         * in MainActivity.missionAndStrategy; nothing is returned to whoever started the task.
         */
        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            // A failed download gives null: read as empty text it fails to parse, like any other
            // bad answer, and the defaults below are assigned.
            if (result == null) result = "";
            Log.i("test", result);

            // These defaults survive any JSON failure: empty strings and empty lists.
            String mission = "";
            String statement = "";
            ArrayList<String> enterpriseValues = new ArrayList<String>();
            ArrayList<String> strategicGoals = new ArrayList<String>();

            try
            {
                // Fields are read in order, and a failure stops at the first missing key but keeps
                // what was read before it: with Mission and Statement present and no
                // EnterpriseValues, both strings are set and both lists stay empty.
                JSONObject jsonobject = new JSONObject(result);

                mission = jsonobject.getString("Mission");
                statement = jsonobject.getString("Statement");

                JSONArray jArray = jsonobject.getJSONArray("EnterpriseValues");

                if (jArray.length() > 0)
                {
                    // getString converts non-string array items to their text, so numbers become
                    // strings here.
                    for (int i=0; i<jArray.length(); i++)
                            enterpriseValues.add(jArray.getString(i));
                }

                jArray = jsonobject.getJSONArray("StrategicGoals");

                if (jArray.length() > 0)
                {
                    for (int i=0; i<jArray.length(); i++)
                            strategicGoals.add(jArray.getString(i));
                }


            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            // The constructor takes statement first and mission second, the reverse of the order
            // they were read above; every run replaces the previous object, even with only the
            // defaults after a failure.
            MainActivity.missionAndStrategy = new MissionAndStrategy(statement, mission, enterpriseValues, strategicGoals);

            Log.i("test", MainActivity.missionAndStrategy.toString());

        }
    }

}
