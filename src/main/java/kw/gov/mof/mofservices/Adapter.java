/*
 * Keeps an ordered list of page views for a ViewPager and hands each view back as its own page
 * key. instantiateItem attaches the view at a position, and isViewFromObject matches pages by
 * identity. getItemPosition lets the pager find pages again after the list changes. Removal clears
 * and resets the pager's adapter, so the pager drops every page and rebuilds from the updated
 * list.
 */
package kw.gov.mof.mofservices;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class Adapter extends PagerAdapter {

    private ArrayList<View> views = new ArrayList();

    public Adapter() {
    }

    @Override
    public int getItemPosition(Object object) {
        // A page no longer in the list reports POSITION_NONE, which tells the pager to destroy it;
        // a found page reports its current index.
        int index = views.indexOf (object);
        if (index == -1)
            index = POSITION_NONE;
        return index;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = views.get (position);
        container.addView (v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView (views.get (position));
    }

    @Override
    public int getCount() {
        return views.size ();
    }

    public int addView (View v, View.OnClickListener listener) {
        return addView (v, views.size (), listener);
    }

    /**
     * position may range from 0 to the current size, and the view goes in before whatever held
     * that index; a non-null listener replaces the view's click listener.
     */
    public int addView (View v, int position, View.OnClickListener listener) {
        if(listener != null)
            v.setOnClickListener (listener);
        views.add (position, v);
        return position;
    }

    public int removeView (ViewPager pager, View v) {
        // The view must already be in the adapter, because indexOf gives -1 for an unknown view
        // and that index is passed straight on.
        return removeView (pager, views.indexOf (v));
    }

    public int removeView (ViewPager pager, int position) {
        // ViewPager doesn't have a delete method; the closest is to set the adapter
        // again.  When doing so, it deletes all the views.  Then we can delete the view
        // from the list and add all the views back.
        pager.setAdapter (null);
        views.remove (position);
        pager.setAdapter (this);
        return position;
    }

    public void removeAll (ViewPager pager){
        pager.setAdapter (null);
        views.clear ();
        pager.setAdapter (this);
    }

    public View getView(int position) {
        return views.get (position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
