/*
 * Shows a cart whose contents arrive as two maps sharing the same string keys: quantities in
 * selectedProducts and product details in selectedProductsModel. The launching intent supplies the
 * maps, and CartListAdapter is built with this activity while keeping its own set of checked keys
 * in selectItems. Removing, totalling and the remove control's visibility all read those maps and
 * that set. Checkout is started for a result, and that result is forwarded as this activity's own.
 * Leaving by back returns the current maps with RESULT_CANCELED, so the caller gets the cart as
 * edited.
 */
package com.zalnerex.namgramamnamdesam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnerex.namgramamnamdesam.Adapters.CartListAdapter;
import com.zalnerex.namgramamnamdesam.Model.ProductModel;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * The cart HomeActivity opens for a result. It lists the chosen lines, lets their quantities
 * change and checked lines be removed, and opens CheckoutActivity, whose result it hands back.
 * Every result carries the cart maps under the extra names HomeActivity reads.
 */
public class CartActivity extends AppCompatActivity {

    /**
     * Request code used only to recognise the checkout result in onActivityResult.
     */
    private final int REQUEST_PLACE_ORDER = 9944;

    /**
     * Every key of selectedProductsModel needs a quantity here: calculateTotal unboxes
     * selectedProducts.get(key) for each model key.
     */
    public HashMap<String, Integer> selectedProducts = new HashMap<>();
    public HashMap<String, ProductModel> selectedProductsModel = new HashMap<>();

    private CartListAdapter cartListAdapter;
    private TextView total;
    private TextView remove;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        // Without the extra, the empty maps from the field initialisers stay, so an empty cart
        // still shows a zero total.
        if (getIntent().hasExtra("selectedProducts")) {
            selectedProducts = (HashMap<String, Integer>) getIntent().getSerializableExtra("selectedProducts");
            selectedProductsModel = (HashMap<String, ProductModel>) getIntent().getSerializableExtra("selectedProductsModel");
        }
        // total and remove must be found before onCheckedChanged and calculateTotal run at the end
        // of onCreate, and before any click.
        total = findViewById(R.id.total);
        remove = findViewById(R.id.remove);
        cartListAdapter = new CartListAdapter(this);
        ((ListView) findViewById(R.id.cartList)).setAdapter(cartListAdapter);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each checked key leaves both maps, so the two maps keep the same keys.
                for (String key : cartListAdapter.selectItems) {
                    selectedProducts.remove(key);
                    selectedProductsModel.remove(key);
                }
                // The selection is cleared before onCheckedChanged, so the remove control hides
                // once the checked lines are gone.
                cartListAdapter.selectItems.clear();
                onCheckedChanged();
                calculateTotal();
                cartListAdapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.checkout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty cart starts nothing and only shows the toast.
                if (selectedProducts.size() > 0) {
                    Intent intent = new Intent(CartActivity.this, CheckoutActivity.class);
                    intent.putExtra("selectedProducts", selectedProducts);
                    intent.putExtra("selectedProductsModel", selectedProductsModel);
                    startActivityForResult(intent, REQUEST_PLACE_ORDER);
                } else {
                    Toast.makeText(CartActivity.this, "Please add an item to show your cart.", Toast.LENGTH_LONG).show();
                }
            }
        });
        onCheckedChanged();
        calculateTotal();
    }

    /**
     * Shows the cart's total, each line at its discounted price times its quantity.
     */
    public void calculateTotal() {
        double totalprice = 0;
        for (String key : selectedProductsModel.keySet()) {
            ProductModel productModel = selectedProductsModel.get(key);
            // Discount is a percentage, and dividing by 100.0 keeps the arithmetic in double.
            // Example: Price 380, Discount 5 and quantity 20 give (380 − 19) × 20 = 7,220.
            totalprice = totalprice + (productModel.Price - productModel.Price * (productModel.Discount / 100.0)) * selectedProducts.get(key);
        }
        // The pattern groups digits in threes and always shows two decimals, so 7340 becomes
        // "7,340.00" and 0 becomes "0.00".
        total.setText("TOTAL RS. " + new DecimalFormat("#,###,##0.00").format(totalprice));
    }

    /**
     * The remove control shows while any line is checked.
     */
    public void onCheckedChanged() {
        // GONE rather than INVISIBLE, so the hidden control takes no space.
        remove.setVisibility(cartListAdapter.selectItems.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PLACE_ORDER) {
            // A checkout that ends without a result intent is handled like back: the current cart
            // goes back with RESULT_CANCELED.
            if (data == null) {
                onBackPressed();
                return;
            }
            // Otherwise checkout's code and intent pass on unchanged to the activity that opened
            // the cart.
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("selectedProducts", selectedProducts);
        intent.putExtra("selectedProductsModel", selectedProductsModel);
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}
