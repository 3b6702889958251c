package kw.gov.mof.mofservices.Nodes;

import android.graphics.Bitmap;

/**
 * Holds an image URL and a PDF URL with a Bitmap field; isNull tells callers whether that Bitmap
 * is still null.
 */
public class ministryads_node {

    private String adsImageUrl;
    private String adsPDFUrl;
    private Bitmap adsspicture;

    /**
     * The first parameter, url, becomes adsImageUrl.
     */
    public ministryads_node(String url, String adsPDFUrl)
    {
        this.adsImageUrl = url;
        this.adsPDFUrl = adsPDFUrl;
    }

    public Bitmap getAdspicture() {
        return adsspicture;
    }
    public String getAdsPDFUrl(){return adsPDFUrl;}
    public String getAdsImageUrl(){return adsImageUrl;}
    public boolean isNull(){
        return adsspicture == null;
    }
}
