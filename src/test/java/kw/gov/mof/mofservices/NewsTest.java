package kw.gov.mof.mofservices;

import static kw.gov.mof.mofservices.TestSupport.idleUntil;
import static kw.gov.mof.mofservices.TestSupport.open;
import static kw.gov.mof.mofservices.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsTest extends TestSupport {
    private static String text(newsdetails d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static newsdetails fromNotification(String newsId) {
        notifications_center.setContext(RuntimeEnvironment.getApplication());
        notifications_center.deleteAll();
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("Topic", "news").putExtra("Extra", newsId)
                .putExtra("google.message_id", "0:1700000000000%abc");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Intent intent = started(main, newsdetails.class);
        assertEquals(newsId, intent.getStringExtra("news_id"));
        return Robolectric.buildActivity(newsdetails.class, intent).setup().get();
    }

    @Test
    public void tappingNewsPageShowsItsDetails() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.newspager);
        idleUntil(() -> pager.getAdapter().getCount() == 4);
        ((Adapter) pager.getAdapter()).getView(1).performClick();
        newsdetails details = open(main, newsdetails.class);
        assertEquals("صدور الحساب الختامي للسنة المالية 2023/2024", text(details, R.id.header));
        assertEquals("2024-11-12", text(details, R.id.date));
        assertEquals("أصدرت الوزارة الحساب الختامي متضمناً الإيرادات الفعلية والمصروفات.", text(details, R.id.details));
        ImageView picture = details.findViewById(R.id.newsPicture);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertNotNull(picture.getDrawable());
    }

    @Test
    public void newsNotificationLoadsTheNewsByIdAndMarksItRead() {
        newsdetails details = fromNotification("2305");
        idleUntil(() -> details.findViewById(R.id.newsContent).getVisibility() == View.VISIBLE);
        assertEquals("الوزارة تشارك في ملتقى المالية العامة", text(details, R.id.header));
        assertEquals("2024-09-30", text(details, R.id.date));
        assertNotNull(((ImageView) details.findViewById(R.id.newsPicture)).getDrawable());
        assertEquals("true", notifications_center.get("0:1700000000000").get("read"));
    }

    @Test
    public void unknownNewsIdShowsNoData() {
        newsdetails details = fromNotification("9999");
        idleUntil(() -> details.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, details.findViewById(R.id.newsContent).getVisibility());
    }
}
