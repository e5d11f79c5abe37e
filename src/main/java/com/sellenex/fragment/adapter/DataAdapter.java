/*
 * Feeds an ExpandableListView with two levels of rows from a list of ExamFen1. Each group shows an
 * item's name, and its children come from that item's getProtype_two list. Group rows change their
 * look depending on whether they are expanded. Clicking a child row stores its position in index
 * and redraws the list, which gives that child the blue rounded background. The group and child
 * positions are then passed to the registered OnItemClickListener.
 */
package com.sellenex.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.pojo.ExamFen1;

import java.util.ArrayList;
import java.util.List;

public class DataAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list, so the adapter reads that
     * list directly and sees any changes made to it.
     */
    private List<ExamFen1> listOne = new ArrayList<ExamFen1>();

    /**
     * Child position of the last clicked child. At -1 it matches no row, so nothing is highlighted
     * until a click. No group is stored, so the same position is highlighted in every expanded
     * group.
     */
    private int index = -1;
    private String checkStr;
    private OnItemClickListener onItemClickListener;

    public DataAdapter(Context context, List<ExamFen1> listOne) {
        this.context = context;
        this.listOne = listOne;
    }

    public void refreshData(String check) {
        this.checkStr = check;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return listOne.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count is the size of the group's getProtype_two list, so each group needs a non-null
        // list.
        return listOne.get(groupPosition).getProtype_two().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the position itself, boxed as an Integer, not the ExamFen1 item.
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listOne.get(groupPosition).getProtype_two().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are unique only within a group: child 0 of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View views = View.inflate(context, R.layout.data_textview, null);
        View data_view = views.findViewById(R.id.data_view);
        RelativeLayout data_rl = (RelativeLayout) views.findViewById(R.id.data_rl);

        TextView textView = (TextView) views.findViewById(R.id.data_text);
        textView.setText(listOne.get(groupPosition).getName());
        // Expanded groups get blue text, a white background and a visible data_view. Collapsed
        // groups get black_cover text, the list_color background and an invisible data_view, which
        // still keeps its space in the layout.
        if (isExpanded) {
            textView.setTextColor(context.getResources().getColor(R.color.blue_zi));
            data_rl.setBackgroundResource(R.color.white);
            data_view.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.black_cover));
            data_rl.setBackgroundResource(R.color.list_color);
            data_view.setVisibility(View.INVISIBLE);
        }
        return views;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        View view = View.inflate(context, R.layout.data_textview2, null);
        RelativeLayout data_rl2 = (RelativeLayout) view.findViewById(R.id.data_rl2);
        TextView tView = (TextView) view.findViewById(R.id.data_text2);
        View data2_view = view.findViewById(R.id.data2_view);//蓝色提示框

        // Example: after a click on child 2, index is 2, so child 2 gets bg_blue_rounded and
        // children 0, 1 and 3 get bg_gray_rounded.
        if (index == childPosition) {
            data2_view.setBackgroundResource(R.drawable.bg_blue_rounded);    //提示框
        } else {
            data2_view.setBackgroundResource(R.drawable.bg_gray_rounded);
        }

        tView.setText(listOne.get(groupPosition).getProtype_two()
                .get(childPosition).getName());
        data_rl2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // index is set before the redraw so the new highlight shows.
                // setOnItemClickListener must be called before any child is clicked.
                index = childPosition;
                notifyDataSetChanged();
                onItemClickListener.onClick(groupPosition, childPosition);
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public interface OnItemClickListener {
        void onClick(int position, int childPosition);
    }

    public void setOnItemClickListener(
            OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
