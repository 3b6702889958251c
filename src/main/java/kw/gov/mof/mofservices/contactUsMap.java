/*
 * Shows contact details as text beside a map, plus buttons that hand off to an email app or to web
 * pages. onCreate fills the text and wires each button to build an Intent in the shared intent
 * field and start it. The map is requested asynchronously, and onMapReady later places a logo
 * marker and moves the camera. The buttons do not depend on the map, so they work before it loads.
 */
package kw.gov.mof.mofservices;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class contactUsMap extends AppCompatActivity implements OnMapReadyCallback
{
    private GoogleMap mMap;
    private ImageButton emailBtn, twitterBtn, facebookBtn, instaBtn, youBtn;
    private Intent intent;
    private Toolbar toolbar;
    private TextView mainmenuBtn, settingsBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us_map);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // All contact lines go into this one TextView, separated by newlines.
        TextView text = (TextView) findViewById(R.id.text);
        text.setText("الجهة - المنطقة - المبنى");
        text.append("\n");
        text.append("بدالة - 20000000");
        text.append("\n");
        text.append("العنوان البريدي: ص.ب - 0 المدينة - الرمز البريدي - 00000");
        text.append("\n");
        text.append("البريد الإلكتروني: contact@mail.example");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        emailBtn = (ImageButton) findViewById(R.id.emailButton);

        emailBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each button overwrites the shared intent field just before starting it, so its
                // value only matters within that click.
                intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:contact@mail.example")); // only email apps should handle this
                startActivity(intent);
            }
        });

        twitterBtn = (ImageButton) findViewById(R.id.twitterButton);

        twitterBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // ACTION_VIEW with an https URI lets the system choose a browser or an app that
                // claims the link.
                intent = (new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_account?lang=en")));
                startActivity(intent);
            }
        });

        facebookBtn = (ImageButton) findViewById(R.id.facebookButton);

        facebookBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                intent = (new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example_account/")));
                startActivity(intent);
            }
        });

        instaBtn = (ImageButton) findViewById(R.id.instaButton);

        instaBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                intent = (new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example_account/")));
                startActivity(intent);
            }
        });

        youBtn = (ImageButton) findViewById(R.id.youtubeButton);

        youBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                intent = (new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID")));
                startActivity(intent);
            }
        });

    }


    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        mMap = googleMap;

        // The marker and the camera both use this one fixed position.
        LatLng ministry = new LatLng(29.365309, 47.976525);
        MarkerOptions markerOptions =  new MarkerOptions().position(ministry);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.logo));
        mMap.addMarker(markerOptions);
        // Two camera moves: the first centres on the marker, and the second sets zoom level 15
        // while keeping that centre.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(ministry));
        mMap.moveCamera(CameraUpdateFactory.zoomTo(15));
    }
}
