/*
 * Runs one SOAP web-service call per task off the UI thread and hands the outcome to a
 * ConnectionListener on the UI thread. The operation name given to the constructor drives each
 * stage: getOutputSoapObject maps positional string arguments to named request properties,
 * setSerializeObject registers base64 marshalling for operations that upload bytes, callServer
 * posts the envelope and returns the response text, and parseResponseData turns that text into a
 * typed response model or a Boolean. doInBackground checks connectivity first and returns the
 * sentinel string "Internet" when offline. onPostExecute then chooses among
 * onFailedToConnectInternet, onResponse and onError. Image files named in the arguments are
 * JPEG-encoded before sending, and the post upload path also rotates them by EXIF orientation and
 * scales them to 500 pixels on the longer side.
 */
package com.zalnerex.namgramamnamdesam.ServerConnection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.zalnerex.namgramamnamdesam.Deem;
import com.zalnerex.namgramamnamdesam.Listeners.ConnectionListener;
import com.zalnerex.namgramamnamdesam.Model.GetAccountsResponseModel;
import com.zalnerex.namgramamnamdesam.Model.GetCategoryResponseModel;
import com.zalnerex.namgramamnamdesam.Model.GetCommentResponseModel;
import com.zalnerex.namgramamnamdesam.Model.GetEventImagesResponseModel;
import com.zalnerex.namgramamnamdesam.Model.GetEventsResponseModel;
import com.zalnerex.namgramamnamdesam.Model.GetFeedResponseModel;
import com.zalnerex.namgramamnamdesam.Model.GetMemberEventsResponseModel;
import com.zalnerex.namgramamnamdesam.Model.GetMemberResponseModel;
import com.zalnerex.namgramamnamdesam.Model.GetOrdersResponseModel;
import com.zalnerex.namgramamnamdesam.Model.GetProductCategoryResponseModel;
import com.zalnerex.namgramamnamdesam.Model.GetProductResponseModel;
import com.zalnerex.namgramamnamdesam.Model.GetReviewResponseModel;
import com.zalnerex.namgramamnamdesam.Model.GetWalletResponseModel;
import com.zalnerex.namgramamnamdesam.Model.GetWalletTransResponseModel;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parameters are positional strings whose meaning depends on methodName, as laid out in
 * getOutputSoapObject. The result is a response model, a Boolean, the string "Internet" or null.
 * As with any AsyncTask, an instance can be executed only once, so each call needs a new object.
 */
public class ConnectToServer extends AsyncTask<String, Object, Object> {

    /**
     * Receives the outcome from onPostExecute, so listener code runs on the UI thread. The method
     * name is passed back with each callback so one listener can serve several operations.
     */
    private ConnectionListener connectionListener;
    /**
     * Selects the SOAP operation and therefore the request layout, the marshalling registration
     * and the parsing branch. A name missing from parseResponseData yields a null result after a
     * successful call, and thus onError.
     */
    private String methodName;
    private String progressText;
    /**
     * Used only by hasConnection to reach the connectivity service.
     */
    private Context context;

