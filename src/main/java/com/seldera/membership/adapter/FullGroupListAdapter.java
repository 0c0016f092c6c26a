/*
 * Binds a card list to a RecyclerView. Position 0 is drawn as a blank header, the last position as
 * a blank footer, and every position between them as a card row with a name, a spaced number, a
 * background color and a barcode image. updateArrayList adds a blank CardItem at each end of a
 * non-empty list before copying it in, so the real cards land on item positions.
 * updateArrayListVisible copies the list as given and also sets the adapter-wide barcode default.
 * Both methods swap the contents and notify on the UI thread, and like the click handlers they
 * cast the stored Context to Activity, so the adapter must be built with an Activity. A card's own
 * barcode setting, written by the expand button, takes precedence over the adapter default at the
 * next bind.
 */
package com.seldera.membership.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seldera.membership.FullCardMain;
import com.seldera.membership.R;
import com.seldera.membership.model.CardItem;
import com.seldera.membership.util.CommonUtil;
import com.seldera.membership.util.LetterSpacingTextView;
import com.seldera.membership.util.Logger;

import java.util.ArrayList;

public class FullGroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static String TAG = "a";

    /**
     * View type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder, so the three values must stay distinct.
     */
    private final int TYPE_HEADER = 0;
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;


    /**
     * Used to create the spaced number view and resolve colors, and, cast to Activity, to start
     * FullCardMain and to post list updates to the UI thread.
     */
    private Context context = null;

	/**
	 * The same list object given to the constructor, including any blank header and footer
	 * entries; the update methods clear and refill it in place.
	 */
	private ArrayList<CardItem> cards = null;

    /**
     * Adapter-wide default for showing barcodes, true until updateArrayListVisible changes it; a
     * card's own "GONE" or "VISIBLE" value overrides it at bind time.
     */
    private boolean barcodeVisible = true;

    /**
     * Views of one card row, looked up once when the row is inflated so that binding does no
     * further view searches.
     */
    public static class FullGroupItemViewHolder extends RecyclerView.ViewHolder
    {
        public View view = null;
        public RelativeLayout RL1;
        public LinearLayout LL1,LLCardNumber;
        public AppCompatCheckBox chbSelect;
        public TextView tvCardName,tvCardNumber,tvCardNumberError;
        public ImageView ivIcon,ivCardNumber;
        public ImageButton ibUpdate,ibExpand,ibZoom;

        public CardView cardview;

        public FullGroupItemViewHolder(View view, int viewType)
        {
            super(view);

            this.view = view;
            this.cardview = view.findViewById(R.id.cardview);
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
     * Holder for the header row; binding writes only tv01.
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
     * Holder for the footer row; binding writes only tv01.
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
     * Keeps references to both arguments without copying them; the list should already carry blank
     * first and last entries, or the first and last cards are drawn as header and footer.
     */
    public FullGroupListAdapter(Context context, ArrayList<CardItem> cards)
    {
        this.context = context;

        this.cards = cards;

    }

    /**
     * Position 0 is always the header; this test runs before the footer test, so a one-entry list
     * shows only a header.
     */
    private boolean isHeaderPosition(int position)
    {
        return position == 0;
    }

    /**
     * Matches the final index; for an empty list the target is -1, so no position matches.
     */
    private boolean isLastPosition(int position)
    {
        return position == (cards.size() - 1);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * Derives the id from the decimal text of the position, so the id follows the position rather
     * than the card; for position 12 it is "12".hashCode() = 49*31 + 50 = 1569.
     */
    @Override
    public long getItemId(int position) {
        return String.valueOf(position).hashCode();
    }

    /**
     * The header test wins over the footer test; for a padded list of n cards plus two blanks,
     * positions 1 to n are TYPE_ITEM.
     */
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

        // Dispatches on the same view type that was used at creation, so each cast below matches
        // the holder built in onCreateViewHolder.
        switch (getItemViewType(position))
        {
            case TYPE_HEADER:
            {
                HeaderViewHolder holder = (HeaderViewHolder)viewholder;

                // Clears and hides the title so the blank header shows no text.
                holder.tv01.setText("");
                holder.tv01.setVisibility(View.GONE);

            } break;

            case TYPE_ITEM:
            {
                final FullGroupItemViewHolder holder = (FullGroupItemViewHolder)viewholder;

                // Indexes the padded list directly, so the first real card is at position 1.
                final CardItem card = cards.get(position);

                // The listeners are replaced on every bind so that a recycled holder acts on the
                // card it now shows, not the one it showed earlier.
                holder.cardview.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Logger.i(TAG, "FullGroupListAdapter.java | onClick (line 111) | abcd");

                        // Passes name, number, color and barcode type as extras; the cast requires
                        // an Activity context, and the transition override follows startActivity
                        // so it applies to this launch.
                        Intent intent = new Intent(FullGroupListAdapter.this.context, FullCardMain.class);
                        intent.putExtra("CARD_NAME", card.getCardName());
                        intent.putExtra("CARD_NUMBER", card.getCardNumber());
                        intent.putExtra("CARD_COLOR", card.getColor());
                        intent.putExtra("BARCODE_TYPE", card.getBarcodeType());
                        ((Activity)FullGroupListAdapter.this.context).startActivity(intent);
                        ((Activity)FullGroupListAdapter.this.context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);


                    }
                });

                // The zoom button opens the same full-card screen with the same extras as tapping
                // the card.
                holder.ibZoom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.i(TAG, "FullGroupListAdapter.java | onClick (line 75) | 크게 만들기.");

                        Intent intent = new Intent(FullGroupListAdapter.this.context, FullCardMain.class);
                        intent.putExtra("CARD_NAME", card.getCardName());
                        intent.putExtra("CARD_NUMBER", card.getCardNumber());
                        intent.putExtra("CARD_COLOR", card.getColor());
                        intent.putExtra("BARCODE_TYPE", card.getBarcodeType());
                        ((Activity)FullGroupListAdapter.this.context).startActivity(intent);
                        ((Activity)FullGroupListAdapter.this.context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);

                    }
                });

                // Toggles this row's barcode and records the choice on the card as "VISIBLE" or
                // "GONE", so it survives recycling and overrides the adapter default at the next
                // bind.
                holder.ibExpand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.i(TAG, "MainListAdapter.java | onClick (line 67) | 바코드 보이기");
                        if (holder.ivCardNumber.getVisibility() == View.GONE) {
                            holder.ivCardNumber.setVisibility(View.VISIBLE); // false => true
                            card.setBarCodeVisible("VISIBLE");
                        } else {
                            holder.ivCardNumber.setVisibility(View.GONE); // true => false
                            card.setBarCodeVisible("GONE");
                        }
                    }
                });

                // With the default on, the barcode shows unless the card says "GONE"; with it off,
                // it stays hidden unless the card says "VISIBLE"; the inner if always replaces the
                // first setVisibility in each branch.
                Logger.i(TAG, "FullGroupListAdapter.java | onBindViewHolder (line 97) | " + barcodeVisible );
                // 바코드 표시 여부 적용
                if (barcodeVisible) {
                        holder.ivCardNumber.setVisibility(View.VISIBLE);

                    if ("GONE".equals(card.getBarCodeVisible())) {
                        holder.ivCardNumber.setVisibility(View.GONE);
                    } else {
                        holder.ivCardNumber.setVisibility(View.VISIBLE);

                    }
                }else{
                        holder.ivCardNumber.setVisibility(View.GONE);

                    if ("VISIBLE".equals(card.getBarCodeVisible())) {
                        holder.ivCardNumber.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivCardNumber.setVisibility(View.GONE);
                    }
                }

                // The error label is set on both outcomes, so a row recycled from a failed barcode
                // does not keep showing it.
                try {
                    String cardNumber = card.getCardNumber();
                    Logger.i(TAG, "FullGroupListAdapter.java | onBindViewHolder (line 55) | " + cardNumber);
                    // Barcode rendered at 600x200; a null result or an exception shows the error
                    // text and clears the image.
                    Bitmap bitmap = CommonUtil.encodeAsBitmap(cardNumber,
                            CommonUtil.getBarcodeFormat(card.getBarcodeType()),
                            600, 200);
                    if (bitmap ==  null) {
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

                String cardName = card.getCardName();
                String cardNumber = card.getCardNumber();

                holder.tvCardName.setText(cardName);
                holder.tvCardNumber.setText(cardNumber);

                // 카드번호 spacing.
                holder.LLCardNumber.removeAllViews();
                // LLCardNumber is emptied just before this, so each bind leaves exactly one spaced
                // number view rather than adding another each time the row is recycled.
                LetterSpacingTextView letterSpacingTextView = new LetterSpacingTextView(context);
                letterSpacingTextView.setLetterSpacing(5.0f); // spacing 값 설정(floating value)
                letterSpacingTextView.setText(cardNumber); // spacing 적용시킬 텍스트 set
                letterSpacingTextView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
                // The color is set after the text appearance so that it replaces the appearance's
                // own text color.
                letterSpacingTextView.setTextColor(ContextCompat.getColor(context, R.color.red));

                holder.LLCardNumber.addView(letterSpacingTextView);

                // 컬러 적용
                int color = 0xff039be5;
                // The card color is a decimal int string holding ARGB, e.g. "-16777216" parses to
                // 0xFF000000; null, empty or hex text such as "#FF0000" throws and leaves the
                // fallback.
                try {
                    color = Integer.parseInt(card.getColor()); // color
                } catch (Exception e) {
                }

                Logger.i(TAG, "FullGroupListAdapter.java | onBindViewHolder (line 164) | " + color);

                // Applied on every bind, so a recycled row always takes this card's color.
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
     * Inflates the layout for the requested type without attaching it, since RecyclerView attaches
     * rows itself; an unknown type returns null, but getItemViewType only yields the three handled
     * codes.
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

                view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.activity_full_group_list_adapter, viewgroup, false);

                returnViewHolder = new FullGroupItemViewHolder(view, viewtype);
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
     * Changes the argument on the calling thread: a non-empty list gets a blank CardItem inserted
     * at index 0 and appended at the end, so 3 cards become 5 entries with the cards at positions
     * 1 to 3; an empty list is left empty.
     */
    public void updateArrayList(final ArrayList<CardItem> cards)
    {
        if(cards.size() > 0) {

            cards.add(0, new CardItem());
            cards.add(new CardItem());
        }

        ((Activity)context).runOnUiThread(new Runnable(){

            // The swap and the notify run together on the UI thread, so the RecyclerView never
            // sees the list change off that thread.
            @Override
            public void run() {

                FullGroupListAdapter.this.cards.clear();
                FullGroupListAdapter.this.cards.addAll(cards);

                notifyDataSetChanged();
            }
        });

    }

    /**
     * Copies the list as given, without blank ends, so its first and last entries take the header
     * and footer positions.
     */
    public void updateArrayListVisible(final ArrayList<CardItem> cards, final boolean barcodeVisible) {
        Logger.i(TAG, "FullGroupListAdapter.java | updateArrayList (line 158) | " + barcodeVisible);

        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Set inside the posted runnable before notifyDataSetChanged, so every rebind
                // reads the new default.
                FullGroupListAdapter.this.barcodeVisible = barcodeVisible;

                FullGroupListAdapter.this.cards.clear();
                FullGroupListAdapter.this.cards.addAll(cards);
                notifyDataSetChanged();
            }
        });

    }

}
