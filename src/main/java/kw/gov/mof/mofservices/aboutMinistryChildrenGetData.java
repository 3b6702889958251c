/*
 * Parses the raw about_ministry_children JSON into a static object, which getData then queries by
 * section key and field name. setContext must be called first, and every call reads and parses the
 * file again.
 */
package kw.gov.mof.mofservices;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class aboutMinistryChildrenGetData {


private static JSONObject all;
    private static Context context;

    public static void setContext(Context _context) {
        context = _context;
        InputStream is = context.getResources().openRawResource(R.raw.about_ministry_children);

        StringBuilder builder = new StringBuilder();
        String line;

        try {
            // Decodes with the platform default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, Charset.defaultCharset()));

            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
            // On a read or parse error, all keeps its previous value, which is null before the
            // first successful parse.
            all = new JSONObject(builder.toString());
        }catch (IOException e){

        } catch (JSONException e) {
        }
    }

    public static String getData(String key, String index) {

        try {
            // Looks up the section object, then the named string field; a missing one yields "".
            return all.getJSONObject(key).getString(index);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }



}
