package kw.gov.mof.mofservices;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import kw.gov.mof.mofservices.Nodes.news_node;

/**
 * Shows one news item. A tapped news page passes it whole ("header", "date", "details",
 * "picture"); a news notification passes only "news_id" (the text "null" when the message had
 * none) and "notId", and the item is then loaded from the news service.
 */
public class newsdetails extends AppCompatActivity {

    private Toolbar toolbar;
    private ScrollView content;
    private TextView header, date, details, nodata;
    private ImageView picture;
    private ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsdetails);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        content = findViewById(R.id.newsContent);
        header = findViewById(R.id.header);
        date = findViewById(R.id.date);
        details = findViewById(R.id.details);
        picture = findViewById(R.id.newsPicture);
        nodata = findViewById(R.id.nodata);
        progress = findViewById(R.id.progress);

        Intent intent = getIntent();

        // A notification is read once its news is opened.
        String notId = intent.getStringExtra("notId");
        if (notId != null) {
            notifications_center.setContext(getApplicationContext());
            notifications_center.setRead(notId);
        }

        if (intent.hasExtra("news_id")) {
            loadNews(intent.getStringExtra("news_id"));
        } else {
            showNews(intent.getStringExtra("header"), intent.getStringExtra("date"),
                    intent.getStringExtra("details"), intent.getParcelableExtra("picture"));
        }
    }

    /**
     * Asks NetOps for the one news item. The answer is null when the service has no such item or
     * cannot be reached.
     */
    private void loadNews(String newsId) {
        content.setVisibility(View.GONE);
        nodata.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);

        NetOps.setContext(this);
        NetOps.setSingleNewsListener(new NetOps.getSingleNewsListener() {
            @Override
            public void onLatestNewsReceived(news_node response) {
                if (response == null)
                    showNoData();
                else
                    showNews(response.getHeader(), response.getPublish_date(),
                            response.getDetails(), response.getNewspicture());
            }
        });
        NetOps.getSingleNews(newsId);
    }

    private void showNews(String headerText, String dateText, String detailsText, Bitmap bitmap) {
        progress.setVisibility(View.GONE);
        nodata.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);

        header.setText(headerText);
        date.setText(dateText);
        details.setText(detailsText);
        if (bitmap != null) {
            picture.setImageBitmap(bitmap);
            picture.setVisibility(View.VISIBLE);
        } else
            picture.setVisibility(View.GONE);
    }

    private void showNoData() {
        progress.setVisibility(View.GONE);
        content.setVisibility(View.GONE);
        nodata.setVisibility(View.VISIBLE);
    }
}
