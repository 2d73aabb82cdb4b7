/*
 * Binds a list of spec groups, each row showing the group name and a strip of checkbox buttons
 * built from the group's value list, with one button marked as chosen per row. Choices are kept in
 * haMap and also written through UserManager's setSex. After each choice the hosting
 * ShangPinDetailsActivity's mafan is called, so the context passed in must be that activity. When
 * a row has no stored choice, its first value is chosen automatically during binding; taps then
 * restyle the buttons of the on-screen row found through the given list view.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.base.MyBaseAdapter;
import com.example.info.SpecInfo;
import com.example.lunbo.Value;
import com.example.quanbangkeji.R;
import com.example.quanbangkeji.ShangPinDetailsActivity;
import com.example.util.UserManager;
import com.example.view.ListViewForScrollView;

import java.util.HashMap;
import java.util.Map;

public class PopAdapter1 extends MyBaseAdapter<SpecInfo> {
    /**
     * Index of the tapped row relative to the list's first visible row; it is also the key the
     * click handler stores the choice under.
     */
    private int currentpos = 0;// 记录当前的position
    /**
     * Chosen value text per row key; a missing key means no choice yet, which makes binding pick
     * the first value.
     */
    private Map<Integer, String> haMap = new HashMap<Integer, String>();
    /**
     * Used in clicks to reach the live row view for a position, since the button views are rebuilt
     * on every bind.
     */
    private ListViewForScrollView listViewForScrollView;

    public PopAdapter1(Context context,
                       ListViewForScrollView listViewForScrollView) {
        super(context);
        this.listViewForScrollView = listViewForScrollView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pop_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.yanse);
            viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.bookdetail_hor_ll);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SpecInfo specInfo = getItem(position);
        viewHolder.name.setText(specInfo.getName());
        if (specInfo.getDaList() == null) {
            return convertView;
        } else {
            final CheckBox[] cbs = new CheckBox[specInfo.getDaList().size()];
            String chosen = haMap.get(position);
            // The row may be a recycled view holding another group's buttons, so they are cleared
            // before new ones are added.
            viewHolder.linearLayout.removeAllViews();
            for (int i = 0; i < specInfo.getDaList().size(); i++) {

                View view = LayoutInflater.from(context).inflate(
                        R.layout.pop_bean_layout, null);
                cbs[i] = (CheckBox) view.findViewById(R.id.pop_bean_cb);
                cbs[i].setText(((Value) specInfo.getDaList().get(i)).getAttr());
                // With no stored choice only index 0 matches; otherwise the button whose trimmed
                // text equals the stored value matches, e.g. stored "M" selects the button
                // labelled "M" wherever it sits.
                if (chosen == null ? i == 0 : chosen.equals(cbs[i].getText().toString().trim())) {
                    //当是第一条的时候  就改变颜色
                    cbs[i].setSelected(true);
                    cbs[i].setBackgroundResource(R.drawable.lankuang2);
                    // Only the automatic first pick is stored here; a matched stored choice is
                    // just restyled, so rebinding does not call mafan again.
                    if (chosen == null) {
                        //加入管理器进行缓存
                        UserManager.getInstance().setSex(context, cbs[0].getText().toString().trim());
                        haMap.put(position, UserManager.getInstance().getSex(context));
                        GetAttr(position);
                        ((ShangPinDetailsActivity) context).mafan();
                    }
                }
                // The tag holds the button's index so the shared click logic knows which one was
                // tapped.
                cbs[i].setTag(i);
                viewHolder.linearLayout.addView(view);

                cbs[i].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int daTag = (Integer) v.getTag();
                        // getChildAt counts only attached views, so the adapter position is
                        // shifted by the first visible position; e.g. row 7 with row 5 at the top
                        // is child 2.
                        View view1 = listViewForScrollView.getChildAt(position - listViewForScrollView.getFirstVisiblePosition());
                        currentpos = position - listViewForScrollView.getFirstVisiblePosition();
                        LinearLayout linearLayout = (LinearLayout) view1.findViewById(R.id.bookdetail_hor_ll);
                        // Every button in the row is visited: the tapped one is selected, styled
                        // and stored, and the rest get the unselected background.
                        for (int j = 0; j < linearLayout.getChildCount(); j++) {
                            CheckBox checkBox = (CheckBox) linearLayout.getChildAt(j).findViewById(R.id.pop_bean_cb);
                            boolean flag = false;
                            if (j == daTag) {
                                flag = true;
                                checkBox.setBackgroundResource(R.drawable.lankuang2);
                                //存缓存
                                UserManager.getInstance().setSex(context, checkBox.getText().toString().trim());
                                haMap.put(currentpos, UserManager.getInstance().getSex(context));
                                GetAttr(currentpos);
                                ((ShangPinDetailsActivity) context).mafan();
                            } else {
                                flag = false;
                                checkBox.setBackgroundResource(R.drawable.huikuang2);
                            }
                            checkBox.setSelected(flag);
                        }

                    }
                });
            }
        }


        return convertView;
    }

    /**
     * Returns the stored choice for a key, or null when none has been stored.
     */
    public String GetAttr(int i) {
        return haMap.get(i);
    }

    static class ViewHolder {
        private TextView name;
        private LinearLayout linearLayout;
    }

}
