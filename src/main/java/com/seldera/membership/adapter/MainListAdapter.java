/*
 * Adapts a list of CardItem entries to a RecyclerView. The first position is drawn as a header,
 * the last as a footer, and every position between them as a group row (type "1") or a card row
 * (type "2"). Binding an item row wires several actions: a tap or the zoom button opens a
 * full-screen view, a long press asks to delete the entry and then asks MainActivity to reload,
 * the update button opens an editor for a result, and the expand button toggles the barcode image.
 * updateArrayList wraps a new list in blank header and footer entries and swaps it in on the UI
 * thread. The context is cast to Activity and, after a delete, to MainActivity, so it must be that
 * activity.
 */
package com.seldera.membership.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seldera.membership.AppConstants;
import com.seldera.membership.CardMain;
import com.seldera.membership.FullCardMain;
import com.seldera.membership.FullGroupMain;
import com.seldera.membership.GroupMain;
import com.seldera.membership.MainActivity;
import com.seldera.membership.R;
import com.seldera.membership.db.DbUser;
import com.seldera.membership.model.CardItem;
import com.seldera.membership.util.CommonUtil;
import com.seldera.membership.util.LetterSpacingTextView;
import com.seldera.membership.util.Logger;

import java.util.ArrayList;

public class MainListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set to 0, 1 and 2 in the constructor. getItemViewType maps positions onto these values, and
     * onCreateViewHolder and onBindViewHolder branch on them.
     */
    private final int TYPE_FOOTER;
    private final int TYPE_HEADER;
    private final int TYPE_ITEM;
    public static String TAG = "d";
    /**
     * Cast to Activity to start screens and reach the UI thread, and to MainActivity to reload
     * after a delete.
     */
    private Context context;
    /**
     * The same list instance is kept for the adapter's life; updateArrayList clears and refills it
     * in place. When filled that way, its first and last entries are blank placeholders for the
     * header and footer.
     */
    private ArrayList<CardItem> items;

    /**
     * Holds the footer layout's two text views; binding only clears tv01.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public TextView tv01;
        public TextView tv02;

        public FooterViewHolder(View _view, int viewType) {
            super(_view);
            view = _view;
            tv01 = view.findViewById(R.id.tv01);
            tv02 = view.findViewById(R.id.tv02);
        }
    }

    /**
     * Holds the header layout's two text views; binding clears tv01 and hides it.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public TextView tv01;
        public TextView tv02;

        public HeaderViewHolder(View _view, int viewType) {
            super(_view);
            view = _view;
            tv01 = view.findViewById(R.id.tv01);
            tv02 = view.findViewById(R.id.tv02);
        }
    }

    /**
     * Caches every view of a group or card row, so a recycled row can be rebound without looking
     * the views up again.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public RelativeLayout RL1;
        public LinearLayout LL1;
        public LinearLayout LLBody;
        public LinearLayout LLCardNumber;
        public TextView tvCardName;
        public TextView tvCardNumber;
        public TextView tvCardNumberError;
        public ImageView ivCardNumber;
        public ImageView ivIcon;
        public ImageButton ibUpdate;
        public ImageButton ibExpand;
        public ImageButton ibZoom;

        public ItemViewHolder(View _view, int viewType) {
            super(_view);
            view = _view;
            RL1 = view.findViewById(R.id.RL1);
            LL1 = view.findViewById(R.id.LL1);
            LLBody = view.findViewById(R.id.LLBody);
            LLCardNumber = view.findViewById(R.id.LLCardNumber);

            tvCardName = view.findViewById(R.id.tvCardName);
            tvCardNumber = view.findViewById(R.id.tvCardNumber);
            tvCardNumberError = view.findViewById(R.id.tvCardNumberError);

            ivCardNumber = view.findViewById(R.id.ivCardNumber);
            ivIcon = view.findViewById(R.id.ivIcon);

            ibUpdate = view.findViewById(R.id.ibUpdate);
            ibExpand = view.findViewById(R.id.ibExpand);
            ibZoom = view.findViewById(R.id.ibZoom);
        }
    }

    /**
     * View type constants: header 0, item 1, footer 2.
     */
    public MainListAdapter(Context context, ArrayList<CardItem> items) {
        this.TYPE_HEADER = 0;
        this.TYPE_ITEM = 1;
        this.TYPE_FOOTER = 2;
        this.context = context;
        this.items = items;
    }

    @Override
    public long getItemId(int position) {
        // The id is the hash of the position's decimal text, so it follows the position and not
        // the item. For example, position 5 gives "5".hashCode() = 53, and position 12 gives
        // 49*31+50 = 1569.
        return String.valueOf(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // The header test runs first, so in a one-entry list position 0 is the header and no
        // footer is drawn.
        if (isFirstPosition(position)) {
            return TYPE_HEADER;
        }
        return isLastPosition(position) ? TYPE_FOOTER : TYPE_ITEM;
    }

    private boolean isFirstPosition(int position) {
        return position == 0;
    }

    private boolean isLastPosition(int position) {
        // With the blank header and footer added by updateArrayList, this matches the appended
        // footer entry.
        return position == this.items.size() - 1;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * A group ("1") opens FullGroupMain with its id, name and color. A card ("2") opens
     * FullCardMain with its name, number, color and barcode type, and no id. Any other type does
     * nothing.
     */
    void openItem(String type, int id, String cardName, String cardNumber, String color, String barcodeType) {
        if ("1".equals(type)) {
            Logger.info(TAG, "MainListAdapter.java | onClick (line 75) | 크게 만들기.");
            Intent intent = new Intent(this.context, FullGroupMain.class);
            intent.putExtra("GROUP_ID", id);
            intent.putExtra("GROUP_NAME", cardName);
            intent.putExtra("GROUP_COLOR", color);
            ((Activity) this.context).startActivity(intent);
            ((Activity) this.context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
        } else if ("2".equals(type)) {
            Logger.info(TAG, "MainListAdapter.java | onClick (line 75) | 크게 만들기.");
            Intent intent = new Intent(this.context, FullCardMain.class);
            intent.putExtra("CARD_NAME", cardName);
            intent.putExtra("CARD_NUMBER", cardNumber);
            intent.putExtra("CARD_COLOR", color);
            intent.putExtra("BARCODE_TYPE", barcodeType);
            ((Activity) this.context).startActivity(intent);
            ((Activity) this.context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
        }
    }

    /**
     * Opens CardMain in update mode for the given id. Request code 200 lets the activity's result
     * handler tell a card edit apart from a group edit, which uses 400.
     */
    void openCardEditor(int id) {
        Intent intent = new Intent(this.context, CardMain.class);
        intent.putExtra("TYPE", "UPDATE");
        intent.putExtra("ID", id);
        ((Activity) this.context).startActivityForResult(intent, 200);
        ((Activity) this.context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
    }

    /**
     * Same as openCardEditor, but opens GroupMain and uses request code 400.
     */
    void openGroupEditor(int id) {
        Intent intent = new Intent(this.context, GroupMain.class);
        intent.putExtra("TYPE", "UPDATE");
        intent.putExtra("ID", id);
        ((Activity) this.context).startActivityForResult(intent, 400);
        ((Activity) this.context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType != TYPE_HEADER) {
            if (itemViewType != TYPE_ITEM) {
                if (itemViewType == TYPE_FOOTER) {
                    ((FooterViewHolder) holder).tv01.setText("");
                }
            } else {
                final ItemViewHolder itemHolder = (ItemViewHolder) holder;
                final CardItem cardItem = this.items.get(position);
                // A null or empty type becomes "", so none of the "1" or "2" comparisons below
                // match it.
                final String type = !TextUtils.isEmpty(cardItem.getType()) ? cardItem.getType() : "";
                Logger.info(TAG, "MainListAdapter.java | onBindViewHolder (line 52) | " + type);
                if ("1".equals(type)) {
                    // Groups have no barcode, so their expand button is hidden; card rows show it
                    // again at 239, which matters when a recycled view switches type.
                    itemHolder.ibExpand.setVisibility(View.GONE);
                    itemHolder.LLBody.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openItem(type, cardItem.getId()
                                    , cardItem.getCardName()
                                    , cardItem.getCardNumber()
                                    , cardItem.getColor()
                                    , cardItem.getBarcodeType());
                        }
                    });
                    itemHolder.LLBody.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            final int id = cardItem.getId();
                            // The long press shows a yes/no dialog. The id is captured now, so the
                            // delete acts on the entry that was pressed.
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainListAdapter.this.context);
                            builder.setTitle(MainListAdapter.this.context.getString(R.string.msg_delete_title));
                            // The dialog cannot be dismissed with back or an outside touch, so one
                            // of the two buttons must be chosen.
                            builder.setCancelable(false);
                            builder.setPositiveButton(MainListAdapter.this.context.getString(R.string.msg_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try {
                                        // Deletes the group by id, then asks MainActivity to
                                        // rebuild the list. If either call throws, the exception
                                        // is only printed and the reload is skipped.
                                        DbUser.getInstance(MainListAdapter.this.context).deleteGroupList(id);
                                        ((MainActivity) MainListAdapter.this.context).callListThread();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            builder.setNegativeButton(MainListAdapter.this.context.getString(R.string.msg_no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                }
                            });
                            builder.create().show();
                            // Returning true consumes the long press, so the tap listener does not
                            // also open the item.
                            return true;
                        }
                    });
                } else if ("2".equals(type)) {
                    itemHolder.ibExpand.setVisibility(View.VISIBLE);
                    itemHolder.LLBody.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openItem(type, cardItem.getId()
                                    , cardItem.getCardName()
                                    , cardItem.getCardNumber()
                                    , cardItem.getColor()
                                    , cardItem.getBarcodeType());
                        }
                    });
                    itemHolder.LLBody.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            final int id = cardItem.getId();
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainListAdapter.this.context);
                            builder.setTitle(MainListAdapter.this.context.getString(R.string.msg_delete_title));
                            builder.setCancelable(false);
                            builder.setPositiveButton(MainListAdapter.this.context.getString(R.string.msg_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try {
                                        // Same flow as the group delete, but removes a card
                                        // through deleteCardList.
                                        DbUser.getInstance(MainListAdapter.this.context).deleteCardList(id);
                                        ((MainActivity) MainListAdapter.this.context).callListThread();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            builder.setNegativeButton(MainListAdapter.this.context.getString(R.string.msg_no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                }
                            });
                            builder.create().show();
                            return true;
                        }
                    });
                }
                // The update button opens the editor that matches the row's type; any other type
                // does nothing.
                itemHolder.ibUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("1".equals(type)) {
                            openGroupEditor(cardItem.getId());
                        } else if ("2".equals(type)) {
                            openCardEditor(cardItem.getId());
                        }
                    }
                });
                // Toggles the barcode image and records the choice on the CardItem. Later binds of
                // this entry then restore the choice instead of the global default.
                itemHolder.ibExpand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger.info(TAG, "MainListAdapter.java | onClick (line 67) | 바코드 보이기");
                        if (itemHolder.ivCardNumber.getVisibility() == View.GONE) {
                            itemHolder.ivCardNumber.setVisibility(View.VISIBLE);
                            cardItem.setBarCodeVisible("VISIBLE");
                        } else {
                            itemHolder.ivCardNumber.setVisibility(View.GONE);
                            cardItem.setBarCodeVisible("GONE");
                        }
                    }
                });
                Logger.info(TAG, "MainListAdapter.java | onBindViewHolder (line 140) | " + AppConstants.B_BARCODE_VISIBLE);
                // The global flag sets the default, and the stored per-item value overrides it.
                // For example, with the flag true, an item marked "GONE" hides its barcode. With
                // the flag false, only an item marked "VISIBLE" shows it.
                if (AppConstants.B_BARCODE_VISIBLE) {
                    itemHolder.ivCardNumber.setVisibility(View.VISIBLE);
                    if ("GONE".equals(cardItem.getBarCodeVisible())) {
                        itemHolder.ivCardNumber.setVisibility(View.GONE);
                    } else {
                        itemHolder.ivCardNumber.setVisibility(View.VISIBLE);
                    }
                } else {
                    itemHolder.ivCardNumber.setVisibility(View.GONE);
                    if ("VISIBLE".equals(cardItem.getBarCodeVisible())) {
                        itemHolder.ivCardNumber.setVisibility(View.VISIBLE);
                    } else {
                        itemHolder.ivCardNumber.setVisibility(View.GONE);
                    }
                }
                itemHolder.ibZoom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openItem(type, cardItem.getId()
                                , cardItem.getCardName()
                                , cardItem.getCardNumber()
                                , cardItem.getColor()
                                , cardItem.getBarcodeType());
                    }
                });
                String groupType = "1";
                if (groupType.equals(type)) {
                    itemHolder.tvCardNumberError.setVisibility(View.GONE);
                    // Clears any barcode left on a recycled view from a card row, and hides its
                    // error text.
                    itemHolder.ivCardNumber.setImageBitmap(null);
                    itemHolder.ivIcon.setImageResource(R.drawable.ic_folder_open_black_30dp);
                    itemHolder.LLBody.setBackgroundColor(ContextCompat.getColor(context, R.color.folder_color));
                } else if ("2".equals(type)) {
                    itemHolder.ivIcon.setImageResource(R.drawable.ic_credit_card_white_30dp);
                    itemHolder.LLBody.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    try {
                        // The barcode is drawn at 600x200. A null result, meaning the number
                        // cannot be encoded, shows the error text; so does an exception, which also
                        // clears the previous bitmap.
                        Bitmap bitmap = CommonUtil.encodeAsBitmap(cardItem.getCardNumber(), CommonUtil.getBarcodeFormat(cardItem.getBarcodeType()), 600, 200);
                        if (bitmap == null) {
                            itemHolder.tvCardNumberError.setVisibility(View.VISIBLE);
                        } else {
                            itemHolder.tvCardNumberError.setVisibility(View.GONE);
                        }
                        // A null bitmap also clears the image, so an earlier card's barcode does
                        // not remain on a recycled view.
                        itemHolder.ivCardNumber.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                        itemHolder.tvCardNumberError.setVisibility(View.VISIBLE);
                        itemHolder.ivCardNumber.setImageBitmap(null);
                    }
                }
                String cardName = cardItem.getCardName();
                String cardNumber = cardItem.getCardNumber();
                itemHolder.tvCardName.setText(cardName);
                itemHolder.tvCardNumber.setText(cardNumber);
                // This runs after tvCardNumber is set. For a group, the raw number stays in
                // tvCardNumber, and only the spaced text below shows the group label.
                if (groupType.equals(type)) {
                    cardNumber = this.context.getString(R.string.msg_group_view);
                }

                // Recycled rows still hold the spaced text view from their last bind. Removing it
                // first keeps one text view per row.
                itemHolder.LLCardNumber.removeAllViews();
                LetterSpacingTextView letterSpacingTextView = new LetterSpacingTextView(this.context);
                letterSpacingTextView.setLetterSpacing(5.0f);
                letterSpacingTextView.setText(cardNumber);
                letterSpacingTextView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
                letterSpacingTextView.setTextColor(ContextCompat.getColor(this.context, R.color.red));
                itemHolder.LLCardNumber.addView(letterSpacingTextView);
                // Falls back to the default color when the stored value is not a number
                int color = 0xff039be5;
                try {
                    // The color is stored as a decimal signed ARGB int. For example, "-16777216"
                    // parses to 0xFF000000. A null or non-numeric value throws, and the default is
                    // kept.
                    color = Integer.parseInt(cardItem.getColor());
                } catch (Exception e) {
                }
                itemHolder.RL1.setBackgroundColor(color);
                return;
            }
        } else {
            ((HeaderViewHolder) holder).tv01.setText("");
            ((HeaderViewHolder) holder).tv01.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // getItemViewType only returns these three types, so the null branch is not reached
        // through it.
        if (viewType != TYPE_HEADER) {
            if (viewType != TYPE_ITEM) {
                if (viewType != TYPE_FOOTER) {
                    return null;
                }
                return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_footer, parent, false), viewType);
            }
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_main_list_adapter, parent, false), viewType);
        } else {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_header, parent, false), viewType);
        }
    }

    /**
     * Mutates the caller's list by inserting blank entries at both ends before the swap. For
     * example, 3 cards become 5 entries, with position 0 as the header and position 4 as the
     * footer. An empty list gets no placeholders, so the count stays 0.
     */
    public void updateArrayList(final ArrayList<CardItem> newItems) {
        // Empty entries serve as the header and footer rows
        if (newItems.size() > 0) {
            newItems.add(0, new CardItem());
            newItems.add(new CardItem());
        }
        ((Activity) this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The clear, refill and notify happen together on the UI thread, so the
                // RecyclerView never sees the list while it is half replaced. The caller may be on
                // any thread.
                MainListAdapter.this.items.clear();
                MainListAdapter.this.items.addAll(newItems);
                MainListAdapter.this.notifyDataSetChanged();
            }
        });
    }
}
