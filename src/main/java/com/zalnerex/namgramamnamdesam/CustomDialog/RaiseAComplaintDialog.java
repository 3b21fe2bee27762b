/*
 * Collects complaint text for one order and sends it to the server along with the user's id,
 * closing the dialog once the server confirms. The send button refuses empty text. The reply
 * returns to onResponse by tag, where a true result clears the box and dismisses the dialog.
 */
package com.zalnerex.namgramamnamdesam.CustomDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnerex.namgramamnamdesam.Listeners.ConnectionListener;
import com.zalnerex.namgramamnamdesam.R;
import com.zalnerex.namgramamnamdesam.ServerConnection.ConnectToServer;

public class RaiseAComplaintDialog extends Dialog implements ConnectionListener {


    private Context context;
    private EditText complaintbox;
    private TextView sendbtn;
    /**
     * Sent as the last request argument, after the order id and the complaint text.
     */
    private String userId;
    private String OrderId;

    public RaiseAComplaintDialog(@NonNull Context context, String userId, String OrderId) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.OrderId = OrderId;

        setContentView(R.layout.raise_complaint_dialog);
        initializeView();
        loadViews();
    }

    private void loadViews() {
        sendbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only text is refused with a toast; otherwise the raw, untrimmed text
                // is sent.
                if (complaintbox.getText().toString().trim().length() > 0) {
                    // Runs on the AsyncTask thread pool, so this request does not wait behind
                    // other queued tasks. Arguments are order id, complaint text and user id, with
                    // an empty progress message.
                    new ConnectToServer(getContext(), "InsertOrderComplaint", RaiseAComplaintDialog.this, "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, OrderId, complaintbox.getText().toString(), userId);
                } else {
                    Toast.makeText(context, "Please write your suggestion or queries to send", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void initializeView() {
        complaintbox = findViewById(R.id.complaintbox);
        sendbtn = findViewById(R.id.sendbtn);
    }


    @Override
    public void onResponse(Object object, String tag) {
        switch (tag) {
            case "InsertOrderComplaint":
                if (object != null) {
                    // The reply is cast to a Boolean. On false the text stays in the box so the
                    // user can try again.
                    if ((boolean) object) {
                        complaintbox.setText("");
                        Toast.makeText(getContext(), "Sent successfully. Your complaint will be reviewed within 24 hours.", Toast.LENGTH_LONG).show();
                        dismiss();
                    } else {
                        Toast.makeText(getContext(), "Failed to send. Please try again later.", Toast.LENGTH_LONG).show();
                    }
                }
                break;

        }
    }

    @Override
    public void onError(Exception e, String tag) {

    }

    @Override
    public void onFailedToConnectInternet(Exception e, String tag) {

    }


}
