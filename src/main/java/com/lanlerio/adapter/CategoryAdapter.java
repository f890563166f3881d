/*
 * Shows a list of categories as cards in a RecyclerView and opens ItemListActivity for the tapped
 * one. The constructor keeps the caller's list and an inflater; onCreateViewHolder inflates the
 * given layout into a CategoryViewHolder, and onBindViewHolder fills it from the category at that
 * position. The constructor stores the caller's list itself rather than a copy, so a caller that
 * changes the list must notify the adapter.
 */
package com.lanlerio.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlerio.ItemListActivity;
import com.lanlerio.R;
import com.lanlerio.model.CategoryResponse;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final int layoutId;
    private final ArrayList<CategoryResponse.Category> categories;
    LayoutInflater inflater;

    public CategoryAdapter(Context context, int layoutId, ArrayList<CategoryResponse.Category> categories) {
        this.context = context;
        this.layoutId = layoutId;
        this.categories = categories;

        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategory((CategoryViewHolder) holder, position);
    }


    /**
     * Loads the font on every bind: API 19 (KitKat) and above use notogujarati, older versions use
     * jellygujarati, and both the title and the description get it.
     */
    public void bindCategory(CategoryViewHolder holder, final int position) {
        Typeface typeface;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/notogujarati.ttf");
        } else {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/jellygujarati.ttf");
        }

        holder.titleText.setTypeface(typeface);
        holder.descriptionText.setTypeface(typeface);

        holder.titleText.setText(categories.get(position).name);
        holder.descriptionText.setText(categories.get(position).description);

        // A category with an empty description hides that text entirely, since GONE frees its
        // space. The else branch is needed because a recycled holder may have been hidden for an
        // earlier row.
        if (holder.descriptionText.getText().toString().equals(""))
            holder.descriptionText.setVisibility(View.GONE);
        else
            holder.descriptionText.setVisibility(View.VISIBLE);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each extra is passed as a string, so a category with id 7 sends cat_id "7". A
                // null id or type becomes the text "null" through String.valueOf.
                Intent intent = new Intent(context, ItemListActivity.class);
                intent.putExtra("cat_id", String.valueOf(categories.get(position).id));
                intent.putExtra("cat_nm", String.valueOf(categories.get(position).name));
                intent.putExtra("cat_type", String.valueOf(categories.get(position).type));
                // NEW_TASK lets startActivity run from a context that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(layoutId, parent, false);
        return new CategoryViewHolder(view);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView titleText, descriptionText;
        CardView cardView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            // Looks up the row's views once per holder, so binding does not search the layout
            // again.
            titleText = (TextView) itemView.findViewById(R.id.txtRawMain);
            descriptionText = (TextView) itemView.findViewById(R.id.txtRawDescription);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
        }
    }

}
