/*
 * Draws CardItem entries in a ListView. Each row shows the name, the number as spaced red text, a
 * color stripe parsed from the stored color, and an icon and background that depend on the type.
 * Group rows ("1") show a group label in place of the number in the spaced text. Both update
 * methods replace the list contents in place on the UI thread. updateArrayList signals a change,
 * and updateArrayListSort invalidates the data instead. The context must be an Activity for those
 * updates.
 */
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

public class SortListAdapter extends BaseAdapter {
    public static String TAG = "SortListAdapter";
    private Context context = null;
    /**
     * Points at the holder of the row being bound; each row view keeps its own holder as its tag.
     */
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

    public SortListAdapter(Context context, ArrayList<CardItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Called only from finalize. It drops references, so the adapter must not be used after
     * finalization begins.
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public CardItem getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        String type;
        if (view == null) {
            this.holder = new ItemViewHolder();
            // New rows are inflated with the parent for layout params but not attached, as
            // getView's caller adds them itself.
            view = this.inflater.inflate(R.layout.activity_sort_list_listview_item, viewGroup, false);
            this.holder.LLBody = view.findViewById(R.id.LLBody);
            this.holder.LLCardNumber = view.findViewById(R.id.LLCardNumber);
            this.holder.RL1 = view.findViewById(R.id.RL1);
            this.holder.tvCardName = view.findViewById(R.id.tvCardName);
            this.holder.tvCardNumberError = view.findViewById(R.id.tvCardNumberError);
            this.holder.tvCardNumber = view.findViewById(R.id.tvCardNumber);
            this.holder.ivIcon = view.findViewById(R.id.ivIcon);
            view.setTag(this.holder);
        } else {
            this.holder = (ItemViewHolder) view.getTag();
        }
        // A null or empty type becomes "", so rows of any other type keep the icon and background
        // from the previous bind of a recycled view.
        if (TextUtils.isEmpty(getItem(position).getType())) {
            type = "";
        } else {
            type = getItem(position).getType();
        }
        String cardName = getItem(position).getCardName();
        String cardNumber = getItem(position).getCardNumber();
        this.holder.tvCardName.setText(cardName);
        this.holder.tvCardNumber.setText(cardNumber);
        // This runs after tvCardNumber is set, so for a group only the spaced text shows the group
        // label.
        if ("1".equals(type)) {
            cardNumber = this.context.getString(R.string.msg_group_view);
        }

        // A recycled row still holds its old spaced text view; removing it keeps one per row.
        this.holder.LLCardNumber.removeAllViews();
        LetterSpacingTextView letterSpacingTextView = new LetterSpacingTextView(this.context);
        letterSpacingTextView.setLetterSpacing(5.0f);
        letterSpacingTextView.setText(cardNumber);
        letterSpacingTextView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        letterSpacingTextView.setTextColor(ContextCompat.getColor(this.context, R.color.red));
        this.holder.LLCardNumber.addView(letterSpacingTextView);

        // This is the default stripe color. A stored color is decimal signed ARGB; for example,
        // "-16777216" parses to 0xFF000000. Unparsable values keep the default.
        int color = 0xff039be5;
        try {
            color = Integer.parseInt(getItem(position).getColor());
        } catch (Exception ignored) {
        }
        Logger.info(TAG, "MainListAdapter.java | onBindViewHolder (line 164) | " + color);
        this.holder.RL1.setBackgroundColor(color);
        if ("1".equals(type)) {
            this.holder.ivIcon.setImageResource(R.drawable.ic_folder_open_black_30dp);
            this.holder.LLBody.setBackgroundColor(ContextCompat.getColor(this.context, R.color.folder_color));
        } else if ("2".equals(type)) {
            this.holder.ivIcon.setImageResource(R.drawable.ic_credit_card_white_30dp);
            this.holder.LLBody.setBackgroundColor(ContextCompat.getColor(this.context, R.color.transparent));
        }
        return view;
    }

    public void updateArrayList(final ArrayList<CardItem> newItems) {
        ((Activity) this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The clear, refill and notify run together on the UI thread, so the ListView
                // never sees a half-replaced list.
                SortListAdapter.this.items.clear();
                SortListAdapter.this.items.addAll(newItems);
                SortListAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public void updateArrayListSort(final ArrayList<CardItem> newItems) {
        ((Activity) this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SortListAdapter.this.items.clear();
                SortListAdapter.this.items.addAll(newItems);
                // Observers get onInvalidated instead of onChanged, which tells the ListView its
                // current data is no longer valid instead of only redrawing.
                SortListAdapter.this.notifyDataSetInvalidated();
            }
        });
    }
}
