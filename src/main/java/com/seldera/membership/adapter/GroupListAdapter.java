/*
 * Binds a card list to a RecyclerView in which position 0 is a blank header, the last position a
 * blank footer, and every position between them a selectable card row with a barcode, name, spaced
 * number and background color. Each row's checkbox reads and writes the card's "Y"/"N" selection
 * flag, so selection is kept on the CardItem objects in the list rather than in the views.
 * updateArrayList adds a blank entry at each end of a non-empty list and swaps it in on the UI
 * thread, which requires the Context to be an Activity.
 */
package com.seldera.membership.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seldera.membership.R;
import com.seldera.membership.model.CardItem;
import com.seldera.membership.util.CommonUtil;
import com.seldera.membership.util.LetterSpacingTextView;
import com.seldera.membership.util.Logger;

import java.util.ArrayList;

public class GroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static String TAG = "c";

    private final int TYPE_HEADER = 0;
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;

    /**
     * Cast to Activity for runOnUiThread in updateArrayList, and also used to create the spaced
     * number view and resolve colors.
     */
    private Context context = null;

	/**
	 * The same list object given to the constructor; updateArrayList clears and refills it in
	 * place.
	 */
	private ArrayList<CardItem> cards = null;

    /**
     * Views of one selectable card row, found once at inflation; binding uses chbSelect, the text
     * views, LLCardNumber, ivCardNumber and RL1.
     */
    public static class GroupItemViewHolder extends RecyclerView.ViewHolder
    {
        public View view = null;
        public RelativeLayout RL1;
        public LinearLayout LL1,LLCardNumber;
        public AppCompatCheckBox chbSelect;
        public TextView tvCardName,tvCardNumber,tvCardNumberError;
        public ImageView ivIcon,ivCardNumber;
        public ImageButton ibUpdate,ibExpand,ibZoom;

        public GroupItemViewHolder(View view, int viewType)
        {
            super(view);

            this.view = view;
            this.RL1 = view.findViewById(R.id.RL1);
            this.LL1 = view.findViewById(R.id.LL1);
            this.LLCardNumber = view.findViewById(R.id.LLCardNumber);
            this.chbSelect = view.findViewById(R.id.chbSelect);
            this.tvCardName = view.findViewById(R.id.tvCardName);
            this.tvCardNumber = view.findViewById(R.id.tvCardNumber);
            this.tvCardNumberError = view.findViewById(R.id.tvCardNumberError);
            this.ivIcon = view.findViewById(R.id.ivIcon);
            this.ivCardNumber = view.findViewById(R.id.ivCardNumber);
            this.ibUpdate = view.findViewById(R.id.ibUpdate);
            this.ibExpand = view.findViewById(R.id.ibExpand);
            this.ibZoom = view.findViewById(R.id.ibZoom);

        }
    }

    /**
     * Holder for the header row; binding clears and hides tv01.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder
    {
        public View view = null;
        public TextView tv01,tv02;

        public HeaderViewHolder(View view, int viewType)
        {
            super(view);

            this.view = view;

            this.tv01 = view.findViewById(R.id.tv01);
            this.tv02 = view.findViewById(R.id.tv02);

        }

    }

    /**
     * Holder for the footer row; binding clears tv01.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder
    {
        public View view = null;
        public TextView tv01,tv02;

        public FooterViewHolder(View view, int viewType)
        {
            super(view);

            this.view = view;

            this.tv01 = view.findViewById(R.id.tv01);
            this.tv02 = view.findViewById(R.id.tv02);
        }

    }

    /**
     * Stores references only; the list is expected to already carry a blank first and last entry.
     */
    public GroupListAdapter(Context context, ArrayList<CardItem> cards)
    {
        this.context = context;

        this.cards = cards;

    }

    private boolean isHeaderPosition(int position)
    {
        return position == 0;
    }

    /**
     * Matches the final index; with a single entry, index 0 passes both tests, but
     * isHeaderPosition is checked first.
     */
    private boolean isLastPosition(int position)
    {
        return position == (cards.size() - 1);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        if (isHeaderPosition(position))
        {
            return TYPE_HEADER;
        }
        else if (isLastPosition(position))
        {
            return TYPE_FOOTER;
        }

        return TYPE_ITEM;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewholder, final int position) {

        switch (getItemViewType(position))
        {
            case TYPE_HEADER:
            {
                HeaderViewHolder holder = (HeaderViewHolder)viewholder;

                holder.tv01.setText("");
                holder.tv01.setVisibility(View.GONE);

            } break;

            case TYPE_ITEM:
            {
                final GroupItemViewHolder holder = (GroupItemViewHolder)viewholder;

                // Positions index the padded list directly, so the first real card is at position
                // 1.
                final CardItem card = cards.get(position);

                // A null bitmap or an exception shows the error label and clears the image, so a
                // recycled row does not keep another card's barcode.
                try {
                    String cardNumber = card.getCardNumber();
                    Logger.i(TAG, "GroupListAdapter.java | onBindViewHolder (line 55) | " + cardNumber);
                    Bitmap bitmap = CommonUtil.encodeAsBitmap(cardNumber,
                            CommonUtil.getBarcodeFormat(card.getBarcodeType()),
                            600, 200);

                    if(bitmap ==  null) {
                        holder.tvCardNumberError.setVisibility(View.VISIBLE);

                    } else {
                        holder.tvCardNumberError.setVisibility(View.GONE);
                    }

                    holder.ivCardNumber.setImageBitmap(bitmap );

                } catch (Exception e) {
                    e.printStackTrace();
                    holder.tvCardNumberError.setVisibility(View.VISIBLE);
                    holder.ivCardNumber.setImageBitmap(null);
                }

                // The new listener replaces the old one before setChecked below, so changing the
                // check state of a recycled row cannot write to the card it showed earlier; the
                // only value setChecked can then write is the one this card already maps to.
                holder.chbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Logger.i(TAG ,"GroupListAdapter.java | onCheckedChanged (line 182) | "+ isChecked);

                        if(isChecked) {
                            card.setCardCheckBox("Y");
                        } else {
                            card.setCardCheckBox("N");
                        }
                    }
                });

                Logger.i(TAG, "GroupListAdapter.java | onBindViewHolder (line 191) | " + card.getCardCheckBox() );

                // Only an exact "Y" checks the box; null or any other value shows it unchecked.
                if("Y".equals(card.getCardCheckBox())) {
                    holder.chbSelect.setChecked(true);
                } else {
                    holder.chbSelect.setChecked(false);
                }

                String cardName = card.getCardName();
                String cardNumber = card.getCardNumber();

                holder.tvCardName.setText(cardName);
                holder.tvCardNumber.setText(cardNumber);

                // 카드번호 spacing.
                holder.LLCardNumber.removeAllViews();
                // LLCardNumber has just been emptied, so each bind leaves exactly one spaced
                // number view.
                LetterSpacingTextView letterSpacingTextView = new LetterSpacingTextView(context);
                letterSpacingTextView.setLetterSpacing(5.0f); // spacing 값 설정(floating value)
                letterSpacingTextView.setText(cardNumber); // spacing 적용시킬 텍스트 set
                letterSpacingTextView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
                letterSpacingTextView.setTextColor(ContextCompat.getColor(context, R.color.red));

                holder.LLCardNumber.addView(letterSpacingTextView);

                // 컬러 적용
                int color = 0xff039be5;
                // Parses a decimal ARGB int, e.g. "-1" gives 0xFFFFFFFF; a parse failure keeps the
                // fallback color.
                try {
                    color = Integer.parseInt(card.getColor()); // color
                } catch (Exception e) {
                }
                Logger.i(TAG, "GroupListAdapter.java | onBindViewHolder (line 164) | " + color);
                holder.RL1.setBackgroundColor(color);

            } break;

            case TYPE_FOOTER:
            {
                // The footer only has its text cleared; its visibility stays as inflated.
                FooterViewHolder holder = (FooterViewHolder)viewholder;

                holder.tv01.setText("");

            } break;

            default:
            {

            } break;
        }

    }

    /**
     * Inflates the layout for the requested type without attaching it; an unknown type returns
     * null, but getItemViewType only yields the three handled codes.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewtype) {

        RecyclerView.ViewHolder returnViewHolder = null;

        switch (viewtype)
        {
            case TYPE_HEADER:
            {
                View view = null;

                view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.adapter_default_header, viewgroup, false);

                returnViewHolder = new HeaderViewHolder(view, viewtype);
            } break;

            case TYPE_ITEM:
            {
                View view = null;

                view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.activity_group_list_adapter, viewgroup, false);

                returnViewHolder = new GroupItemViewHolder(view, viewtype);
            } break;
            case TYPE_FOOTER:
            {
                View view = null;

                view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.adapter_default_footer, viewgroup, false);

                returnViewHolder = new FooterViewHolder(view, viewtype);
            } break;
        }

        return returnViewHolder;
    }

    /**
     * Changes the caller's list before posting: a non-empty list gets a blank CardItem at the
     * front and one at the back, so 2 cards become 4 entries with the cards at positions 1 and 2;
     * an empty list stays empty.
     */
    public void updateArrayList(final ArrayList<CardItem> cards)
    {
        if(cards.size() > 0) {

            cards.add(0, new CardItem());
            cards.add(new CardItem());
        }

        ((Activity)context).runOnUiThread(new Runnable(){

            @Override
            public void run() {

                // Runs on the UI thread, so the RecyclerView sees the change only together with
                // notifyDataSetChanged.
                GroupListAdapter.this.cards.clear();
                GroupListAdapter.this.cards.addAll(cards);

                notifyDataSetChanged();
            }
        });

    }

}
