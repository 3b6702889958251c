/*
 * Shows one leader's full profile from the Intent extras that ministryLeaders puts on the tapped
 * card. When "lang" is "en", the heading and text alignment switch for English; otherwise the
 * layout's defaults stay.
 */
package kw.gov.mof.mofservices;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class leaderDetails extends AppCompatActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leader_details);

        Intent intent = getIntent();

        String name = intent.getStringExtra("name");
        String title = intent.getStringExtra("title");
        String bio = intent.getStringExtra("bio");
        String resp = intent.getStringExtra("resp");
        Bitmap picture = intent.getParcelableExtra("picture");
        String language = intent.getStringExtra("lang");

        ImageView imageView = (ImageView) findViewById(R.id.leaderPicture);
        TextView leaderName = (TextView)findViewById(R.id.leaderName);
        TextView leaderTitle = (TextView)findViewById(R.id.leaderTitle);
        TextView leaderDetails = (TextView)findViewById(R.id.leaderDetails);

        if(language != null && language.equals("en"))
        {
            TextView titleView = findViewById(R.id.titleView);
            titleView.setText("Executive Management");
            leaderDetails.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        }

        // Lets the details TextView scroll its own text, since the bio and responsibilities
        // together can exceed its height.
        leaderDetails.setMovementMethod(new ScrollingMovementMethod());


        imageView.setImageBitmap(picture);
        leaderName.setText(name);
        // The word for acting, first in Arabic and then in English, is wrapped in blue font tags
        // that Html.fromHtml renders; the rest of the title is shown plainly.
        String titleHtml = title.replace("بالإنابة", "<font color=blue>بالإنابة</font>");
        titleHtml = titleHtml.replace("Acting", "<font color=blue>Acting</font>");
        leaderTitle.setText(Html.fromHtml(titleHtml));
        leaderDetails.setText(bio);
        // Two newlines leave a blank line between the bio and the responsibilities.
        leaderDetails.append("\n");
        leaderDetails.append("\n");
        leaderDetails.append(resp);
    }
}
