/*
 * Full-screen dialog showing the comments of one post and, for a logged-in user, a box to add a
 * comment. The constructor builds a reverse-layout list backed by a CommentsRecyclerAdapter that
 * reads getCommentResponseModel from this dialog. It then requests the post's messages with
 * "GetPostMessages". Sending posts "InsertPostMessages", and a true response clears the box and
 * fetches the messages again. Each fetch replaces the model and refreshes the adapter. Pressing
 * back notifies the DialogListener before the dialog closes.
 */
package com.zalnerex.namgramamnamdesam.CustomDialog;

import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalnerex.namgramamnamdesam.Adapters.CommentsRecyclerAdapter;
import com.zalnerex.namgramamnamdesam.Deem;
import com.zalnerex.namgramamnamdesam.Listeners.ConnectionListener;
import com.zalnerex.namgramamnamdesam.Listeners.DialogListener;
import com.zalnerex.namgramamnamdesam.Model.GetCommentResponseModel;
import com.zalnerex.namgramamnamdesam.Model.MemberModel;
import com.zalnerex.namgramamnamdesam.R;
import com.zalnerex.namgramamnamdesam.ServerConnection.ConnectToServer;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

public class CommentDialog extends Dialog implements ConnectionListener
{
    public final Context context;
    private final int postId;
    private final EditText message;
    private final RelativeLayout send;
    private final RecyclerView commentList;
    private final LinearLayoutManager mLayoutManager;
    private final CommentsRecyclerAdapter commentsRecyAdapter;
    /**
     * The latest messages response, which the adapter reads. Each successful fetch replaces it.
     */
    public GetCommentResponseModel getCommentResponseModel;
    private DialogListener dialogListener;
    /**
     * Member JSON from the default shared preferences. It is empty when no member is stored, and
     * that disables the message box.
     */
    private final String userModel;
    public CommentDialog(@NonNull Context context,int postId, DialogListener dialogListener)
    {
        super(context, R.style.FullScreenDialog);
        // Removing the title has to be requested before setContentView, which follows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        this.context=context;
        setContentView(R.layout.commentlayout);

        send= findViewById(R.id.send);
        message= findViewById(R.id.message);
        commentList= findViewById(R.id.commentList);
        this.postId=postId;
        this.dialogListener=dialogListener;

        userModel= PreferenceManager.getDefaultSharedPreferences(context).getString(Constants.UserModel,"");

        // only logged-in users can write comments
        if (userModel.length()==0)
        {
            message.setEnabled(false);
        }
        else
        {
            message.setEnabled(true);
        }

        mLayoutManager = new LinearLayoutManager(context);
        // A reverse layout stacks items from the bottom, so item 0 sits at the bottom of the list.
        mLayoutManager.setReverseLayout(true);
        commentList.setLayoutManager(mLayoutManager);

        commentsRecyAdapter=new CommentsRecyclerAdapter(this);
        commentList.setAdapter(commentsRecyAdapter);

        send.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Text that is blank or only whitespace is not sent.
                if (message.getText().toString().trim().length()>0)
                {
                    // The member Id is parsed from the stored JSON at click time. The arguments go
                    // in this order: post id, member Id, untrimmed text, and the same "2" the
                    // fetch passes.
                    new ConnectToServer(CommentDialog.this.context, "InsertPostMessages", CommentDialog.this,"Inserting comment. Please wait ...").execute(""+CommentDialog.this.postId,""+Deem.getGsonObject().fromJson(userModel,MemberModel.class).Id,message.getText().toString(), "2");
                }

            }
        });

        // The first fetch starts in the constructor, before the dialog is shown.
        new ConnectToServer(this.context, "GetPostMessages", CommentDialog.this, "Inserting comment. Please wait ...").execute("" + postId, "2");
    }

    @Override
    public void onResponse(Object object, String tag)
    {
        switch (tag)
        {
            case "GetPostMessages":
                if (object==null)
                    break;
                getCommentResponseModel=(GetCommentResponseModel)object;
                commentsRecyAdapter.notifyDataSetChanged();
                break;
            case "InsertPostMessages":
                if (object==null)
                    break;
                // A false result leaves the typed text in place.
                if ((boolean)object)
                {
                    Toast.makeText(context,"Inserted Successfully",Toast.LENGTH_LONG).show();
                    message.setText("");
                    // Fetches again so the new comment appears. Its result arrives through the
                    // "GetPostMessages" case.
                    new ConnectToServer(context, "GetPostMessages", CommentDialog.this, "Inserting comment. Please wait ...").execute("" + postId, "2");
                }
                break;
        }
    }

    /**
     * Connection failures and errors are ignored without telling the user.
     */
    @Override
    public void onFailedToConnectInternet(Exception e, String tag) {

    }

    @Override
    public void onError(Exception e, String tag) {

    }

    @Override
    public void onBackPressed() {
        // The listener is told only on back press, and before the dialog closes.
        dialogListener.onDismiss();
        super.onBackPressed();
    }
}
