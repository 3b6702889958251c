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

/**
 * Fixed four-group menu built in the constructor. No content is loaded from outside.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<String>> _listDataChild;

    /**
     * Header texts double as map keys, so each must be unique. Adding order gives the group
     * positions 0 to 3.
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
        List<String> top250 = new ArrayList<>();
        top250.add("نبذة عن الوزارة");
        top250.add("رؤية الوزارة");
        top250.add("رسالة الوزارة");
        top250.add("القيم المؤسسية");
        top250.add("الاهداف الاستراتيجية");
        top250.add("الإدارة التنفيذية");
        top250.add("الهيكل التنظيمي");

        List<String> nowShowing = new ArrayList<>();
        nowShowing.add("بيان وزير المالية");
        nowShowing.add("الميزانية العامة للدولة");
        nowShowing.add("الحساب الختامي");
        nowShowing.add("التقارير الشهرية");
        nowShowing.add("قواعد تنفيذ الميزانية");

        List<String> comingSoon = new ArrayList<>();
        comingSoon.add("قوانين");
        comingSoon.add("مراسيم بقوانين");
        comingSoon.add("قرارات");
        comingSoon.add("تعاميم");
        comingSoon.add("كتب دورية");
        comingSoon.add("أدلة ارشادية");

        List<String> services = new ArrayList<String>();
        services.add("خدمات املاك الدولة");
        services.add("طلب التوظيف");
        services.add("الشهادات الضريبية");
        services.add("المزادات الحكومية");
        services.add("الاستعلام عن التوظيف");
        services.add("موظفي الوزارة");

        // Children are attached by header position, so any change to the header order has to be
        // repeated here.
        _listDataChild.put(_listDataHeader.get(0), top250); // Header, Child data
        _listDataChild.put(_listDataHeader.get(1), nowShowing);
        _listDataChild.put(_listDataHeader.get(2), comingSoon);
        _listDataChild.put(_listDataHeader.get(3), services);
    }

    public ExpandableListAdapter(Context context) {
        this._context = context;
        prepareListData();
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // An out-of-range position throws instead of returning null.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // IDs are plain positions and are not unique across groups, which is why hasStableIds
        // returns false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);

        // A recycled row only has its text replaced. Any other per-row state would carry over
        // between children.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.menuitem, null);
        }

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.item);

        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A header with no child list counts as 0 children. An out-of-range groupPosition still
        // throws from the header list, which this does not catch.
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
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.menugroup, null);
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
        return true;
    }
}
