/*
 * Shows product categories from the home activity's getProductCategoryResponseModel as a row of
 * labels and keeps the selected one in the public selectedCategoryId, where 0 means no category is
 * selected. A click toggles the selection and calls thiz.onCategoryClicked with the field already
 * updated. It then redraws every label, so only the label whose Id matches gets the highlighted
 * background and white text.
 */
package com.zalnerex.namgramamnamdesam.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnerex.namgramamnamdesam.HomeActivity;
import com.zalnerex.namgramamnamdesam.Model.ProductCategoryModel;
import com.zalnerex.namgramamnamdesam.R;

public class ProductCategoryRecyclerAdapter extends RecyclerView.Adapter<ProductCategoryRecyclerAdapter.MyViewHolder> {

    public int selectedCategoryId = 0;
    private HomeActivity thiz;

    public ProductCategoryRecyclerAdapter(HomeActivity thiz) {
        this.thiz = thiz;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_recyclerview, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.categoryname.setText("" + getItem(position).Name);
        if (selectedCategoryId == getItem(position).Id) {
            holder.categoryname.setBackgroundResource(R.drawable.categoryrecyclerbg_sel);
            holder.categoryname.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.categoryname.setBackgroundResource(R.drawable.categoryrecyclerbg);
            holder.categoryname.setTextColor(Color.parseColor("#727c8e"));
        }

        // Example: with selectedCategoryId 5, clicking the category with Id 5 clears it to 0,
        // while clicking Id 7 sets it to 7. The position used here is the one bound last for this
        // holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedCategoryId == getItem(position).Id) {
                    selectedCategoryId = 0;
                } else {
                    selectedCategoryId = getItem(position).Id;
                }
                thiz.onCategoryClicked();
                notifyDataSetChanged();
            }
        });
    }

    private Context getContext() {
        if (thiz != null) {
            return thiz;
        }
        return null;
    }

    /**
     * With no response yet, returns an empty model instead of indexing into data; getItemCount
     * reports 0 when the response or its data is null.
     */
    public ProductCategoryModel getItem(int position) {
        if (thiz.getProductCategoryResponseModel != null) {
            return thiz.getProductCategoryResponseModel.data[position];
        }
        return new ProductCategoryModel();
    }

    @Override
    public int getItemCount() {

        if (thiz.getProductCategoryResponseModel != null && thiz.getProductCategoryResponseModel.data != null) {
            return thiz.getProductCategoryResponseModel.data.length;
        }
        return 0;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView categoryname;

        public MyViewHolder(View itemView) {
            super(itemView);
            categoryname = itemView.findViewById(R.id.categoryname);
        }
    }
}
