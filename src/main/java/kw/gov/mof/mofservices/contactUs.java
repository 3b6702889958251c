/*
 * Shows the contact screen with an untitled toolbar and a send button that opens an email app
 * addressed to the contact mailbox. The ACTION_SENDTO intent with a mailto URI is built once in
 * onCreate and reused on each tap, so only apps that handle mailto links are offered.
 */
package kw.gov.mof.mofservices;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class contactUs extends AppCompatActivity
{
    private Button sendButton;
    private Intent intent;
    private Toolbar toolbar;
    private TextView mainmenuBtn, settingsBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:contact@mail.example"));

        sendButton = (Button) findViewById(R.id.sendButton);

        sendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(emailIntent);
            }
        });
    }
}
