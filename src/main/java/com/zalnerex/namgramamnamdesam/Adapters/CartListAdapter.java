/*
 * Drives the cart list in CartActivity, using that activity's state directly. selectedProducts
 * maps keys of the form "Id:VariantId" to quantities, and selectedProductsModel maps the same keys
 * to products. A row's position is resolved through the iteration order of selectedProducts' keys.
 * Each row shows the line price, which is the unit price times the quantity, with a struck-through
 * original when a discount applies. Its plus and minus buttons write the new quantity back into
 * selectedProducts and then ask the activity to recalculate. Checkbox changes are tracked in
 * selectItems and reported to the activity through onCheckedChanged.
 */
package com.zalnerex.namgramamnamdesam.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zalnerex.namgramamnamdesam.CartActivity;
import com.zalnerex.namgramamnamdesam.Model.ProductModel;
import com.zalnerex.namgramamnamdesam.R;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CartListAdapter extends BaseAdapter {

    private CartActivity context;
    /**
     * Holds the "Id:VariantId" keys of checked rows. The checkbox listener keeps each key at most
     * once, and getView uses this list to restore check states on recycled rows.
     */
    public ArrayList<String> selectItems=new ArrayList<>();

    public CartListAdapter(CartActivity context) {
        this.context=context;
    }

    @Override
    public int getCount() {
        // The row count follows selectedProducts, not selectedProductsModel, so the two maps are
        // expected to hold the same keys.
        if(context.selectedProducts!=null){
            return context.selectedProducts.size();
        }else{
            return 0;
        }
    }

    @Override
    public ProductModel getItem(int i) {
        if(context.selectedProductsModel!=null){
            // The key set is copied into a new list on every call so that position i picks the
            // i-th key. That key is then looked up in the product map.
            return context.selectedProductsModel.get(new ArrayList<>(context.selectedProducts.keySet()).get(i));
        }else {
            return new ProductModel();
        }
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        if(context!=null){
            CartViewHolder holder;
            // Views are reused through the tag. Every field and listener is reset below, so no
            // state from an earlier row survives.
            if(view==null){
                LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view=inflater.inflate(R.layout.checkout_listitem,viewGroup,false);
                holder=new CartViewHolder(view);
                view.setTag(holder);
            }else{
                holder=(CartViewHolder) view.getTag();
            }

            holder.productname.setText(getItem(position).Name+"");
            holder.category.setText(getItem(position).VariantName+"");
            // The quantity shown comes from selectedProducts under the row's "Id:VariantId" key.
            holder.qty.setText(context.selectedProducts.get(getItem(position).Id+":"+getItem(position).VariantId)+"");
            // The line total is the unit price times the quantity; for example, a Price of 250
            // with a quantity of 3 gives 750, shown as "Rs.750.00".
            double actualPrice= getItem(position).Price *context.selectedProducts.get(getItem(position).Id+":"+getItem(position).VariantId);
            DecimalFormat formatter = new DecimalFormat("#,###,##0.00");
            holder.productprice.setText("Rs."+formatter.format(actualPrice));
            if(getItem(position).Discount>0) {
                String originalPrice="Rs."+formatter.format(actualPrice);
                // The discounted total is the price less Discount percent, times the quantity.
                // With Price 250, Discount 10 and quantity 3, that is (250 - 25) * 3 = 675. The
                // text becomes "Rs.750.00 Rs.675.00", and this replaces the plain price set just
                // above.
                String priceText=originalPrice+" Rs."+formatter.format((getItem(position).Price-getItem(position).Price*(getItem(position).Discount/100.0))*context.selectedProducts.get(getItem(position).Id+":"+getItem(position).VariantId));
                SpannableStringBuilder sb=new SpannableStringBuilder(priceText);
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                // The original price sits at the start of priceText, so both spans cover that
                // first part. It is struck through and greyed while the discounted price keeps the
                // normal style.
                sb.setSpan(strikethroughSpan,priceText.indexOf(originalPrice),priceText.indexOf(originalPrice)+originalPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.parseColor("#727c8e")),priceText.indexOf(originalPrice),priceText.indexOf(originalPrice)+originalPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.productprice.setText(sb);
            }
            Glide.with(context).load(Constants.PRODUCT_PREFIX+getItem(position).ImageName).into(holder.productimage);

            holder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Plus raises the quantity by one but never above the product's Quantity. With
                    // a Quantity of 5 and a current quantity of 5, it stays 5. Only rows already
                    // in the map are changed.
                    if(context.selectedProducts.containsKey(getItem(position).Id+":"+getItem(position).VariantId)){
                        int qty=context.selectedProducts.get(getItem(position).Id+":"+getItem(position).VariantId);
                        if(qty>=getItem(position).Quantity){
                            holder.qty.setText(""+getItem(position).Quantity);
                            context.selectedProducts.put(getItem(position).Id+":"+getItem(position).VariantId,getItem(position).Quantity);
                        }else{
                            holder.qty.setText(""+(qty+1));
                            context.selectedProducts.put(getItem(position).Id+":"+getItem(position).VariantId,qty+1);
                        }

                        // The total is recalculated first, then the list is redrawn so the line
                        // prices follow the new quantity.
                        context.calculateTotal();
                        notifyDataSetChanged();
                    }
                }
            });

            holder.minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(context.selectedProducts.containsKey(getItem(position).Id+":"+getItem(position).VariantId)){
                        int qty=context.selectedProducts.get(getItem(position).Id+":"+getItem(position).VariantId);
                        // Minus never goes below 1: a quantity of 1 stays 1, so a row cannot be
                        // emptied from here.
                        if(qty<=1){
                            holder.qty.setText("1");
                            context.selectedProducts.put(getItem(position).Id+":"+getItem(position).VariantId,1);
                        }else {
                            holder.qty.setText(""+(qty-1));
                            context.selectedProducts.put(getItem(position).Id+":"+getItem(position).VariantId,qty-1);
                        }

                        context.calculateTotal();
                        notifyDataSetChanged();
                    }
                }
            });


            // The listener is attached before the checked state is restored below. A recycled
            // view's old listener, bound to another position, therefore cannot fire and change
            // selectItems for the wrong item.
            holder.itemcheckbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                    if(isChecked){
                        if(!selectItems.contains(getItem(position).Id+":"+getItem(position).VariantId)){
                            selectItems.add(getItem(position).Id+":"+getItem(position).VariantId);
                        }
                    }else{
                        selectItems.remove(getItem(position).Id+":"+getItem(position).VariantId);
                    }
                    context.onCheckedChanged();

                }
            });

            // setChecked only fires the listener when the state actually changes. When it does,
            // the add or remove is a no-op because selectItems already agrees, but
            // context.onCheckedChanged is still called while the list is being drawn.
            if(selectItems.contains(getItem(position).Id+":"+getItem(position).VariantId)){
                holder.itemcheckbox.setChecked(true);
            }else{
                holder.itemcheckbox.setChecked(false);
            }
        }
        return view;
    }

    public class CartViewHolder{
        private final CheckBox itemcheckbox;
        private final RoundedImageView productimage;
        private final TextView productname,category,qty,productprice;
        private final ImageView add,minus;
        public CartViewHolder(View v) {
            itemcheckbox = v.findViewById(R.id.itemcheckbox);
            productimage = v.findViewById(R.id.productimage);
            productname = v.findViewById(R.id.productname);
            category = v.findViewById(R.id.category);
            minus = v.findViewById(R.id.minus);
            qty = v.findViewById(R.id.qty);
            add = v.findViewById(R.id.add);
            productprice = v.findViewById(R.id.productprice);
        }
    }
}
