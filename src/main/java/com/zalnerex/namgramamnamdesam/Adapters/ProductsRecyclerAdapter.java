/*
 * Shows products from the home activity's getProductResponseModel as grid cards, each with a
 * variant spinner, a price, and either an add or remove button or a sold label. The response holds
 * one row per product and variant pair. getItemCount regroups those rows into productModels, with
 * one entry per product Id, and variants, with the distinct variants of each product; getItem and
 * onBindViewHolder read only those maps. Picking a variant records it in selectedVariant. The add
 * and remove buttons then put or take out a productId:variantId key in selectedProducts and
 * selectedProductsModel and pass the new cart size to thiz.UpdateBadgeIcon. Clicking a card opens
 * ProductReviewDialog with the chosen variant's price text.
 */
package com.zalnerex.namgramamnamdesam.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zalnerex.namgramamnamdesam.CustomDialog.ProductReviewDialog;
import com.zalnerex.namgramamnamdesam.HomeActivity;
import com.zalnerex.namgramamnamdesam.Model.ProductModel;
import com.zalnerex.namgramamnamdesam.Model.VariantModel;
import com.zalnerex.namgramamnamdesam.R;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductsRecyclerAdapter extends RecyclerView.Adapter<ProductsRecyclerAdapter.MyViewHolder> {

    /**
     * Cart keys have the form productId:variantId, such as 12:34 for product 12 in variant 34.
     * This adapter stores 1 as the value, and the map's size is the count sent to the badge, so a
     * product counts once per variant added.
     */
    public HashMap<String, Integer> selectedProducts = new HashMap<>();
    /**
     * Maps a product Id to the Id of the variant last picked in its spinner or confirmed by a card
     * click; the cart key is built from this value, not read from the spinner directly.
     */
    public HashMap<Integer, Integer> selectedVariant = new HashMap<>();
    /**
     * Uses the same keys as selectedProducts, each holding the response row for that product and
     * variant as found by getProductModelByVariantId.
     */
    public HashMap<String, ProductModel> selectedProductsModel = new HashMap<>();
    /**
     * Replaced by getItemCount on each call, and a later row with the same product Id overwrites
     * the earlier one. Positions follow this HashMap's key order, which need not match the
     * response order.
     */
    public HashMap<Integer, ProductModel> productModels = new HashMap<>();
    /**
     * Maps a product Id to its variants in the order they first appear in the response, without
     * repeated VariantIds.
     */
    public HashMap<Integer, ArrayList<VariantModel>> variants = new HashMap<>();
    private HomeActivity thiz;

    public ProductsRecyclerAdapter(HomeActivity thiz) {
        this.thiz = thiz;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.products_griditem, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.productname.setText("" + getItem(position).Name);
        holder.productcategory.setText(getItem(position).CategoryName + " / " + getItem(position).SubCategoryName);
        // A first price from the product row; onItemSelected overwrites it once the spinner
        // reports its selection.
        holder.productprice.setText("Rs." + getItem(position).Price);

        // The spinner lists this product's variants; a product with a single row whose VariantId
        // is 0 gets an empty list, so the spinner has nothing to show.
        ArrayAdapter<VariantModel> arrayAdapter = new ArrayAdapter<>(getContext(),
                R.layout.variant_spinner_item,
                variants.get(getItem(position).Id));
        arrayAdapter.setDropDownViewResource(R.layout.variant_spinner_dropdown);
        holder.variant.setAdapter(arrayAdapter);
        holder.variant.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {

                // index is the spinner position, which matches the list given to the ArrayAdapter
                // above.
                VariantModel selectVariant = variants.get(getItem(position).Id).get(index);

                selectedVariant.put(getItem(position).Id, selectVariant.Id);

                if (selectVariant.Discount > 0) {
                    // The text is the original price followed by the discounted one. Example:
                    // Price 200 with Discount 25 gives 200 - 200 * 0.25 = 150 as the second
                    // amount. The text starts with Rs. and the original price, so indexOf returns
                    // 0 and both spans cover just that first amount, striking it through in grey.
                    String priceText = "Rs." + selectVariant.Price + " Rs." + (selectVariant.Price - (selectVariant.Price * (selectVariant.Discount / 100.0)));
                    SpannableStringBuilder builder = new SpannableStringBuilder(priceText);
                    builder.setSpan(new StrikethroughSpan(), priceText.indexOf("Rs." + selectVariant.Price), priceText.indexOf("Rs." + selectVariant.Price) + ("Rs." + selectVariant.Price).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#727c8e")), priceText.indexOf("Rs." + selectVariant.Price), priceText.indexOf("Rs." + selectVariant.Price) + ("Rs." + selectVariant.Price).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.productprice.setText(builder);
                } else {
                    holder.productprice.setText("Rs." + selectVariant.Price);
                }

                // A variant with Quantity above 0 shows remove if its productId:variantId key is
                // already in the cart and add otherwise; with Quantity 0 or less only the sold
                // label is shown.
                if (selectVariant.Quantity > 0) {
                    holder.sold.setVisibility(View.GONE);
                    try {
                        if (selectedProducts.containsKey(getItem(position).Id + ":" + selectedVariant.get(getItem(position).Id))) {
                            holder.remove.setVisibility(View.VISIBLE);
                            holder.addtocart.setVisibility(View.GONE);
                        } else {
                            holder.remove.setVisibility(View.GONE);
                            holder.addtocart.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        holder.remove.setVisibility(View.GONE);
                        holder.addtocart.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.sold.setVisibility(View.VISIBLE);
                    holder.remove.setVisibility(View.GONE);
                    holder.addtocart.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        try {
            // Sets the buttons at bind time from the spinner's current position. If the product
            // has no variant list, or the spinner has no selection and reports position -1, get
            // throws and the catch hides sold, remove and add.
            VariantModel selectVariant = variants.get(getItem(position).Id).get(holder.variant.getSelectedItemPosition());
            if (selectVariant.Quantity > 0) {
                holder.sold.setVisibility(View.GONE);
                try {
                    if (selectedProducts.containsKey(getItem(position).Id + ":" + selectedVariant.get(getItem(position).Id))) {
                        holder.remove.setVisibility(View.VISIBLE);
                        holder.addtocart.setVisibility(View.GONE);
                    } else {
                        holder.remove.setVisibility(View.GONE);
                        holder.addtocart.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    holder.remove.setVisibility(View.GONE);
                    holder.addtocart.setVisibility(View.VISIBLE);
                }
            } else {
                holder.sold.setVisibility(View.VISIBLE);
                holder.remove.setVisibility(View.GONE);
                holder.addtocart.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            holder.sold.setVisibility(View.GONE);
            holder.remove.setVisibility(View.GONE);
            holder.addtocart.setVisibility(View.GONE);
        }

        holder.addtocart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a variant chosen in the spinner with a non-zero Id can be added. The key uses
                // that variant.
                if (selectedVariant.get(getItem(position).Id) != null && selectedVariant.get(getItem(position).Id) != 0) {
                    // Example: adding product 12 in variant 34 and then in variant 35 stores the
                    // keys 12:34 and 12:35, so the badge shows 2.
                    selectedProducts.put(getItem(position).Id + ":" + selectedVariant.get(getItem(position).Id), 1);
                    selectedProductsModel.put(getItem(position).Id + ":" + selectedVariant.get(getItem(position).Id), getProductModelByVariantId(getItem(position).Id, selectedVariant.get(getItem(position).Id)));
                    holder.remove.setVisibility(View.VISIBLE);
                    holder.addtocart.setVisibility(View.GONE);
                    thiz.UpdateBadgeIcon(selectedProducts.size());
                }
            }
        });

        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key uses the variant currently recorded in selectedVariant, which is the one
                // whose remove button is showing.
                selectedProducts.remove(getItem(position).Id + ":" + selectedVariant.get(getItem(position).Id));
                selectedProductsModel.remove(getItem(position).Id + ":" + selectedVariant.get(getItem(position).Id));
                holder.remove.setVisibility(View.GONE);
                holder.addtocart.setVisibility(View.VISIBLE);
                thiz.UpdateBadgeIcon(selectedProducts.size());
            }
        });

        // The image URL is Constants.PRODUCT_PREFIX followed by the product's ImageName.
        Glide.with(getContext()).load(Constants.PRODUCT_PREFIX + getItem(position).ImageName)
                .into(holder.productimage);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Records the spinner's current variant again and builds the same
                    // struck-through price text as onItemSelected, which is then passed to the
                    // dialog.
                    VariantModel selectVariant = variants.get(getItem(position).Id).get(holder.variant.getSelectedItemPosition());
                    selectedVariant.put(getItem(position).Id, selectVariant.Id);
                    if (selectVariant.Discount > 0) {
                        String priceText = "Rs." + selectVariant.Price + " Rs." + (selectVariant.Price - (selectVariant.Price * (selectVariant.Discount / 100.0)));
                        SpannableStringBuilder builder = new SpannableStringBuilder(priceText);
                        builder.setSpan(new StrikethroughSpan(), priceText.indexOf("Rs." + selectVariant.Price), priceText.indexOf("Rs." + selectVariant.Price) + ("Rs." + selectVariant.Price).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#727c8e")), priceText.indexOf("Rs." + selectVariant.Price), priceText.indexOf("Rs." + selectVariant.Price) + ("Rs." + selectVariant.Price).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        new ProductReviewDialog(thiz, thiz, getItem(position), builder).show();
                    } else {
                        new ProductReviewDialog(thiz, thiz, getItem(position), new SpannableStringBuilder("Rs." + selectVariant.Price)).show();
                    }
                } catch (Exception e) {
                    // A product with no variants opens it with the price its card shows.
                    new ProductReviewDialog(thiz, thiz, getItem(position), new SpannableStringBuilder("Rs." + getItem(position).Price)).show();
                }
            }
        });

    }

    /**
     * Returns the home activity, or null when none was given; ArrayAdapter and Glide use it.
     */
    private Context getContext() {
        if (thiz != null) {
            return thiz;
        }
        return null;
    }

    /**
     * Copies the key set into a list on every call and returns the product under the key at that
     * position, so position n is the nth key in productModels' iteration order. It relies on the
     * map filled by getItemCount.
     */
    public ProductModel getItem(int position) {
        return productModels.get(new ArrayList<Integer>(productModels.keySet()).get(position));
    }

    /**
     * Scans the response rows for the one matching both the product Id and the VariantId, and
     * returns a new empty ProductModel when nothing matches or there is no response.
     */
    public ProductModel getProductModelByVariantId(int productId, int variantId) {

        if (thiz.getProductResponseModel != null && thiz.getProductResponseModel.data != null) {
            for (ProductModel model : thiz.getProductResponseModel.data) {
                if (model.Id == productId && model.VariantId == variantId) {
                    return model;
                }
            }
        }
        return new ProductModel();
    }

    /**
     * Rebuilds both maps from the response on every call, so they follow the latest response; with
     * no response, the old maps stay and their size is returned. Example: rows (1, variant 10),
     * (1, variant 11), (1, variant 10) and (2, variant 0) give products 1 and 2, variants 1 ->
     * [10, 11] and 2 -> [], and a count of 2.
     */
    @Override
    public int getItemCount() {
        if (thiz.getProductResponseModel != null && thiz.getProductResponseModel.data != null) {
            productModels = new HashMap<>();
            variants = new HashMap<>();
            for (ProductModel model : thiz.getProductResponseModel.data) {
                productModels.put(model.Id, model);
                if (variants.containsKey(model.Id)) {

                    // isNewVariant turns false when this VariantId is already listed for the
                    // product; only then is the row skipped.
                    boolean isNewVariant = true;
                    for (VariantModel variant : variants.get(model.Id)) {
                        if (variant.Id == model.VariantId) {
                            isNewVariant = false;
                            break;
                        }
                    }
                    if (isNewVariant) {
                        ArrayList<VariantModel> variantModels = new ArrayList<>();
                        variantModels.addAll(variants.get(model.Id));
                        VariantModel variantModel = new VariantModel();
                        variantModel.Id = model.VariantId;
                        variantModel.VariantName = model.VariantName;
                        variantModel.Price = model.Price;
                        variantModel.Quantity = model.Quantity;
                        variantModel.Discount = model.Discount;
                        variantModels.add(variantModel);
                        variants.put(model.Id, variantModels);
                    }
                } else {
                    VariantModel variantModel = new VariantModel();
                    variantModel.Id = model.VariantId;
                    variantModel.VariantName = model.VariantName;
                    variantModel.Price = model.Price;
                    variantModel.Quantity = model.Quantity;
                    variantModel.Discount = model.Discount;
                    ArrayList<VariantModel> variantModels = new ArrayList<>();
                    // A first row with VariantId 0 leaves this product's list empty. The spinner
                    // then has nothing to pick, nothing is recorded in selectedVariant from it,
                    // and the add button's check refuses to add.
                    if (model.VariantId != 0) {
                        variantModels.add(variantModel);
                    }
                    variants.put(model.Id, variantModels);
                }
            }
        }
        return productModels.size();
    }

    /**
     * Caches the card's views so findViewById runs once per inflated card.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private final RoundedImageView productimage;
        private final TextView productname, productcategory, productprice, addtocart, remove, sold;
        private final Spinner variant;

        public MyViewHolder(View itemView) {
            super(itemView);
            productimage = itemView.findViewById(R.id.productimage);
            productname = itemView.findViewById(R.id.productname);
            productcategory = itemView.findViewById(R.id.productcategory);
            productprice = itemView.findViewById(R.id.productprice);
            addtocart = itemView.findViewById(R.id.addtocart);
            remove = itemView.findViewById(R.id.remove);
            sold = itemView.findViewById(R.id.sold);
            variant = itemView.findViewById(R.id.variant);
        }
    }
}
