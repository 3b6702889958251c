/*
 * Checks the contact screens: the map screen reached from the main screen's contact button, with
 * its address text, map camera, marker and buttons that start mail and web intents, and the plain
 * contact screen's send button.
 */
package kw.gov.mof.mofservices;

import static kw.gov.mof.mofservices.TestSupport.idleUntil;
import static kw.gov.mof.mofservices.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactTest extends TestSupport {
    /**
     * Clicks a button and returns the action and data of the intent it started, joined by a space;
     * it throws if the click started nothing, since the intent is then null.
     */
    private static String clicked(Activity screen, int button) {
        screen.findViewById(button).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return intent.getAction() + " " + intent.getData();
    }

    @Test
    public void contactMapShowsTextMarkerAndButtonsStartTheirIntents() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.contactus).performClick();
        contactUsMap screen = open(main, contactUsMap.class);
        String text = ((TextView) screen.findViewById(R.id.text)).getText().toString();
        assertTrue(text.startsWith("الجهة - المنطقة - المبنى\nبدالة - 20000000\n"));
        assertTrue(text.endsWith("\nالبريد الإلكتروني: contact@mail.example"));
        // Here the map fragment's view is a TextView describing the camera and markers, which lets
        // the test read them as text.
        TextView map = (TextView) ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getView();
        // The marker is awaited, since it may not be there yet when the screen first shows.
        idleUntil(() -> map.getText().toString().contains("Marker"));
        assertEquals("Camera: 29.365309, 47.976525, zoom 15.0\nMarker: 29.365309, 47.976525", map.getText().toString());
        assertEquals("android.intent.action.SENDTO mailto:contact@mail.example", clicked(screen, R.id.emailButton));
        // Each social button opens its page with a VIEW intent on an https link.
        String view = "android.intent.action.VIEW https://";
        assertEquals(view + "twitter.com/example_account?lang=en", clicked(screen, R.id.twitterButton));
        assertEquals(view + "www.facebook.com/example_account/", clicked(screen, R.id.facebookButton));
        assertEquals(view + "www.instagram.com/example_account/", clicked(screen, R.id.instaButton));
        assertEquals(view + "www.youtube.com/channel/EXAMPLE_CHANNEL_ID", clicked(screen, R.id.youtubeButton));
    }

    @Test
    public void contactEmailButtonStartsMail() {
        contactUs screen = Robolectric.buildActivity(contactUs.class).setup().get();
        assertEquals("android.intent.action.SENDTO mailto:contact@mail.example", clicked(screen, R.id.sendButton));
    }
}
