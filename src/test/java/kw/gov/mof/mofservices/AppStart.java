/*
 * Launches MainActivity under Robolectric with native graphics on a 360x640dp xhdpi screen, so the
 * drawing has real pixels at phone size. The test idles the main looper until the news pager has
 * pages or 30 seconds pass, then idles twenty more times 100 ms apart so later callbacks such as
 * images can land. Only then is the decor view drawn into a bitmap and the logs and visible texts
 * printed.
 */
package kw.gov.mof.mofservices;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;

/**
 * The app's start (README): runs MainActivity as the host would, waits for the news from the
 * services, writes target/main-screen.png and prints the topics it subscribed to and the texts
 * the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.newspager);
        // The loop ends on either condition; a timeout is not treated as an error, so the
        // screenshot is still written with whatever has arrived.
        for (long end = System.currentTimeMillis() + 30000;
             System.currentTimeMillis() < end && (pager.getAdapter().getCount() == 0); Thread.sleep(100))
            shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 20; i++, Thread.sleep(100))
            shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The decor view has a size only after setup's layout pass; a zero width or height would
        // make createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create directories, so target must already exist or this
        // throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseMessaging"))
            System.out.println(item.msg);
        System.out.println("news pages: " + pager.getAdapter().getCount());
        print(root);
    }

    /**
     * A view that is not VISIBLE is skipped with its whole subtree, since a hidden parent hides
     * its children too; empty TextViews print nothing, and the walk is depth-first in child order.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
