/*
 * Dialog that lets the user pick a category from a spinner and assign it to the user id given at
 * construction. Constructing it sets the layout, looks up the views and starts a "GetCategory"
 * request. That response fills the spinner with trimmed category names, and selecting an item
 * records that category's Id. The add button sends "Assigncategory" with the selected Id and the
 * user id. A true response resets the spinner, shows a toast and closes the dialog. Both responses
 * come back through onResponse and are told apart by tag.
 */
package com.zalnerex.namgramamnamdesam.CustomDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnerex.namgramamnamdesam.Listeners.ConnectionListener;
import com.zalnerex.namgramamnamdesam.Model.CategoryModel;
import com.zalnerex.namgramamnamdesam.Model.GetCategoryResponseModel;
import com.zalnerex.namgramamnamdesam.R;
import com.zalnerex.namgramamnamdesam.ServerConnection.ConnectToServer;

import java.util.ArrayList;

public class AssignCategoryDialog extends Dialog implements ConnectionListener
{
    private Context context;
    private Spinner categorySpinner;
    private TextView addCategoryBtn;
    private GetCategoryResponseModel categoryResponse;
    private ArrayList<String> categories;
    private ArrayAdapter<String> categoryAdapter;
    /**
     * Holds the current spinner category's Id as text. Only the spinner's selection listener sets
     * it.
     */
    private String selectedCategoryId;
    private String userId;

    public AssignCategoryDialog(@NonNull Context context, String userId)
    {
        super(context);
        this.context = context;
        this.userId=userId;
        // The layout must be in place before initializeView looks up its views.
        setContentView(R.layout.assign_category_dialog);

        initializeView();
        loadViews();
    }

    private void loadViews()
    {
        // The category list is fetched on the thread pool executor, so it can run alongside other
        // AsyncTasks.
        new ConnectToServer(getContext(), "GetCategory", AssignCategoryDialog.this, "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        addCategoryBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // selectedCategoryId is null until the spinner reports a selection; until then
                // nothing is sent.
                if (selectedCategoryId != null)
                    new ConnectToServer(getContext(), "Assigncategory", AssignCategoryDialog.this, "Adding sub category. Please wait.").execute(selectedCategoryId, userId);
            }
        });
        // Names were added to the spinner in the same order as categoryResponse.data, so a spinner
        // position indexes that array directly.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                selectedCategoryId = "" + categoryResponse.data[position].Id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
    }

    private void initializeView()
    {
        categorySpinner = findViewById(R.id.categorySpinner);
        addCategoryBtn = findViewById(R.id.addCategoryBtn);
    }

    @Override
    public void onResponse(Object object, String tag)
    {
        switch (tag)
        {
            case "GetCategory":
                if (object==null)
                    break;
                // Kept so the selection listener can map a spinner position back to a category Id.
                categoryResponse = (GetCategoryResponseModel) object;
                // A null data array still installs an adapter, but an empty one, so the spinner
                // shows nothing.
                categories=new ArrayList<>();
                if (categoryResponse.data!=null)
                {
                    for (CategoryModel model :categoryResponse.data)
                    {
                        categories.add(model.CategoryName.trim());
                    }
                }

                categoryAdapter=new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item,categories);
                categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                categorySpinner.setAdapter(categoryAdapter);
                break;
            case "Assigncategory":
                if (object==null)
                    break;
                // The result is cast to boolean. A false result leaves the dialog open and shows
                // no message.
                if ((boolean)object)
                {
                    // Moves the spinner back to its first entry before the dialog closes.
                    categorySpinner.setSelection(0);
                    Toast.makeText(getContext(),"Assigned Successfully",Toast.LENGTH_LONG).show();
                    dismiss();
                }
                break;
        }
    }

    /**
     * Connection failures and errors are ignored, and the dialog stays as it is.
     */
    @Override
    public void onFailedToConnectInternet(Exception e, String tag) {

    }

    @Override
    public void onError(Exception e, String tag) {

    }
}
