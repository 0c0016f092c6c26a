/*
 * Feeds a ListView with card rows built from a CardItem list, reusing inflated rows through a view
 * holder stored as each row's tag. Each row gets the card name, a spaced card number, a background
 * color parsed from the card, and a folder or card icon chosen by the card's type. Both update
 * methods replace the list contents on the UI thread of the Activity passed in; they differ only
 * in the notification they send.
 */
package com.seldera.membership.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.seldera.membership.R;
import com.seldera.membership.model.CardItem;
import com.seldera.membership.util.LetterSpacingTextView;
import com.seldera.membership.util.Logger;

import java.util.ArrayList;

public class FullGroupSortListAdapter extends BaseAdapter{

    public static String TAG = "FullGroupSortListAdapter";

    /**
     * The shared inflater, the list, and the holder of the row bound most recently; getView
     * overwrites holder on every call.
     */
    LayoutInflater inflater = null;
    ArrayList<CardItem> items = null;
    ListItemViewHolder holder = null;

    private Context context = null;

    public FullGroupSortListAdapter(Context context, ArrayList<CardItem> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Drops the references to the inflater, list and holder; finalize calls it.
     */
    private void release()
    {
        inflater = null;
        items = null;
        holder = null;
    }

    @Override
    protected void finalize() throws Throwable {

        release();

        super.finalize();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CardItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the id.
        return position;
    }

    class ListItemViewHolder
    {
        public RelativeLayout RL1;
        public LinearLayout LL1,LLCardNumber,LLBody;
        public TextView tvCardName = null;
        public TextView tvCardNumberError = null;
        public TextView tvCardNumber = null;
        public ImageView ivIcon = null;

    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {

        // A null convertview means there is no row to reuse, so one is inflated, its views are
        // looked up once and the holder is stored as its tag; otherwise that tag is read back.
        if(convertview == null)
        {
            holder = new ListItemViewHolder();

            convertview = inflater.inflate(R.layout.activity_full_group_sort_list_listview_item, parent, false);

            holder.LLBody = convertview.findViewById(R.id.LLBody);
            holder.LLCardNumber = convertview.findViewById(R.id.LLCardNumber);
            holder.RL1 = convertview.findViewById(R.id.RL1);
            holder.tvCardName = convertview.findViewById(R.id.tvCardName);
            holder.tvCardNumberError = convertview.findViewById(R.id.tvCardNumberError);
            holder.tvCardNumber = convertview.findViewById(R.id.tvCardNumber);
            holder.ivIcon = convertview.findViewById(R.id.ivIcon);

            convertview.setTag(holder);

        }
        else
        {
            holder = (ListItemViewHolder)convertview.getTag();
        }

        holder.tvCardName.setText(getItem(position).getCardName());
        holder.tvCardNumber.setText(getItem(position).getCardNumber());

        // 카드번호 spacing.

        holder.LLCardNumber.removeAllViews();
        // The number container is emptied first so that a reused row holds only this card's spaced
        // number.
        LetterSpacingTextView letterSpacingTextView = new LetterSpacingTextView(context);
        letterSpacingTextView.setLetterSpacing(5.0f); // spacing 값 설정(floating value)
        letterSpacingTextView.setText(getItem(position).getCardNumber()); // spacing 적용시킬 텍스트 set
        letterSpacingTextView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        letterSpacingTextView.setTextColor(ContextCompat.getColor(context, R.color.red));

        holder.LLCardNumber.addView(letterSpacingTextView);

        // 컬러 적용
        int color = 0xff039be5;
        try {
            // Expects a decimal ARGB int string; anything that fails to parse keeps the fallback
            // color.
            color = Integer.parseInt(getItem(position).getColor());
        } catch (Exception e) {
        }
        Logger.i(TAG, "MainListAdapter.java | onBindViewHolder (line 164) | " + color);
        holder.RL1.setBackgroundColor(color);


        // == 폴더 구분

        if("1".equals(getItem(position).getType())){
            // Type "1" marks a folder row; both branches set the icon and the background, so a
            // reused row never keeps the other kind's look.
            holder.ivIcon.setImageResource(R.drawable.ic_folder_open_black_30dp);
            holder.LLBody.setBackgroundColor(ContextCompat.getColor(context, R.color.folder_color));
        }else {
            holder.ivIcon.setImageResource(R.drawable.ic_credit_card_white_30dp);
            holder.LLBody.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        }

        return convertview;

    }

    /**
     * Replaces the contents on the UI thread and tells the list that the data changed so it
     * rebinds its rows.
     */
    public void updateArrayList(final ArrayList<CardItem> items)
    {
        ((Activity)context).runOnUiThread(new Runnable(){

            @Override
            public void run() {

                FullGroupSortListAdapter.this.items.clear();
                FullGroupSortListAdapter.this.items.addAll(items);

                notifyDataSetChanged();
            }
        });

    }

    /**
     * Does the same replacement, but notifyDataSetInvalidated tells observers the data is no
     * longer valid rather than merely changed.
     */
    public void updateArrayListSort(final ArrayList<CardItem> items)
    {

        ((Activity)context).runOnUiThread(new Runnable(){

            @Override
            public void run() {

                FullGroupSortListAdapter.this.items.clear();
                FullGroupSortListAdapter.this.items.addAll(items);

                notifyDataSetInvalidated();
            }
        });

    }


}
