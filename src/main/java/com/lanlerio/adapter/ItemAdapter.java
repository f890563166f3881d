/*
 * Lists catalogue items from the server and lets the user add one to the local inquiry with a
 * quantity. Rows alternate background colours. A row shows a check mark when RealmHelper already
 * finds the item's id, and an add icon otherwise. Tapping the icon opens a dialog that asks for a
 * quantity and a kg or foot unit; OK hands the position, quantity and unit to the
 * ItemActionListener and marks the row checked. The typeface field is shared between bindRaw and
 * the dialog, which uses whichever font was loaded last.
 */
package com.lanlerio.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlerio.ItemActionListener;
import com.lanlerio.R;
import com.lanlerio.database.RealmHelper;
import com.lanlerio.model.ItemResponse;

import io.realm.Realm;

import java.util.ArrayList;

public class ItemAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final int layoutId;
    private final ArrayList<ItemResponse.Item> items;
    private final LayoutInflater inflater;
    private final ItemActionListener listener;
    private final Realm realm;
    private Typeface typeface;

    public ItemAdapter(Context context, int layoutId, ArrayList<ItemResponse.Item> items, ItemActionListener listener) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
        this.listener = listener;

        inflater = LayoutInflater.from(context);
        // Realm is initialised with the context before the helper is asked for its Realm instance,
        // since Realm needs this initialisation before use.
        Realm.init(context);
        realm = RealmHelper.getInstance(context).getRealm();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRawViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRaw((RawViewHolder) holder, position);
    }

    public void bindRaw(final RawViewHolder holder, final int position) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/notogujarati.ttf");
        } else {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/jellygujarati.ttf");
        }

        holder.nameText.setTypeface(typeface);

        // Even positions get light grey #EEEEEE and odd positions get white, so rows 0, 2 and 4
        // are grey and rows 1 and 3 are white.
        if (position % 2 == 0)
            holder.layout.setBackgroundColor(Color.parseColor("#EEEEEE"));
        else
            holder.layout.setBackgroundColor(Color.parseColor("#FFFFFF"));

        holder.nameText.setText(items.get(position).name);
        holder.sizeText.setText(items.get(position).size);
        holder.weightText.setText(items.get(position).weight);

        // Items already stored locally show a check mark instead of the add icon
        if (RealmHelper.getInstance(context).findItem(items.get(position).id) == null)
            holder.itemImage.setImageResource(R.drawable.ic_add);
        else
            holder.itemImage.setImageResource(R.drawable.ic_check);

        holder.itemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // A new Dialog is built on every tap. Its layout is inflated with no parent
                // because the dialog window becomes its parent.
                final View dialogView = inflater.inflate(R.layout.raw_dialog, null);

                dialog.setContentView(dialogView);
                dialog.show();

                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                int width = displayMetrics.widthPixels;

                Window window = dialog.getWindow();
                // The width is set after show() to the screen width divided by 1.2, so a 1080 px
                // screen gives 900 px; the height wraps the content.
                window.setLayout((int) (width / 1.2), WindowManager.LayoutParams.WRAP_CONTENT);

                RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.radioGroup);
                final RadioButton radioKg = (RadioButton) dialogView.findViewById(R.id.radioKg);
                final RadioButton radioFeet = (RadioButton) dialogView.findViewById(R.id.radioFoot);
                final EditText quantityEditText = (EditText) dialogView.findViewById(R.id.etQuantity);
                TextView title = (TextView) dialogView.findViewById(R.id.txtQuantityDialog);
                Button buttonOK = (Button) dialogView.findViewById(R.id.btnOk);

                radioKg.setTypeface(typeface);
                radioFeet.setTypeface(typeface);
                title.setTypeface(typeface);

                title.setText(items.get(position).name);

                buttonOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The input is trimmed first, so a blank or spaces-only quantity shows a
                        // toast and keeps the dialog open.
                        if (TextUtils.isEmpty(quantityEditText.getText().toString().trim())) {
                            Toast.makeText(context, "Please enter your quantity value", Toast.LENGTH_SHORT).show();
                        } else {
                            // Any state other than kg checked, including neither button checked,
                            // gives the unit "foot".
                            String type = radioKg.isChecked() ? "kg" : "foot";
                            String quantity = quantityEditText.getText().toString().trim();
                            // The check mark is set on the holder right away, before the listener
                            // runs, so the row shows it without a rebind.
                            holder.itemImage.setImageResource(R.drawable.ic_check);
                            // The listener gets the bound position and strings such as "25" and
                            // "kg"; this adapter does not save anything itself.
                            listener.onItemAction(position, quantity, type);
                            dialog.dismiss();
                        }
                    }
                });

            }
        });
    }

    public RawViewHolder createRawViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(layoutId, parent, false);
        return new RawViewHolder(view);
    }

    public class RawViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout;
        TextView nameText, sizeText, weightText;
        ImageView itemImage;

        public RawViewHolder(View itemView) {
            super(itemView);
            // layoutRawItemList must be a LinearLayout in the row layout, because the cast fails
            // otherwise.
            layout = (LinearLayout) itemView.findViewById(R.id.layoutRawItemList);
            nameText = (TextView) itemView.findViewById(R.id.txtRawName);
            sizeText = (TextView) itemView.findViewById(R.id.txtRawSize);
            weightText = (TextView) itemView.findViewById(R.id.txtRawWeightFeet);
            itemImage = (ImageView) itemView.findViewById(R.id.imgRaw);
        }
    }

}
