package kw.gov.mof.mofservices;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * The English list of leader cards. It is the Arabic screen with the English data: the same
 * layout, cards and listeners, and each card opens leaderDetails with "lang" set to "en". Its
 * button returns to the Arabic list that opened it.
 */
public class ministryLeaders_en extends ministryLeaders
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // English text reads left to right; the cards are added later and inherit this.
        findViewById(R.id.list).setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        ((TextView) findViewById(R.id.titleView)).setText("Executive Management");

        // The Arabic screen opened this one for a result, so finishing returns to it.
        Button arabicButton = (Button) findViewById(R.id.menu_icon);
        arabicButton.setText("عربي");
        arabicButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    @Override
    protected String getLanguage()
    {
        return "en";
    }

    @Override
    protected void requestLeaders()
    {
        NetOps.getLeaders_enData();
    }
}
