package kw.gov.mof.mofservices.Nodes;

import android.graphics.Bitmap;

/**
 * Holds a name, title, bio, resps text and image URL, all fixed at construction, plus a Bitmap
 * that is filled in afterwards through setImage.
 */
public class leader{
    private String name;
    private String title;
    private String bio;
    private String resps;
    private String image_url;
    private Bitmap image;

    /**
     * The last parameter, named image, is a URL string stored in image_url; the Bitmap image stays
     * null until setImage is called.
     */
    public leader(String name, String title, String bio, String resps, String image){
        this.name = name;
        this.title = title;
        this.bio = bio;
        this.resps = resps;
        this.image_url = image;
    }

    public void setImage(Bitmap bitmap){
        this.image = bitmap;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getBio() {
        return bio;
    }

    public String getImage_url(){
        return image_url;
    }

    public String getName(){
        return name;
    }

    public String getResps() {
        return resps;
    }

    public String getTitle() {
        return title;
    }
}
