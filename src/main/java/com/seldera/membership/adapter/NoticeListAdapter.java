/*
 * Feeds an ExpandableListView with notices. Each group row shows a notice's id and title, with an
 * arrow for its expanded state. Each group has exactly one child row, which shows content, an
 * optional clickable link and the date and time. The child for group i is taken from the children
 * list at index i, so that list must line up with groups and be at least as long. Group and child
 * views each keep their own NoticeViewHolder as a view tag, and the holder field only points at
 * the one being bound.
 */
package com.seldera.membership.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.seldera.membership.R;
import com.seldera.membership.model.Notice;
import com.seldera.membership.util.CommonUtil;

import java.util.ArrayList;

public class NoticeListAdapter extends BaseExpandableListAdapter {
    public static String TAG = "NoticeListAdapter";
    private ArrayList<Notice> children;
    private Context context;
    private ArrayList<Notice> groups;
    /**
     * Only refers to the holder of the view being bound at the moment; each view stores its own
     * holder in its tag.
     */
    private NoticeViewHolder holder;
    private LayoutInflater inflater;

    class NoticeViewHolder {
        public ImageView ivIndicator;
        public TextView tvContent;
        public TextView tvDate;
        public TextView tvId;
        public TextView tvTitle;
        public TextView tvUrl;

        NoticeViewHolder() {
        }
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from positions, which stay stable only as long as the lists are not reordered
        // while shown.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public NoticeListAdapter(Context context, ArrayList<Notice> groups, ArrayList<Notice> children) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
        this.children = children;
    }

    @Override
    public Notice getChild(int groupPosition, int childPosition) {
        // childPosition is ignored: each group has one child, taken from the parallel children
        // list at the group's index.
        return this.children.get(groupPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group expands to exactly one detail row.
        return 1;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        if (view == null) {
            this.holder = new NoticeViewHolder();
            view = this.inflater.inflate(R.layout.activity_notice_list_child_listview_item, null);
            this.holder.tvContent = view.findViewById(R.id.tvContent);
            this.holder.tvUrl = view.findViewById(R.id.tvUrl);
            this.holder.tvDate = view.findViewById(R.id.tvDate);
            view.setTag(this.holder);
        } else {
            this.holder = (NoticeViewHolder) view.getTag();
        }
        this.holder.tvContent.setText(getChild(groupPosition, childPosition).getContent());
        String url = getChild(groupPosition, childPosition).getUrl();
        // A recycled view may have shown a link before, so visibility is set on both branches.
        if (TextUtils.isEmpty(url)) {
            this.holder.tvUrl.setVisibility(View.GONE);
        } else {
            this.holder.tvUrl.setVisibility(View.VISIBLE);
            // The URL is wrapped in an HTML anchor whose text is the localized label, then the
            // URL. LinkMovementMethod makes the anchor respond to taps.
            this.holder.tvUrl.setText(CommonUtil.fromHtml("<a href=\"" + url + "\"> " + viewGroup.getResources().getString(R.string.msg_link_connect) + " : " + url + " </a>"));
            this.holder.tvUrl.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // Date and time are joined with one space; a null part appears as the text "null".
        this.holder.tvDate.setText(getChild(groupPosition, childPosition).getRegSelectDate() + " " + getChild(groupPosition, childPosition).getRegSelectTime());
        return view;
    }

    @Override
    public Notice getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        if (view == null) {
            this.holder = new NoticeViewHolder();
            // Group rows get their own holder with only the indicator, id and title filled in;
            // child rows fill the other three fields.
            view = this.inflater.inflate(R.layout.activity_notice_list_group_listview_item, viewGroup, false);
            this.holder.ivIndicator = view.findViewById(R.id.ivIndicator);
            this.holder.tvId = view.findViewById(R.id.tvId);
            this.holder.tvTitle = view.findViewById(R.id.tvTitle);
            view.setTag(this.holder);
        } else {
            this.holder = (NoticeViewHolder) view.getTag();
        }
        // The up arrow shows while the group is open, the down arrow while it is closed.
        if (isExpanded) {
            this.holder.ivIndicator.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_keyboard_arrow_up_black_24dp));
        } else {
            this.holder.ivIndicator.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_keyboard_arrow_down_black_24dp));
        }
        // The id is followed by a period; for example, id 3 shows as "3.".
        this.holder.tvId.setText(getGroup(groupPosition).getId() + ".");
        this.holder.tvTitle.setText(getGroup(groupPosition).getTitle());
        return view;
    }
}
