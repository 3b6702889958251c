package kw.gov.mof.mofservices.Nodes;

import android.graphics.Bitmap;

import java.text.SimpleDateFormat;
import java.util.Date;

public class auction_node {
    private String expiry_date;
    private String number;
    private String description;
    private String url;
    private String picUrl;
    private long tleft;
    private Bitmap logo;
    private long exd;

    /**
     * An http url gets "https" in place of its leading "http"; any other url, an empty one too, is
     * kept.
     */
    private String makeUrlHttps(String url){
        if(url.startsWith("https")){
            return url;
        }else{
            return url.replaceFirst("^http", "https");
        }
    }

    /**
     * Expects an ISO timestamp with a zone, such as Z or +03:00, for pattern X. On a parse failure
     * exd is 0 and tleft keeps its previous value.
     */
    private void setExd(String expiry) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX");
            Date ex = format.parse(expiry);
            exd = ex.getTime();
            Date d = new Date();
            // Milliseconds from now to expiry, taken once. Expiry one hour later gives 3,600,000;
            // a past expiry gives a negative value.
            tleft = ex.getTime() - d.getTime();
        }catch(Exception e){
            exd = 0;
        }

    }

    public auction_node(String number, String url, String picUrl, String description, String exd) {
        this.number = number;
        this.url = makeUrlHttps(url);
        this.picUrl = makeUrlHttps(picUrl);
        this.description = description;
        // Keeps only the date part before 'T'. Input without 'T' makes indexOf return -1, and
        // substring throws.
        this.expiry_date = exd.substring(0, exd.indexOf('T'));
        setExd(exd);
    }

    /**
     * exd of 0 means the timestamp did not parse; the date part is tried once more with the same
     * pattern, and when that does not parse either the auction is kept.
     */
    public boolean shouldDestroy(){
        Date d = new Date();
        long now = d.getTime();
        if(exd != 0){
            return now >= exd;
        }else{
            setExd(expiry_date);
            return exd != 0 && shouldDestroy();
        }
    }

    /**
     * Milliseconds from now to expiry, taken at each call; tleft (0) when the expiry did not parse.
     */
    public long getTimeLeft(){
        return exd != 0 ? exd - new Date().getTime() : tleft;
    }

    public void setLogo(Bitmap logo){
        this.logo = logo;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getPicUrl(){return picUrl;}

    public Bitmap getLogo() {
        return logo;
    }

    public boolean hasLogo(){
        if(logo == null){
            return false;
        }else{
            return true;
        }
    }
}
