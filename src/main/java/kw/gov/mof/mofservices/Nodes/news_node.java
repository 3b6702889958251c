package kw.gov.mof.mofservices.Nodes;

import android.graphics.Bitmap;

/**
 * Holds one news entry: ID, header, details, date added, picture name and a publish date cut to
 * its date part. A Bitmap picture is set later through setNewspicture, and isNull reports whether
 * it is still missing.
 */
public class news_node {
    private String header;
    private String publish_date;
    private String details;
    private String picName;
    private Bitmap newspicture;
    private String date_added;
    private String ID;

    public news_node(String ID,String header, String publish_date, String details, String date_added,String pic)
    {
        this.ID=ID;
        this.header = header;
        // Keeps the text before the first 'T', so "yyyy-MM-ddTHH:mm" becomes "yyyy-MM-dd"; with no
        // 'T', indexOf gives -1 and substring throws StringIndexOutOfBoundsException.
        this.publish_date = publish_date.substring(0, publish_date.indexOf('T'));
        this.details = details;
        this.date_added = date_added;
        this.picName = pic;
    }

    public void setNewspicture(Bitmap pic){
        this.newspicture = pic;
    }

    public Bitmap getNewspicture() {
        return newspicture;
    }

    public String getHeader() {
        return header;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public String getPicName(){return picName;}
    public String getID(){return ID;}

    public String getDetails() {
        return details;
    }

    public boolean isNull(){
        return newspicture == null;
    }

}
