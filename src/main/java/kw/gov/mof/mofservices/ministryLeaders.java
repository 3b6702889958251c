/*
 * Lists leaders as cards and opens a detail screen for the tapped one. onCreate registers a NetOps
 * listener and then calls requestLeaders. Each leader in the reply becomes a card tagged with its
 * name, title, bio, responsibilities and picture. The one shared click listener copies those tags,
 * along with getLanguage, into extras for leaderDetails. getLanguage and requestLeaders are the
 * hooks the English subclass overrides, and the English button opens that subclass for a result.
 */
package kw.gov.mof.mofservices;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

import kw.gov.mof.mofservices.Nodes.leader;

public class ministryLeaders extends AppCompatActivity
{
    private ScrollView listParent;
    private LinearLayout list;
    private View.OnClickListener leaderClickListener;
    private LayoutInflater inflater;
    private TextView nodata;
    private ProgressBar progress;

    private TextView mainmenuBtn, settingsBtn;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ministry_leaders);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        progress = findViewById(R.id.progress);
        nodata = findViewById(R.id.nodata);

        // NetOps gets this screen's context before the leaders request below.
        NetOps.setContext(this);
        listParent = findViewById(R.id.list);
        // The ScrollView's single child is the LinearLayout that cards are appended to.
        list = (LinearLayout) listParent.getChildAt(0);
        leaderClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String name = (String) v.getTag(R.id.leader_name);
                String title = (String) v.getTag(R.id.leader_title);
                String bio = (String) v.getTag(R.id.leader_bio);
                String resp = (String) v.getTag(R.id.leader_resp);
                Bitmap picture = (Bitmap) v.getTag(R.id.leader_picture);
                Intent intent = new Intent(getApplicationContext(), leaderDetails.class);
                intent.putExtra("name", name);
                intent.putExtra("title", title);
                intent.putExtra("bio", bio);
                intent.putExtra("resp", resp);
                // Bitmap is Parcelable, so the picture travels in the Intent along with the text
                // extras.
                intent.putExtra("picture", picture);
                intent.putExtra("lang", getLanguage());
                startActivity(intent);
            }
        };

        inflater = this.getLayoutInflater();

        NetOps.setLeadersDataListener(new NetOps.getLeadersDataListener()
        {
            @Override
            public void onDataReceived(ArrayList<leader> res)
            {
                // Only null shows the empty message; an empty reply hides both the spinner and the
                // message and adds no cards.
                if(res != null)
                {
                    progress.setVisibility(View.GONE);
                    nodata.setVisibility(View.GONE);
                    for(leader leader: res)
                    {
                        // Inflated without a parent; the card joins the list only at addView
                        // below.
                        CardView leaderView = (CardView) inflater.inflate(R.layout.leader_view, null);

                        ConstraintLayout leaderParentView = (ConstraintLayout) leaderView.findViewById(R.id.leaderView);

                        TextView leaderViewName =(TextView)leaderParentView.findViewById(R.id.leaderName);
                        leaderViewName.setText(leader.getName());

                        TextView leaderViewTitle =(TextView)leaderParentView.findViewById(R.id.leaderTitle);
                        // Only the Arabic word for acting is coloured here; leaderDetails also
                        // colours the English one.
                        String titleHtml = leader.getTitle().replace("بالإنابة", "<font color=blue>بالإنابة</font>");
                        leaderViewTitle.setText(Html.fromHtml(titleHtml));

                        String responsibilities = leader.getResps();
                        TextView leaderViewDetails =(TextView)leaderParentView.findViewById(R.id.details);
                        leaderViewDetails.setText(responsibilities);

                        // Every field is stored as a tag, so the shared click listener can rebuild
                        // the detail extras from whichever card was tapped.
                        leaderView.setTag(R.id.leader_name, leader.getName());
                        leaderView.setTag(R.id.leader_title, leader.getTitle());
                        leaderView.setTag(R.id.leader_bio, leader.getBio());
                        leaderView.setTag(R.id.leader_resp, leader.getResps());
                        leaderView.setTag(R.id.leader_picture, leader.getImage());
                        leaderView.setOnClickListener(leaderClickListener);

                        ImageView leaderViewProPic = (ImageView)leaderParentView.findViewById(R.id.logo);
                        leaderViewProPic.setImageBitmap(leader.getImage());
                        list.addView(leaderView);
                    }

                }
                else
                {
                    nodata.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                }
            }
        });
        requestLeaders();
        Button englishButton = (Button) findViewById(R.id.menu_icon);
        englishButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getApplicationContext(), ministryLeaders_en.class);
                // Started for a result, so onActivityResult runs when the English screen closes.
                startActivityForResult(intent, 0);


            }
        });
    }
    /**
     * The "lang" extra given to leaderDetails; ministryLeaders_en gives "en".
     */
    protected String getLanguage()
    {
        return "ar";
    }

    /**
     * Asks NetOps for this list's leaders; ministryLeaders_en asks for the English data.
     */
    protected void requestLeaders()
    {
        NetOps.getLeadersData();
    }

    /**
     * On return from the English screen, the spinner is hidden if it is still visible; it is
     * looked up again first in case the field is not yet set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(progress == null)
            progress = findViewById(R.id.progress);
        if(progress.getVisibility() == View.VISIBLE)
            progress.setVisibility(View.GONE);
    }
}
