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

/**
 * RecyclerView adapter for the main card list. Position 0 is always a header row and the last
 * position a footer row, so the list must carry a placeholder at each end (see updateArrayList);
 * every position in between is a group or card item.
 */
public class MainListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int TYPE_FOOTER;
    private final int TYPE_HEADER;
    private final int TYPE_ITEM;
    public static String TAG = "d";
    private Context context;
    private ArrayList<CardItem> items;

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
     * View type constants: header 0, item 1, footer 2. The switch statements below compare against
     * these literal numbers, so changing a constant here without changing them breaks the row
     * dispatch.
     */
    public MainListAdapter(Context context2, ArrayList<CardItem> arrayList) {
        this.TYPE_HEADER = 0;
        this.TYPE_ITEM = 1;
        this.TYPE_FOOTER = 2;
        this.context = context2;
        this.items = arrayList;
    }

    @Override
    public long getItemId(int i) {
        return String.valueOf(i).hashCode();
    }

    @Override
    public int getItemViewType(int i) {
        if (isFirstPosition(i)) {
            return 0;
        }
        return isLastPosition(i) ? 2 : 1;
    }

    private boolean isFirstPosition(int i) {
        return i == 0;
    }

    private boolean isLastPosition(int i) {
        return i == this.items.size() - 1;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Opens the full-screen view for an item. Type "1" opens the group screen with the id, name
     * and color; type "2" opens the card screen with the name, number, color and barcode type. Any
     * other type does nothing. The context must be an Activity, or the cast throws.
     */
    void openItem(String str, int id, String cardName, String cardNumber, String color, String barcodeType) {
        char c;
        // Switching on hashCode with an equals check confirms the match, because the hashes 49 and
        // 50 are those of "1" and "2", and 65535 marks no match.
        switch (str.hashCode()) {
            case 49:
                if (str.equals("1")) {
                    c = 0;
                    break;
                }
                c = 65535;
                break;
            case 50:
                if (str.equals("2")) {
                    c = 1;
                    break;
                }
                c = 65535;
                break;
            default:
                c = 65535;
                break;
        }
        if (c == 0) {
            Logger.info(TAG, "MainListAdapter.java | onClick (line 75) | 크게 만들기.");
            Intent intent = new Intent(this.context, FullGroupMain.class);
            intent.putExtra("GROUP_ID", id);
            intent.putExtra("GROUP_NAME", cardName);
            intent.putExtra("GROUP_COLOR", color);
            ((Activity) this.context).startActivity(intent);
            ((Activity) this.context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
        } else if (c == 1) {
            Logger.info(TAG, "MainListAdapter.java | onClick (line 75) | 크게 만들기.");
            Intent intent2 = new Intent(this.context, FullCardMain.class);
            intent2.putExtra("CARD_NAME", cardName);
            intent2.putExtra("CARD_NUMBER", cardNumber);
            intent2.putExtra("CARD_COLOR", color);
            intent2.putExtra("BARCODE_TYPE", barcodeType);
            ((Activity) this.context).startActivity(intent2);
            ((Activity) this.context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
        }
    }

    /**
     * Opens the card editor in update mode. The result arrives under request code 200, which the
     * hosting Activity must handle.
     */
    void openCardEditor(int i) {
        Intent intent = new Intent(this.context, CardMain.class);
        intent.putExtra("TYPE", "UPDATE");
        intent.putExtra("ID", i);
        Context context2 = this.context;
        ((Activity) context2).startActivityForResult(intent, 200);
        ((Activity) context2).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
    }

    /**
     * Opens the group editor in update mode. The result arrives under request code 400, kept
     * separate from the card editor's 200.
     */
    void openGroupEditor(int i) {
        Intent intent = new Intent(this.context, GroupMain.class);
        intent.putExtra("TYPE", "UPDATE");
        intent.putExtra("ID", i);
        Context context2 = this.context;
        ((Activity) context2).startActivityForResult(intent, 400);
        ((Activity) context2).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        int itemViewType = getItemViewType(position);
        String str = "";
        if (itemViewType != 0) {
            if (itemViewType != 1) {
                if (itemViewType == 2) {
                    ((FooterViewHolder) holder).tv01.setText(str);
                }
            } else {
                final ItemViewHolder holder2 = (ItemViewHolder) holder;
                final CardItem cardItem = this.items.get(position);
                // A null or empty type becomes "", which matches no branch. Such a row gets no
                // body click listeners and keeps whatever listeners a recycled holder already had.
                final String type = !TextUtils.isEmpty(cardItem.getType()) ? cardItem.getType() : "";
                Logger.info(TAG, "MainListAdapter.java | onBindViewHolder (line 52) | " + type);
                char c = 65535;
                switch (type.hashCode()) {
                    case 49:
                        if (type.equals("1")) {
                            c = 0;
                            break;
                        }
                        break;
                    case 50:
                        if (type.equals("2")) {
                            c = 1;
                            break;
                        }
                        break;
                }
                if (c == 0) {
                    ((ItemViewHolder) holder).ibExpand.setVisibility(8);
                    ((ItemViewHolder) holder).LLBody.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openItem(type, cardItem.getId()
                                    , cardItem.getCardName()
                                    , cardItem.getCardNumber()
                                    , cardItem.getColor()
                                    , cardItem.getBarcodeType());
                        }
                    });
                    ((ItemViewHolder) holder).LLBody.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // The id is captured at long-press time, so the delete acts on the
                            // item bound when the press happened.
                            final int id = cardItem.getId();
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainListAdapter.this.context);
                            builder.setTitle(MainListAdapter.this.context.getString(R.string.msg_delete_title));
                            builder.setCancelable(false);
                            builder.setPositiveButton(MainListAdapter.this.context.getString(R.string.msg_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try {
                                        // Deletes the group, then asks MainActivity to reload the
                                        // list. Any failure, including a context that is not
                                        // MainActivity, is only printed, and the list is not
                                        // reloaded.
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
                            return true;
                        }
                    });
                } else if (c == 1) {
                    ((ItemViewHolder) holder).ibExpand.setVisibility(0);
                    ((ItemViewHolder) holder).LLBody.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openItem(type, cardItem.getId()
                                    , cardItem.getCardName()
                                    , cardItem.getCardNumber()
                                    , cardItem.getColor()
                                    , cardItem.getBarcodeType());
                        }
                    });
                    ((ItemViewHolder) holder).LLBody.setOnLongClickListener(new View.OnLongClickListener() {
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
                                        // record.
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
                ((ItemViewHolder) holder).ibUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String str = type;
                        char c;

                        switch (str.hashCode()) {
                            case 49:
                                if (str.equals("1")) {
                                    c = 0;
                                    break;
                                }
                                c = 65535;
                                break;
                            case 50:
                                if (str.equals("2")) {
                                    c = 1;
                                    break;
                                }
                                c = 65535;
                                break;
                            default:
                                c = 65535;
                                break;
                        }
                        if (c == 0) {
                            openGroupEditor(cardItem.getId());
                        } else if (c == 1) {
                            openCardEditor(cardItem.getId());
                        }
                    }
                });
                ((ItemViewHolder) holder).ibExpand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger.info(TAG, "MainListAdapter.java | onClick (line 67) | 바코드 보이기");
                        // The toggle is stored on the CardItem, so when the row is bound again it
                        // keeps the state the user chose instead of the global default.
                        if (holder2.ivCardNumber.getVisibility() == 8) {
                            holder2.ivCardNumber.setVisibility(0);
                            cardItem.setBarCodeVisible("VISIBLE");
                        } else {
                            holder2.ivCardNumber.setVisibility(8);
                            cardItem.setBarCodeVisible("GONE");
                        }
                    }
                });
                Logger.info(TAG, "MainListAdapter.java | onBindViewHolder (line 140) | " + AppConstants.B_BARCODE_VISIBLE);
                // The global flag sets the default, and a per-item value overrides it: "GONE"
                // hides the barcode when the default is visible, and "VISIBLE" shows it when the
                // default is hidden.
                if (AppConstants.B_BARCODE_VISIBLE) {
                    ((ItemViewHolder) holder).ivCardNumber.setVisibility(View.VISIBLE);
                    if ("GONE".equals(cardItem.getBarCodeVisible())) {
                        ((ItemViewHolder) holder).ivCardNumber.setVisibility(View.GONE);
                    } else {
                        ((ItemViewHolder) holder).ivCardNumber.setVisibility(View.VISIBLE);
                    }
                } else {
                    ((ItemViewHolder) holder).ivCardNumber.setVisibility(View.GONE);
                    if ("VISIBLE".equals(cardItem.getBarCodeVisible())) {
                        ((ItemViewHolder) holder).ivCardNumber.setVisibility(View.VISIBLE);
                    } else {
                        ((ItemViewHolder) holder).ivCardNumber.setVisibility(View.GONE);
                    }
                }
                ((ItemViewHolder) holder).ibZoom.setOnClickListener(new View.OnClickListener() {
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
                    holder2.tvCardNumberError.setVisibility(View.GONE);
                    // The barcode bitmap is cleared for groups so a recycled holder does not show
                    // a card's barcode.
                    holder2.ivCardNumber.setImageBitmap(null);
                    holder2.ivIcon.setImageResource(R.drawable.ic_folder_open_black_30dp);
                    holder2.LLBody.setBackgroundColor(ContextCompat.getColor(context, R.color.folder_color));
                } else if ("2".equals(type)) {
                    holder2.ivIcon.setImageResource(R.drawable.ic_credit_card_white_30dp);
                    holder2.LLBody.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    try {
                        // The barcode is drawn at 600x200. A null result, meaning the number
                        // cannot be encoded, shows the error text; so does an exception, which also
                        // clears the previous bitmap.
                        Bitmap encodeAsBitmap = CommonUtil.encodeAsBitmap(cardItem.getCardNumber(), CommonUtil.getBarcodeFormat(cardItem.getBarcodeType()), 600, 200);
                        if (encodeAsBitmap == null) {
                            holder2.tvCardNumberError.setVisibility(View.VISIBLE);
                        } else {
                            holder2.tvCardNumberError.setVisibility(View.GONE);
                        }
                        holder2.ivCardNumber.setImageBitmap(encodeAsBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder2.tvCardNumberError.setVisibility(View.VISIBLE);
                        holder2.ivCardNumber.setImageBitmap(null);
                    }
                }
                String cardName = cardItem.getCardName();
                String cardNumber = cardItem.getCardNumber();
                cardItem.getSort();
                cardItem.getRegDate();
                holder2.tvCardName.setText(cardName);
                // The card-number TextView gets the raw number, even for groups. Only the spaced
                // label below shows the group text instead.
                holder2.tvCardNumber.setText(cardNumber);
                if (groupType.equals(type)) {
                    cardNumber = this.context.getString(R.string.msg_group_view);
                }

                // The spaced label is created again on every bind, so old children are removed
                // first or they would pile up.
                holder2.LLCardNumber.removeAllViews();
                LetterSpacingTextView letterSpacingTextView = new LetterSpacingTextView(this.context);
                letterSpacingTextView.setLetterSpacing(5.0f);
                letterSpacingTextView.setText(cardNumber);
                letterSpacingTextView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
                letterSpacingTextView.setTextColor(ContextCompat.getColor(this.context, R.color.red));
                holder2.LLCardNumber.addView(letterSpacingTextView);
                // Falls back to the default color when the stored value is not a number
                int color = -16540699;
                try {
                    color = Integer.parseInt(cardItem.getColor());
                } catch (Exception e2) {
                }
                holder2.RL1.setBackgroundColor(color);
                return;
            }
        } else {
            ((HeaderViewHolder) holder).tv01.setText("");
            ((HeaderViewHolder) holder).tv01.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup _layout, int i) {
        FooterViewHolder footerViewHolder;
        ItemViewHolder itemViewHolder;
        HeaderViewHolder headerViewHolder;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    return null;
                }
                footerViewHolder = new FooterViewHolder(LayoutInflater.from(_layout.getContext()).inflate(R.layout.adapter_default_footer, _layout, false), i);
                return footerViewHolder;
            }
            itemViewHolder = new ItemViewHolder(LayoutInflater.from(_layout.getContext()).inflate(R.layout.fragment_main_list_adapter, _layout, false), i);
            return itemViewHolder;
        } else {
            headerViewHolder = new HeaderViewHolder(LayoutInflater.from(_layout.getContext()).inflate(R.layout.adapter_default_header, _layout, false), i);
            return headerViewHolder;
        }
    }

    /**
     * Adds placeholder header and footer entries to the caller's list, which changes that list. An
     * empty input gets no placeholders and so shows no rows. The swap runs on the UI thread, so
     * the context must be an Activity.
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
                MainListAdapter.this.items.clear();
                MainListAdapter.this.items.addAll(newItems);
                MainListAdapter.this.notifyDataSetChanged();
            }
        });
    }
}
