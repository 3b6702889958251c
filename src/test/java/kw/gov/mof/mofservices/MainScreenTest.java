package kw.gov.mof.mofservices;

import static kw.gov.mof.mofservices.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void startShowsMenuButtonsAndNewsPagesWithPictures() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout menu = main.findViewById(R.id.menu);
        assertNotNull(main.findViewById(R.id.template1));
        assertNotNull(main.findViewById(R.id.template7));
        assertEquals(8, menu.getChildCount());
        ViewPager pager = main.findViewById(R.id.newspager);
        idleUntil(() -> pager.getAdapter().getCount() > 0);
        ImageView logo = pager.getChildAt(0).findViewById(R.id.logo);
        assertNotNull(logo.getDrawable());
    }
}
