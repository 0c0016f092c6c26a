package com.seldera.membership.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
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

/**
 * ListView adapter for the sort screen. It uses the same item layout logic as the main list, but
 * has no header or footer rows and no click handling.
 */
public class SortListAdapter extends BaseAdapter {
    public static String TAG = "SortListAdapter";
    private Context context = null;
    ItemViewHolder holder = null;
    ArrayList<CardItem> items = null;
    LayoutInflater inflater = null;

    class ItemViewHolder {
        public LinearLayout LL1;
        public LinearLayout LLCardNumber;
        public LinearLayout LLBody;
        public RelativeLayout RL1;
        public ImageView ivIcon = null;
        public TextView tvCardName = null;
        public TextView tvCardNumber = null;
        public TextView tvCardNumberError = null;

        ItemViewHolder() {
        }
    }

    public SortListAdapter(Context context2, ArrayList<CardItem> arrayList) {
        this.context = context2;
        this.inflater = LayoutInflater.from(context2);
        this.items = arrayList;
    }

    /**
     * After this runs, getCount and getView throw NullPointerException, so it is only called from
     * finalize.
     */
    private void releaseViews() {
        this.inflater = null;
        this.items = null;
        this.holder = null;
    }

    @Override
    protected void finalize() throws Throwable {
        releaseViews();
        super.finalize();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public CardItem getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        String str;
        if (view == null) {
            this.holder = new ItemViewHolder();
            View inflate = this.inflater.inflate(R.layout.activity_sort_list_listview_item, viewGroup, false);
            this.holder.LLBody = (LinearLayout) inflate.findViewById(R.id.LLBody);
            this.holder.LLCardNumber = (LinearLayout) inflate.findViewById(R.id.LLCardNumber);
            this.holder.RL1 = (RelativeLayout) inflate.findViewById(R.id.RL1);
            this.holder.tvCardName = (TextView) inflate.findViewById(R.id.tvCardName);
            this.holder.tvCardNumberError = (TextView) inflate.findViewById(R.id.tvCardNumberError);
            this.holder.tvCardNumber = (TextView) inflate.findViewById(R.id.tvCardNumber);
            this.holder.ivIcon = (ImageView) inflate.findViewById(R.id.ivIcon);
            inflate.setTag(this.holder);
            view = inflate;
        } else {
            this.holder = (ItemViewHolder) view.getTag();
        }
        if (TextUtils.isEmpty(getItem(i).getType())) {
            str = "";
        } else {
            str = getItem(i).getType();
        }
        String cardName = getItem(i).getCardName();
        String cardNumber = getItem(i).getCardNumber();
        this.holder.tvCardName.setText(cardName);
        this.holder.tvCardNumber.setText(cardNumber);
        // Group rows ("1") show the group label in the spaced text, and the raw number stays in
        // tvCardNumber.
        if ("1".equals(str)) {
            cardNumber = this.context.getString(R.string.msg_group_view);
        }

        this.holder.LLCardNumber.removeAllViews();
        LetterSpacingTextView letterSpacingTextView = new LetterSpacingTextView(this.context);
        letterSpacingTextView.setLetterSpacing(5.0f);
        letterSpacingTextView.setText(cardNumber);
        letterSpacingTextView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        letterSpacingTextView.setTextColor(ContextCompat.getColor(this.context, R.color.red));
        this.holder.LLCardNumber.addView(letterSpacingTextView);

        // Same fallback color as the main list; a stored color that does not parse uses this ARGB
        // value.
        int i2 = -16540699;
        try {
            i2 = Integer.parseInt(getItem(i).getColor());
        } catch (Exception ignored) {
        }
        Logger.info(TAG, "MainListAdapter.java | onBindViewHolder (line 164) | " + i2);
        this.holder.RL1.setBackgroundColor(i2);
        if ("1".equals(str)) {
            this.holder.ivIcon.setImageResource(R.drawable.ic_folder_open_black_30dp);
            this.holder.LLBody.setBackgroundColor(ContextCompat.getColor(this.context, R.color.folder_color));
        } else if ("2".equals(str)) {
            this.holder.ivIcon.setImageResource(R.drawable.ic_credit_card_white_30dp);
            this.holder.LLBody.setBackgroundColor(ContextCompat.getColor(this.context, R.color.transparent));
        }
        return view;
    }

    /**
     * Replaces the contents in place on the UI thread, so the list given to the constructor is
     * changed. The context must be an Activity.
     */
    public void updateArrayList(final ArrayList<CardItem> arrayList) {
        ((Activity) this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SortListAdapter.this.items.clear();
                SortListAdapter.this.items.addAll(arrayList);
                SortListAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same swap as updateArrayList, but it calls notifyDataSetInvalidated, which makes the
     * ListView treat its data as invalid instead of simply changed.
     */
    public void updateArrayListSort(final ArrayList<CardItem> arrayList) {
        ((Activity) this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SortListAdapter.this.items.clear();
                SortListAdapter.this.items.addAll(arrayList);
                SortListAdapter.this.notifyDataSetInvalidated();
            }
        });
    }
}
