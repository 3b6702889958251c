/*
 * Supplies a fixed two-level menu to an ExpandableListView. It has four group headers, and each
 * header has a list of child titles looked up by the header string. Group and child views inflate
 * the menugroup and menuitem layouts, or reuse a recycled view, and only set the text. IDs are
 * plain positions.
 */
package kw.gov.mof.mofservices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<String>> _listDataChild;

    /**
     * Builds all menu data once, from the constructor. Group index 0 to 3 follows insertion order,
     * and each child list is stored under its header's text.
     */
    private void prepareListData() {
        _listDataHeader = new ArrayList<>();
        _listDataChild = new HashMap<>();

        // Adding header data
        _listDataHeader.add("عن الوزارة");
        _listDataHeader.add("بيانات مالية");
        _listDataHeader.add("قرارات وتعليمات");
        _listDataHeader.add("خدمات");

        // Adding child data
        List<String> aboutMinistry = new ArrayList<>();
        aboutMinistry.add("نبذة عن الوزارة");
        aboutMinistry.add("رؤية الوزارة");
        aboutMinistry.add("رسالة الوزارة");
        aboutMinistry.add("القيم المؤسسية");
        aboutMinistry.add("الاهداف الاستراتيجية");
        aboutMinistry.add("الإدارة التنفيذية");
        aboutMinistry.add("الهيكل التنظيمي");

        List<String> financialData = new ArrayList<>();
        financialData.add("بيان وزير المالية");
        financialData.add("الميزانية العامة للدولة");
        financialData.add("الحساب الختامي");
        financialData.add("التقارير الشهرية");
        financialData.add("قواعد تنفيذ الميزانية");

        List<String> decisions = new ArrayList<>();
        decisions.add("قوانين");
        decisions.add("مراسيم بقوانين");
        decisions.add("قرارات");
        decisions.add("تعاميم");
        decisions.add("كتب دورية");
        decisions.add("أدلة ارشادية");

        List<String> services = new ArrayList<String>();
        services.add("خدمات املاك الدولة");
        services.add("طلب التوظيف");
        services.add("الشهادات الضريبية");
        services.add("المزادات الحكومية");
        services.add("الاستعلام عن التوظيف");
        services.add("موظفي الوزارة");

        // Children are keyed by header text, so two headers with the same title would share one
        // entry, and the later put would replace the earlier list.
        _listDataChild.put(_listDataHeader.get(0), aboutMinistry); // Header, Child data
        _listDataChild.put(_listDataHeader.get(1), financialData);
        _listDataChild.put(_listDataHeader.get(2), decisions);
        _listDataChild.put(_listDataHeader.get(3), services);
    }

    public ExpandableListAdapter(Context context) {
        this._context = context;
        prepareListData();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Finds the header at groupPosition, then that header's list. Positions outside the lists
        // throw IndexOutOfBoundsException.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The ID is just the position within the group, which is why hasStableIds returns false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);

        // A recycled convertView is reused as is; a new row is inflated only when none is given,
        // and in either case only the text is replaced.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.menuitem, null);
        }

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.item);

        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // If a header has no child list, the map lookup yields null, and the caught
        // NullPointerException reports zero children.
        try {
            return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                    .size();
        }catch (NullPointerException ex)
        {
            return 0;
        }

    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.menugroup, null);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.header);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, so child clicks reach the list's click listeners.
        return true;
    }
}
