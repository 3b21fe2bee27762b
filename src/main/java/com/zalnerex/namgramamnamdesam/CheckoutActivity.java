/*
 * Runs checkout for a cart passed in by the caller: the intent supplies two maps keyed by the same
 * product key, one with quantities and one with product models, and from them onCreate builds the
 * order payload and the discounted total. It then asks the server for the user's wallet, and the
 * "GetWallet" reply decides whether wallet payment is offered and which mode is preselected.
 * Wallet payment sends "InsertOrders" straight away, while card payment opens Razorpay Checkout
 * and sends "InsertOrders" from the payment callbacks. The result back to the caller holds the
 * cart maps: emptied with RESULT_OK after a placed order, unchanged with RESULT_CANCELED on back.
 */
package com.zalnerex.namgramamnamdesam;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.zalnerex.namgramamnamdesam.Listeners.ConnectionListener;
import com.zalnerex.namgramamnamdesam.Model.GetWalletResponseModel;
import com.zalnerex.namgramamnamdesam.Model.MemberModel;
import com.zalnerex.namgramamnamdesam.Model.ProductArrayModel;
import com.zalnerex.namgramamnamdesam.Model.ProductModel;
import com.zalnerex.namgramamnamdesam.Model.ProductUploadModel;
import com.zalnerex.namgramamnamdesam.Model.WalletModel;
import com.zalnerex.namgramamnamdesam.ServerConnection.ConnectToServer;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CheckoutActivity extends AppCompatActivity implements ConnectionListener,PaymentResultListener{
    private ImageView back;
    private HashMap<String,Integer> selectedProducts=new HashMap<>();
    private HashMap<String,ProductModel> selectedProductsModel=new HashMap<>();
    private EditText contactperson;
    private EditText contactnumber;
    private EditText address;
    private TextView makepayment;
    private LinearLayout progresslayout;
    private ImageView walletMode;
    private ImageView creditcardmode;
    /**
     * Payment mode: 1 is wallet and 2 is card through Razorpay; card is the default until a wallet
     * reply allows wallet payment.
     */
    private int selectedMode=2;
    /**
     * Cart total after per-product discounts and before any wallet discount, filled in onCreate.
     */
    private double totalprice;
    /**
     * Set only by a "GetWallet" reply; the wallet option stays hidden until then, so its click
     * handler and the wallet order path read it non-null.
     */
    private WalletModel walletModel;
    private TextView walletText;
    private MemberModel memberModel;
    /**
     * Order payload serialized with Gson for every "InsertOrders" call, whether paid by wallet or
     * card.
     */
    private ProductUploadModel productUploadModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        // These maps replace the empty field initializers; every key in selectedProductsModel must
        // also have a quantity in selectedProducts, since the loop below unboxes that quantity.
        selectedProducts=(HashMap<String, Integer>)getIntent().getSerializableExtra("selectedProducts");
        selectedProductsModel=(HashMap<String, ProductModel>) getIntent().getSerializableExtra("selectedProductsModel");
        contactperson= findViewById(R.id.contactperson);
        contactnumber= findViewById(R.id.contactnumber);
        address= findViewById(R.id.address);
        makepayment= findViewById(R.id.makepayment);
        progresslayout= findViewById(R.id.progresslayout);
        walletMode= findViewById(R.id.walletMode);
        creditcardmode= findViewById(R.id.creditcardmode);
        walletText= findViewById(R.id.walletText);
        // Both payment options stay hidden until the wallet reply in onResponse decides which ones
        // to show.
        walletMode.setVisibility(View.GONE);
        creditcardmode.setVisibility(View.GONE);
        final DecimalFormat df = new DecimalFormat("#,###,##0.00");
        walletMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedMode!=1){
                    selectedMode=1;
                    walletMode.setBackgroundResource(R.drawable.circlecheckbox_checked);
                    creditcardmode.setBackgroundResource(R.drawable.circlecheckbox);
                    // Shows the total minus the wallet discount percent: 540 with WalletDiscount 5
                    // gives 540 - 540/100*5 = 513.00.
                    makepayment.setText("MAKE PAYMENT RS. "+df.format(totalprice-(totalprice/100*walletModel.WalletDiscount)));

                }
            }
        });
        creditcardmode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedMode!=2){
                    selectedMode=2;
                    walletMode.setBackgroundResource(R.drawable.circlecheckbox);
                    creditcardmode.setBackgroundResource(R.drawable.circlecheckbox_checked);
                    makepayment.setText("MAKE PAYMENT RS. "+df.format(totalprice));
                }
            }
        });
        // Pre-fills the delivery fields from the stored member JSON, and only when a user has been
        // saved; the user can still edit them before paying.
        String user=PreferenceManager.getDefaultSharedPreferences(this).getString(Constants.UserModel,"");
        if(user!=null && user.length()>0){
            memberModel=Deem.getGsonObject().fromJson(user,MemberModel.class);
            contactperson.setText(""+memberModel.Name);
            contactnumber.setText(""+memberModel.Mobile);
            // The address is joined from the member fields in the order line, city, state,
            // district, country, then pincode.
            address.setText(""+memberModel.AddressLine1+", "+memberModel.City+", "+memberModel.State+", "+memberModel.District+", "+memberModel.Country+" - "+memberModel.Pincode);
        }
        makepayment.setVisibility(View.VISIBLE);
        progresslayout.setVisibility(View.GONE);
        back= findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the cart back unchanged with RESULT_CANCELED, so the caller keeps its
                // selection.
                Intent intent=new Intent();
                intent.putExtra("selectedProducts",selectedProducts);
                intent.putExtra("selectedProductsModel",selectedProductsModel);
                setResult(RESULT_CANCELED,intent);
                finish();
            }
        });

        // Builds one ProductArrayModel per product and sums the line totals in the same pass, both
        // in the model map's key order.
        productUploadModel=new ProductUploadModel();
        productUploadModel.Products=new ProductArrayModel[selectedProductsModel.size()];
        totalprice=0;
        int count=0;
        for(String key:new ArrayList<>(selectedProductsModel.keySet())){
            productUploadModel.Products[count]=new ProductArrayModel(selectedProductsModel.get(key),selectedProducts.get(key));
            // Line total is (Price minus Discount percent of Price) times quantity: Price 200,
            // Discount 10, quantity 3 gives (200 - 20) * 3 = 540; a zero Discount skips the
            // percentage step.
            totalprice=totalprice+(selectedProductsModel.get(key).Price-(selectedProductsModel.get(key).Discount==0?0:((((double)selectedProductsModel.get(key).Discount)/100)*selectedProductsModel.get(key).Price)))*(selectedProducts.get(key));
            count++;
        }

        // Falls back to the JSON of an empty MemberModel, so parsing always returns an object even
        // when no user is stored.
        MemberModel member=Deem.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString(Constants.UserModel, Deem.getGsonObject().toJson(new MemberModel())),MemberModel.class);
        // The wallet reply comes back through onResponse under the name "GetWallet", and it
        // overwrites the labels and mode set here.
        new ConnectToServer(CheckoutActivity.this,"GetWallet",CheckoutActivity.this,"Getting wallet information ...").execute(""+member.Id);
        makepayment.setText("MAKE PAYMENT RS. "+df.format(totalprice));
        makepayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three delivery fields must be non-empty; otherwise only a toast is shown and
                // nothing is sent.
                if(contactperson.getText().toString().length()>0 && contactnumber.getText().toString().length()>0 && address.getText().toString().length()>0){
                    makepayment.setVisibility(View.GONE);
                    progresslayout.setVisibility(View.VISIBLE);
                    if(selectedMode==1){
                        // The wallet path restores the button at once, while the card path leaves
                        // the progress view up until a Razorpay callback restores it.
                        makepayment.setVisibility(View.VISIBLE);
                        progresslayout.setVisibility(View.GONE);
                        // Arguments in order: order JSON, undiscounted total, payment status,
                        // method, empty payment id, member id, contact name, number, address,
                        // delivery type, order status, and the wallet discount percent sent on its
                        // own.
                        new ConnectToServer(CheckoutActivity.this,"InsertOrders",CheckoutActivity.this,"Placing order. Please wait ...").execute(Deem.getGsonObject().toJson(productUploadModel),""+totalprice,"Paid","wallet","",""+Deem.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(CheckoutActivity.this).getString(Constants.UserModel, ""), MemberModel.class).Id,contactperson.getText().toString(),contactnumber.getText().toString(),address.getText().toString(),"Home Delivery","Pending",""+walletModel.WalletDiscount);
                    }else if(selectedMode==2){
                        // Razorpay takes the amount in paise, so rupees are scaled by 100 and
                        // rounded, because the double product can fall just below the whole number
                        // and a plain cast would cut it off.
                        startPayment((int)Math.round(totalprice*100),"");
                    }
                }else {
                    Toast.makeText(CheckoutActivity.this,"Please add delivery information to proceed",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Opens Razorpay Checkout with a fixed name, description and INR currency; the outcome comes
     * back through onPaymentSuccess or onPaymentError on this activity.
     */
    public void startPayment(int amount,String currenyModel) {
        final Checkout co = new Checkout();
        co.setImage(R.drawable.logo);
        try {
            JSONObject options = new JSONObject();
            options.put("name", "NamGramamNamDesam");
            options.put("description", "Thanks for shopping with us.");
            options.put("currency", "INR");
            options.put("amount", amount);//pass amount in currency subunits
            co.open(this, options);
        } catch(Exception e) {
            // Failures while building the options or opening Checkout are only logged.
            Log.e("RazorPay", "Error in starting Razorpay Checkout", e);
        }
    }

    @Override
    public void onBackPressed() {
        // Does the same as the back icon: returns the unchanged cart with RESULT_CANCELED.
        Intent intent=new Intent();
        intent.putExtra("selectedProducts",selectedProducts);
        intent.putExtra("selectedProductsModel",selectedProductsModel);
        setResult(RESULT_CANCELED,intent);
        finish();
    }

    @Override
    public void onResponse(Object response,String name) {
        // The name is the request tag given to ConnectToServer, and it selects which reply is
        // handled.
        switch (name){
            case "InsertOrders":
                if(response!=null){
                    // A true reply means the order was placed; false only shows a toast and leaves
                    // the cart and screen as they are, and a null reply is ignored.
                    if((Boolean)response){
                        Toast.makeText(CheckoutActivity.this,"Order placed successfully",Toast.LENGTH_LONG).show();
                        // Empty maps are returned with RESULT_OK, so the caller clears its cart.
                        selectedProducts=new HashMap<>();
                        selectedProductsModel=new HashMap<>();
                        Intent intent=new Intent();
                        intent.putExtra("selectedProducts",selectedProducts);
                        intent.putExtra("selectedProductsModel",selectedProductsModel);
                        setResult(RESULT_OK,intent);
                        finish();
                    }else {
                        Toast.makeText(CheckoutActivity.this,"Order cancelled",Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case "GetWallet":
                final DecimalFormat df = new DecimalFormat("#,###,##0.00");
                if(response!=null){
                    GetWalletResponseModel getWalletResponseModel=(GetWalletResponseModel)response;
                    if(getWalletResponseModel!=null){
                        if(getWalletResponseModel.data!=null){
                            // With several wallet records the last one wins; an empty array
                            // changes nothing, so the wallet stays hidden and card stays selected.
                            for (WalletModel walletModel:getWalletResponseModel.data){
                                this.walletModel=walletModel;
                                ((TextView)findViewById(R.id.walletBal)).setText("Rs."+df.format((totalprice/100*walletModel.WalletDiscount)));
                                // Wallet payment is offered only when the balance covers the full
                                // undiscounted total, and it is then preselected.
                                if(totalprice<=walletModel.WalletBalance){
                                    selectedMode=1;
                                    walletMode.setVisibility(View.VISIBLE);
                                    creditcardmode.setVisibility(View.VISIBLE);
                                    walletMode.setBackgroundResource(R.drawable.circlecheckbox_checked);
                                    creditcardmode.setBackgroundResource(R.drawable.circlecheckbox);
                                    walletText.setText("Pay with wallet and save");
                                    makepayment.setText("MAKE PAYMENT RS. "+df.format(totalprice-(totalprice/100*walletModel.WalletDiscount)));
                                }else {
                                    selectedMode=2;
                                    walletMode.setVisibility(View.GONE);
                                    creditcardmode.setVisibility(View.VISIBLE);
                                    walletMode.setBackgroundResource(R.drawable.circlecheckbox);
                                    creditcardmode.setBackgroundResource(R.drawable.circlecheckbox_checked);
                                    walletText.setText("Insuffcient balance");
                                    ((TextView)findViewById(R.id.walletBal)).setText("Rs."+walletModel.WalletBalance);
                                    makepayment.setText("MAKE PAYMENT RS. "+df.format(totalprice));
                                }
                            }
                        }else {
                            // A reply with no wallet data, a null model or no reply at all all
                            // fall back to card-only payment with a zero balance shown.
                            selectedMode=2;
                            walletText.setText("Insuffcient balance");
                            ((TextView)findViewById(R.id.walletBal)).setText("Rs.0.0");
                            walletMode.setVisibility(View.GONE);
                            creditcardmode.setVisibility(View.VISIBLE);
                            walletMode.setBackgroundResource(R.drawable.circlecheckbox);
                            creditcardmode.setBackgroundResource(R.drawable.circlecheckbox_checked);
                            makepayment.setText("MAKE PAYMENT RS. "+df.format(totalprice));
                        }
                    }else {
                        selectedMode=2;
                        walletText.setText("Insuffcient balance");
                        ((TextView)findViewById(R.id.walletBal)).setText("Rs.0.0");
                        walletMode.setVisibility(View.GONE);
                        creditcardmode.setVisibility(View.VISIBLE);
                        walletMode.setBackgroundResource(R.drawable.circlecheckbox);
                        creditcardmode.setBackgroundResource(R.drawable.circlecheckbox_checked);
                        makepayment.setText("MAKE PAYMENT RS. "+df.format(totalprice));
                    }
                }else {
                    selectedMode=2;
                    walletText.setText("Insuffcient balance");
                    ((TextView)findViewById(R.id.walletBal)).setText("Rs.0.0");
                    walletMode.setVisibility(View.GONE);
                    creditcardmode.setVisibility(View.VISIBLE);
                    walletMode.setBackgroundResource(R.drawable.circlecheckbox);
                    creditcardmode.setBackgroundResource(R.drawable.circlecheckbox_checked);
                    makepayment.setText("MAKE PAYMENT RS. "+df.format(totalprice));
                }
                break;
        }

    }

    @Override
    public void onFailedToConnectInternet(Exception e,String name) {
        // Only order failures are reported; a failed wallet fetch leaves the wallet hidden and
        // card selected, as set in onCreate.
        if(name.equals("InsertOrders")){
            Toast.makeText(CheckoutActivity.this,"Failed to place order. Please check your internet connection",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(Exception e,String name) {
        if(name.equals("InsertOrders")){
            Toast.makeText(CheckoutActivity.this,"Failed to place order",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Records the paid order with the Razorpay payment id, method "RazorPay" and a wallet discount
     * of "0".
     */
    @Override
    public void onPaymentSuccess(final String razorpayPaymentID) {
        makepayment.setVisibility(View.VISIBLE);
        progresslayout.setVisibility(View.GONE);
        new ConnectToServer(CheckoutActivity.this,"InsertOrders",CheckoutActivity.this,"Placing order. Please wait ...").execute(Deem.getGsonObject().toJson(productUploadModel),""+totalprice,"Paid","RazorPay",""+razorpayPaymentID,""+Deem.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString(Constants.UserModel, ""), MemberModel.class).Id,contactperson.getText().toString(),contactnumber.getText().toString(),address.getText().toString(),"Home Delivery","Pending","0");
    }

    /**
     * The order is still sent after a failed card payment, with the error text as payment status,
     * an empty payment id and order status "Cancelled".
     */
    @Override
    public void onPaymentError(int code, String response) {
        makepayment.setVisibility(View.VISIBLE);
        progresslayout.setVisibility(View.GONE);
        Toast.makeText(CheckoutActivity.this, response, Toast.LENGTH_LONG).show();
        new ConnectToServer(CheckoutActivity.this,"InsertOrders",CheckoutActivity.this,"Placing order. Please wait ...").execute(Deem.getGsonObject().toJson(productUploadModel),""+totalprice,""+response,"RazorPay","",""+Deem.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString(Constants.UserModel, ""), MemberModel.class).Id,contactperson.getText().toString(),contactnumber.getText().toString(),address.getText().toString(),"Home Delivery","Cancelled","0");
    }
}