    /**
     * Stores the arguments only; nothing runs until execute is called, and execute's string
     * arguments become the params of doInBackground.
     */
    public ConnectToServer(Context context, String methodName, ConnectionListener connectionListener, String progressText) {
        this.context = context;
        this.methodName = methodName;
        this.connectionListener = connectionListener;
        this.progressText = progressText;
    }
    /**
     * Returns a new bitmap turned clockwise by angle degrees, with filtering. For 90 or 270
     * degrees the width and height swap, so a 4000x3000 source becomes 3000x4000.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Runs on the worker thread. Any exception from building, sending or parsing the request is
     * caught here and turned into a null result, which onPostExecute reports through onError. This
     * includes an out-of-range argument index or an unchecked error from a model conversion.
     */
    @Override
    protected Object doInBackground(String... params) {
        Object response = null;
        try {
            // Connectivity is checked before any request is built, so an offline device never
            // decodes images or reads files. The string "Internet" is the sentinel onPostExecute
            // looks for.
            if (hasConnection())
                response = parseResponseData(callServer(params), params);
            else
                response = "Internet";
        } catch (Exception e) {
            response = null;
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // progress text is required; a null value fails here
        progressText.length();
    }

    /**
     * Runs on the UI thread. A Boolean or model result cannot be cast to String, so the
     * ClassCastException lands in the inner catch, which still delivers the result through
     * onResponse. Only a String result reaches the equalsIgnoreCase test, so a response model is
     * never mistaken for the offline sentinel.
     */
    @Override
    protected void onPostExecute(Object result) {
        try {
            if (result != null){
                try{
                    if (((String) result).equalsIgnoreCase("Internet")) {
                        connectionListener.onFailedToConnectInternet(new Exception(),methodName);
                    } else {
                        connectionListener.onResponse(result, methodName);
                    }
                }catch (Exception e){
                    connectionListener.onResponse(result, methodName);
                }
            }
            else
                connectionListener.onError(new Exception(),methodName);
        } catch (Exception e){
            // An exception thrown by a listener callback is caught and printed here, so it does
            // not propagate out of onPostExecute.
            e.printStackTrace();
        }
    }

    /**
     * Maps the raw response text to the result type expected for methodName. Model branches start
     * from an empty instance, so a null body or text that is not a JSON object still yields a
     * non-null result. Status-only operations return a Boolean directly instead.
     */
    private Object parseResponseData(String responseText, String[] params) {
        Object responseObject = null;
        switch (methodName) {
            // Four operations share the member model, so callers of any of them cast the result to
            // GetMemberResponseModel.
            case "InsertMemberProfile_New":
            case "GetMembers":
            case "ValidateMember":
            case "ChangePassword":
                responseObject = new GetMemberResponseModel();
                if (responseText != null) {
                    try {
                        // The text is parsed into a JSONObject and re-serialised before the
                        // fromJson call, so only text forming a JSON object reaches the model
                        // conversion. A top-level array or malformed text throws JSONException and
                        // keeps the empty model. An unchecked exception from fromJson is not
                        // caught by this handler and reaches doInBackground.
                        JSONObject jsonObject = new JSONObject(responseText);
                        responseObject = Deem.getGsonObject().fromJson(jsonObject.toString(), GetMemberResponseModel.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "GetPost":
                responseObject = new GetFeedResponseModel();
                if (responseText != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseText);
                        responseObject = Deem.getGsonObject().fromJson(jsonObject.toString(), GetFeedResponseModel.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "GetMembersByEvents":
                responseObject = new GetMemberEventsResponseModel();
                if (responseText != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseText);
                        responseObject = Deem.getGsonObject().fromJson(jsonObject.toString(), GetMemberEventsResponseModel.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "uploadfile":
            case "InsertPostMessages":
            case "InsertAttandence":
            case "DeletePost":
            case "Assigncategory":
            case "InsertOrderComplaint":
                // Success is judged by a case-sensitive substring match. A body of "Insert
                // Success" gives true, while "success" or a null body gives false. The Boolean is
                // returned directly, skipping the final return.
                return responseText != null && responseText.contains("Success");

            case "InsertAccountsDetail":
            case "InsertEventDetail":
            case "InsertOrders":
            case "ApprovePost":
            case "ForgetPassword":
            case "CloseScheme":
                // Same substring rule as the group above, applied to a second set of operations;
                // these callers also receive a Boolean, not a model.
                return responseText != null && responseText.contains("Success");

            case "GetAccounts":
                responseObject = new GetAccountsResponseModel();
                if (responseText != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseText);
                        responseObject = Deem.getGsonObject().fromJson(jsonObject.toString(), GetAccountsResponseModel.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "GetEvents":
            // InsertSponsers is answered with the events model rather than a status flag, so its
            // caller receives a GetEventsResponseModel.
            case "InsertSponsers":
                responseObject = new GetEventsResponseModel();
                if (responseText != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseText);
                        responseObject = Deem.getGsonObject().fromJson(jsonObject.toString(), GetEventsResponseModel.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "GetPostMessages":
                responseObject = new GetCommentResponseModel();
                if (responseText != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseText);
                        responseObject = Deem.getGsonObject().fromJson(jsonObject.toString(), GetCommentResponseModel.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "GetEventImages":
                responseObject = new GetEventImagesResponseModel();
                if (responseText != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseText);
                        responseObject = Deem.getGsonObject().fromJson(jsonObject.toString(), GetEventImagesResponseModel.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "GetCategory":
                responseObject = new GetCategoryResponseModel();
                if (responseText != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseText);
                        responseObject = Deem.getGsonObject().fromJson(jsonObject.toString(), GetCategoryResponseModel.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // The two review inserts and the two review reads all decode into the same review
            // model, so callers of the inserts also receive a GetReviewResponseModel.
            case "InsertReview":
            case "InsertProductReview":
            case "GetReviews":
            case "GetProductReviews":
                responseObject = new GetReviewResponseModel();
                if (responseText != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseText);
                        responseObject = Deem.getGsonObject().fromJson(jsonObject.toString(), GetReviewResponseModel.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "GetProducts":
                responseObject = new GetProductResponseModel();
                if (responseText != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseText);
                        responseObject = Deem.getGsonObject().fromJson(jsonObject.toString(), GetProductResponseModel.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "GetProductCategory":
                responseObject = new GetProductCategoryResponseModel();
                if (responseText != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseText);
                        responseObject = Deem.getGsonObject().fromJson(jsonObject.toString(), GetProductCategoryResponseModel.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "GetOrders":
                responseObject = new GetOrdersResponseModel();
                if (responseText != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseText);
                        responseObject = Deem.getGsonObject().fromJson(jsonObject.toString(), GetOrdersResponseModel.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "GetWallet":
                responseObject = new GetWalletResponseModel();
                if (responseText != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseText);
                        responseObject = Deem.getGsonObject().fromJson(jsonObject.toString(), GetWalletResponseModel.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "GetWalletTransaction":
                responseObject = new GetWalletTransResponseModel();
                if (responseText != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseText);
                        responseObject = Deem.getGsonObject().fromJson(jsonObject.toString(), GetWalletTransResponseModel.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        // Reached by the model branches and by any method name with no case here; for such a name
        // responseObject is still null.
        return responseObject;
    }

    /**
     * Builds a SOAP 1.1 envelope, fills it and posts it to the configured service URL. The
     * SOAPAction is formed from the configured prefix and the operation name. The request object
     * must be set and the base64 marshal registered before call, because the envelope is
     * serialised during call.
     */
    private String callServer(String[] parameters) throws IOException, XmlPullParserException {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet switches ksoap2 to the encoding style used by .NET services.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(getOutputSoapObject(parameters));
        setSerializeObject(envelope);
        HttpTransportSE htse = new HttpTransportSE(Constants.WEBSERVICE_URL);
        htse.call(Constants.METHOD_PREFIX + methodName, envelope);
        // getResponse returns the body's result object. Its string form, such as a JSON text or a
        // status message, is what parseResponseData receives.
        return envelope.getResponse().toString();
    }

    /**
     * Registers base64 marshalling for exactly the four operations whose requests carry a byte
     * array under "uploaded"; ksoap2 needs a registered marshal to serialise a byte[] property.
     * Adding an upload to another operation needs a matching case here.
     */
    private void setSerializeObject(SoapSerializationEnvelope envelope) {
        switch (methodName){
            case "InsertMemberProfile_New":
            case "InsertAccountsDetail":
            case "InsertEventDetail":
            case "uploadfile":
                new MarshalBase64().register(envelope);
                break;
        }
    }

    /**
     * Builds the request object in a fixed namespace, with methodName as the element name, and
     * copies positional arguments into named properties. Index positions are a contract with
     * callers. Cases that index params without a length check throw ArrayIndexOutOfBoundsException
     * when given too few values, and doInBackground turns that into onError.
     */
    private Object getOutputSoapObject(String[] params) {
        SoapObject soap = new SoapObject("http://tempuri.org/", methodName);
        byte[] image= null;
        switch (methodName) {
            case "InsertMemberProfile_New":
                // Index 24 holds the photo path; a blank or whitespace-only path sends an empty
                // byte array. Indices 0 to 23, 25 and 26 map one to one onto profile fields, so
                // the caller must pass 27 values.
                if(params[24].trim().length()>0) {
                    Bitmap bm = BitmapFactory.decodeFile(params[24]);
                    // The photo is re-encoded as JPEG at quality 100 without scaling, unlike the
                    // post upload path.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); //bm is the bitmap object
                     image = baos.toByteArray();
                }
                else
                    image=new byte[0];
                soap.addProperty("uploaded",image);
                soap.addProperty("Name", params[0]);
                soap.addProperty("Gender", params[1]);
                soap.addProperty("Dob", params[2]);
                soap.addProperty("Mobile", params[3]);
                soap.addProperty("Email", params[4]);
                soap.addProperty("RoleId", params[5]);
                soap.addProperty("JoiningDate", params[6]);
                soap.addProperty("AddressLine1", params[7]);
                soap.addProperty("AddressLine2", params[8]);
                soap.addProperty("AddressLine3", params[9]);
                soap.addProperty("city", params[10]);
                soap.addProperty("state", params[11]);
                soap.addProperty("country", params[12]);
                soap.addProperty("LastUpdatedBy", params[13]);
                soap.addProperty("Status", params[14]);
                soap.addProperty("FatherName", params[15]);
                soap.addProperty("EducationalQualification", params[16]);
                soap.addProperty("Occupation", params[17]);
                soap.addProperty("Native", params[18]);
                soap.addProperty("WhatsAppNumber", params[19]);
                soap.addProperty("VoterId", params[20]);
                soap.addProperty("AadharId", params[21]);
                soap.addProperty("ReferedBy", params[22]);
                soap.addProperty("LegislativeConstitution", params[23]);
                soap.addProperty("District", params[25]);
                soap.addProperty("Pincode", params[26]);
                return soap;
            case "ValidateMember":
                soap.addProperty("Mobile", params[0]);
                soap.addProperty("Password", params[1]);
                return soap;
            case "GetPost":
                // Only the first page of ten posts is requested. UserId and CategoryId default to
                // "0" when the arguments are absent, so GetPost may be run with no parameters.
                soap.addProperty("PageSize", "10");
                soap.addProperty("PageIndex", "1");
                soap.addProperty("UserId", params.length>0?params[0]:"0");
                soap.addProperty("CategoryId", params.length>1?params[1]:"0");
                return soap;
            case "GetMembers":
                // GetMembers sends no properties; the break leads to the final return of the empty
                // request.
                break;
            case "GetMembersByEvents":
                soap.addProperty("EventId", params[0]);
                return soap;
            case "uploadfile":
                // Index 3 picks the upload type. "video" and "audio" send the file's raw bytes,
                // "image" is re-encoded, and any other value sends an empty array. For video and
                // audio, a missing file or a read failure leaves image null.
                if(params[3].equals("video")){
                    try{
                        File f=new File(params[0]);
                        if(f.exists())
                            image=convertFileToByteArray(f);
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }
                else if(params[3].equals("audio")){
                    try{
                        File f=new File(params[0]);
                        if(f.exists())
                            image=convertFileToByteArray(f);
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }
                else if(params[3].equals("image")){
                    // The EXIF orientation tag says how the stored pixels must be turned to appear
                    // upright, so rotating here sends an upright picture. For example,
                    // ORIENTATION_ROTATE_90 turns a 4000x3000 stored image into 3000x4000.
                    Bitmap bm0 = BitmapFactory.decodeFile(params[0]);
                    Bitmap bm = null;
                    try {
                        ExifInterface ei = new ExifInterface(params[0]);
                        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                        switch(orientation) {

                            case ExifInterface.ORIENTATION_ROTATE_90:
                                bm = rotateImage(bm0, 90);
                                break;

                            case ExifInterface.ORIENTATION_ROTATE_180:
                                bm = rotateImage(bm0, 180);
                                break;

                            case ExifInterface.ORIENTATION_ROTATE_270:
                                bm = rotateImage(bm0, 270);
                                break;

                            case ExifInterface.ORIENTATION_NORMAL:
                            // Normal, undefined and the mirrored orientations all keep the decoded
                            // bitmap as it is.
                            default:
                                bm = bm0;

                        }
                    }catch (Exception ex){

                    }
                    // If reading EXIF threw, bm was never assigned, so the unrotated bitmap is
                    // used.
                    if(bm==null)
                        bm=bm0;
                    // Scales the bitmap so its longer side is 500 pixels before JPEG encoding; the
                    // arithmetic is traced at getResizedBitmap.
                    bm=getResizedBitmap(bm,500);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); //bm is the bitmap object
                     image = baos.toByteArray();}
                else
                     image=new byte[0];
                soap.addProperty("uploaded",image);
                soap.addProperty("title", "");
                try {
                    // The text is encoded with the platform default charset, decoded as UTF-8, and
                    // then has its single quotes doubled, so "it's" is sent as "it''s". If the
                    // charset lookup throws, the description property is left out of the request.
                    soap.addProperty("description", new String(params[1].getBytes(),"UTF-8").replace("'","''"));
                } catch (UnsupportedEncodingException e) {
                }
                soap.addProperty("UserId", params[2]);
                soap.addProperty("Type", params[3]);
                // The local file path is sent alongside the bytes as filepath, and the type string
                // from index 3 goes with it.
                soap.addProperty("filepath", params[0]);
                soap.addProperty("CategoryId", params[4]);
                return soap;
            case "InsertPostMessages":
                soap.addProperty("FromUserId", params[1]);
                soap.addProperty("PostId", params[0]);
                soap.addProperty("Messages", params[2]);
                soap.addProperty("RequestType", params[3]);
                return soap;
            case "GetPostMessages":
                soap.addProperty("PageSize", "0");
                soap.addProperty("PageIndex", "0");
                soap.addProperty("UserId", params[0]);
                soap.addProperty("RequestType", params[1]);
                return soap;
            case "InsertAttandence":
                soap.addProperty("EventId", params[1]);
                soap.addProperty("MemberId", params[0]);
                soap.addProperty("Status", params[2]);
                return soap;
            case "DeletePost":
                soap.addProperty("PostId", params[0]);
                return soap;
            case "Assigncategory":
                soap.addProperty("UserId", params[1]);
                soap.addProperty("CategoryId", params[0]);
                return soap;
            case "InsertOrderComplaint":
                soap.addProperty("OrderId", params[0]);
                soap.addProperty("Comment", params[1]);
                soap.addProperty("UserId", params[2]);
                return soap;
            case "GetAccounts":
                soap.addProperty("EventId", params[0]);
                // The type filter defaults to an empty string when only EventId is given.
                soap.addProperty("type", params.length>1?params[1]:"");
                return soap;
            case "InsertAccountsDetail":
                // Index 5 is an optional image path, and an empty string sends an empty byte
                // array. Index 6, the event, is optional and defaults to an empty string.
                if(params[5].length()>0) {
                    Bitmap bm = BitmapFactory.decodeFile(params[5]);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); //bm is the bitmap object
                     image = baos.toByteArray();
                }
               else
                    image=new byte[0];
                soap.addProperty("uploaded", image);
                soap.addProperty("Title", params[0]);
                soap.addProperty("Description", params[1]);
                soap.addProperty("Type", params[2]);
                soap.addProperty("Amount", params[3]);
                soap.addProperty("memberId", params[4]);//user reg_id
                soap.addProperty("EventId", params.length>6?params[6]:"");
                return soap;
            case "GetEvents":
                return soap;
            case "InsertSponsers":
                soap.addProperty("Title", params[1]);
                soap.addProperty("Description", params[2]);
                soap.addProperty("Type", params[3]);
                soap.addProperty("Amount", params[4]);
                soap.addProperty("memberId", params[5]);//user reg_id
                soap.addProperty("EventId", params[0]);
                // Here the image is sent as a plain string property, so InsertSponsers has no case
                // in setSerializeObject. purchasedShares and paymentId default to "0" when indices
                // 7 and 8 are absent.
                soap.addProperty("image", params[6]);
                soap.addProperty("purchasedShares", params.length>7?params[7]:"0");
                soap.addProperty("paymentId", params.length>8?params[8]:"0");
                return soap;
            case "GetEventImages":
                soap.addProperty("EventId", params[0]);
                return soap;
            case "InsertEventDetail":
                // Index 4 is the optional image path, which is why the properties below skip from
                // index 3 to index 5. Indices 0 to 8 must all be present.
                if(params[4].length()>0) {
                    Bitmap bm = BitmapFactory.decodeFile(params[4]);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); //bm is the bitmap object
                     image = baos.toByteArray();
                }
                else
                    image=new byte[0];
                soap.addProperty("uploaded",image);
                soap.addProperty("Title", params[0]);
                soap.addProperty("Description", params[1]);
                soap.addProperty("EventEndDateTime", params[2]);//endDate
                soap.addProperty("memberId", params[3]);//userId

                soap.addProperty("EstimatedAmount", params[5]);//amount
                soap.addProperty("NoOfShares", params[6]);//shares
                soap.addProperty("RatePerShare", params[7]);
                soap.addProperty("WalletDiscount", params[8]);//max_discount
                return soap;
            case "ChangePassword":
                soap.addProperty("UserId",params[0]);
                soap.addProperty("OldPassword", params[1]);
                soap.addProperty("NewPassword", params[2]);
                return soap;
            case "GetCategory":
                return soap;
            case "InsertReview":
                soap.addProperty("EventId", params[0]);
                soap.addProperty("Comment", params[1]);
                // Star ratings arrive as float text. Removing ".0" turns "4.0" into "4", while
                // "3.5" passes unchanged.
                soap.addProperty("NoofStars", params[2].replace(".0",""));
                soap.addProperty("UserId", params[3]);//member_id
                return soap;
            case "GetReviews":
                soap.addProperty("EventId", params[0]);
                return soap;
            case "InsertProductReview":
                soap.addProperty("ProductId", params[0]);
                soap.addProperty("Comment", params[1]);
                // Same rating normalisation as InsertReview.
                soap.addProperty("NoofStars", params[2].replace(".0",""));
                soap.addProperty("UserId", params[3]);//member_id
                return soap;
            case "GetProductReviews":
                soap.addProperty("ProductId", params[0]);
                return soap;
            case "GetProducts":
                soap.addProperty("CatId", params[0]);
                soap.addProperty("UserId", params[1]);//member_id
                soap.addProperty("txtsearch", params[2]);
                return soap;
            case "GetProductCategory":
                soap.addProperty("CatId", params[0]);
                soap.addProperty("txtsearch", params[1]);
                return soap;
            case "InsertOrders":
                // The order's products travel as one JSON array string in index 0. Indices 1 to 11
                // must all be supplied.
                soap.addProperty("productsjsonarray", params[0]);
                soap.addProperty("totalprice", params[1]);
                soap.addProperty("paystatus", params[2]);
                soap.addProperty("paytype", params[3]);
                soap.addProperty("transId", params[4]);
                soap.addProperty("userId", params[5]);
                soap.addProperty("contactPerson", params[6]);
                soap.addProperty("contactNumber", params[7]);
                soap.addProperty("deliAddress", params[8]);
                soap.addProperty("deliType", params[9]);
                soap.addProperty("deliStatus", params[10]);
                soap.addProperty("walletDiscount", params[11]);
                return soap;
            case "GetOrders":
                soap.addProperty("UserId", params[0]);
                return soap;
            case "GetWallet":
                soap.addProperty("UserId", params[0]);
                return soap;
            case "GetWalletTransaction":
                soap.addProperty("UserId", params[0]);
                return soap;
            case "ApprovePost":
                soap.addProperty("PostId", params[0]);
                return soap;
            case "ForgetPassword":
                soap.addProperty("MobileNumber", params[0]);
                return soap;
            case "CloseScheme":
                soap.addProperty("EventId", params[0]);
                return soap;
        }
        // Reached by GetMembers and by any method name without a case, which therefore sends a
        // request with no properties.
        return soap;
    }

    /**
     * Reads the whole file into memory in 8 KB chunks, and try-with-resources closes the stream on
     * every path. An IOException returns null, so callers get either the full contents or null,
     * never a partial array.
     */
    private byte[] convertFileToByteArray(File f)
    {
        byte[] byteArray = null;
        try (InputStream inputStream = new FileInputStream(f))
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024*8];
            int bytesRead =0;

            while ((bytesRead = inputStream.read(b)) != -1)
            {
                bos.write(b, 0, bytesRead);
            }

            byteArray = bos.toByteArray();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        return byteArray;
    }

    /**
     * Checks only that the device reports an active, connected network. It does not contact the
     * server, so a connected device can still fail in callServer and end in onError.
     */
    public boolean hasConnection() {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }
        return false;
    }
    /**
     * Scales the image so its longer side equals maxSize while keeping the aspect ratio, and
     * enlarges smaller images too. For 4000x3000 the ratio is 1.333, giving 500x375; for 3000x4000
     * the ratio is 0.75, giving 375x500. A square image takes the else branch and becomes 500x500.
     * The int casts truncate, so a ratio of 1.5 gives a height of 333 rather than 333.33.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float)width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }
}
