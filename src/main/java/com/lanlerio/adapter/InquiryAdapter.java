/*
 * Lists the locally stored inquiry items and lets the user ask to delete one. Each row shows the
 * name, size, weight and quantity text. Tapping a row's image opens a Yes/No dialog, and Yes
 * reports the position and name to the SelectionListener. The adapter never changes its own list,
 * so removing the item and refreshing the view are left to that listener.
 */
package com.lanlerio.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlerio.R;
import com.lanlerio.SelectionListener;
import com.lanlerio.model.InquiryItem;

import java.util.ArrayList;

public class InquiryAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final int layoutId;
    private final ArrayList<InquiryItem> items;
    private final LayoutInflater inflater;
    private final SelectionListener listener;

    public InquiryAdapter(Context context, int layoutId, ArrayList<InquiryItem> items, SelectionListener listener) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
        this.listener = listener;

        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    /**
     * Only the name gets the Gujarati font, chosen as in the other adapters: notogujarati from API
     * 19 up and jellygujarati below.
     */
    public void bindItem(ItemViewHolder holder, final int position) {
        Typeface typeface;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/notogujarati.ttf");
        } else {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/jellygujarati.ttf");
        }

        holder.nameText.setTypeface(typeface);

        holder.nameText.setText(items.get(position).getName());
        holder.sizeText.setText(items.get(position).getSize());
        holder.weightText.setText(items.get(position).getWeight());
        // The same text that is sent as the item's secondary id, such as "25 kg".
        holder.quantityText.setText(items.get(position).getSecondaryId());

        // A new click listener replaces the old one on each bind, so a recycled holder reports the
        // position of the row it is currently showing.
        holder.itemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Delete")
                        .setMessage("Are you sure want to delete this item?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Yes passes the index and the item's name. No has no listener, so
                                // it only closes the dialog.
                                listener.onSelected(position, items.get(position).getName());
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            }
        });

    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching (false), so the RecyclerView adds the row itself and the
        // parent's layout params still apply.
        View view = inflater.inflate(layoutId, parent, false);
        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView nameText, sizeText, weightText, quantityText;
        ImageView itemImage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Every id looked up here must exist in the layout passed to the constructor;
            // otherwise the matching field stays null and binding fails.
            nameText = (TextView) itemView.findViewById(R.id.txtRawName);
            sizeText = (TextView) itemView.findViewById(R.id.txtRawSize);
            weightText = (TextView) itemView.findViewById(R.id.txtRawWeightFeet);
            quantityText = (TextView) itemView.findViewById(R.id.txtQuantity);
            itemImage = (ImageView) itemView.findViewById(R.id.imgRaw);
        }
    }

}
