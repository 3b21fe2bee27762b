/*
 * Gathers the app-wide constants: two key names, file URL prefixes built on a configurable base
 * host, two groups of small int codes, and a web service endpoint with its operation names. Every
 * value is static and fixed once the class is loaded, so other code reads them directly without
 * creating an instance.
 */
package com.zalnerex.namgramamnamdesam.Utils;

public class Constants {
    /**
     * Both key strings hold exactly their own field names.
     */
    public static String IsLoggedIn         ="IsLoggedIn";
    public static String UserModel	        ="UserModel";

    // The setting base.url (a system property) points the app at another host for its files.
    public static final String BASE_URL             = System.getProperty("base.url", "http://portal.example/");
    public static final String PRODUCT_PREFIX       = BASE_URL + "ProductImages/";
    public static final String IMAGE_PREFIX         = BASE_URL + "UploadedFiles/Ngnd/PostImage/";
    public static final String VIDEO_PREFIX         = BASE_URL + "UploadedFiles/Ngnd/PostVideo/";
    public static final String ACCOUNT_PREFIX      = BASE_URL + "UploadedFiles/Ngnd/AccountImages/";
    public static final String PLAYER_IMAGE_PREFIX  = BASE_URL + "UploadedFiles/Ngnd/Images/";
    public static final String EVENT_PREFIX         = BASE_URL + "UploadedFiles/Ngnd/EventImages/";


    /**
     * Distinct codes 1 to 9, written in hex; a new entry needs a value not yet used in this group.
     */
    public static final int AddPost                 = 0X01;
    public static final int AddPostCategoryDropdown = 0X02;
    public static final int FeedListShowCategory    = 0X03;
    public static final int MemberCategoryDropDown  = 0X04;
    public static final int AddMember               = 0X05;
    public static final int AssignMemberCategory    = 0X06;
    public static final int AddAccount              = 0X07;
    public static final int AddScheme               = 0X08;
    public static final int MemberList              = 0X09;

    /**
     * A separate group that reuses 1 to 5, so Screen_Post equals AddPost; compare a code only
     * against members of its own group.
     */
    public static final int Screen_Post             = 0X01;
    public static final int Screen_Members          = 0X02;
    public static final int Screen_Account          = 0X03;
    public static final int Screen_Event            = 0X04;
    public static final int Screen_Wallet           = 0X05;

    // The setting webservice.url (a system property) points the app at another service.
    public static final String WEBSERVICE_URL       = System.getProperty("webservice.url", "https://portal.example/Service_NGND.asmx");
    public static final String METHOD_PREFIX        = "http://tempuri.org/";

    /**
     * Values are the operation names themselves and differ from the field names in places, as
     * GET_FEED holds "GetPost" and MEMBERS_EVENTS holds "GetMembersByEvents", so search by value
     * when tracing a call.
     */
    public static final String USER_LOGIN              = "ValidateMember";
    public static final String CHANGE_PASSWORD         = "ChangePassword";
    public static final String FORGET_PASSWORD         = "ForgetPassword";
    public static final String UPLOAD_FILE             = "uploadfile";
    public static final String GET_CATEGORY            = "GetCategory";
    public static final String GET_FEED                = "GetPost";
    public static final String GET_REVIEWS             = "GetReviews";
    public static final String GET_POST_MESSAGES       = "GetPostMessages";
    public static final String INSERT_POST_MESSAGE     = "InsertPostMessages";
    public static final String DELETE_POST             = "DeletePost";
    public static final String APPROVE_POST            = "ApprovePost";
    public static final String MEMBERS_EVENTS          = "GetMembersByEvents";
    public static final String INSERT_REVIEWS          = "InsertReview";
    public static final String GET_PRODUCTREVIEWS      = "GetProductReviews";
    public static final String INSERT_PRODUCTREVIEWS   = "InsertProductReview";
    public static final String INSERT_PROFILE_DATA     = "InsertMemberProfile_New";
    public static final String ASSIGN_CATEGORY         = "Assigncategory";
    public static final String GET_MEMBERS             = "GetMembers";
    public static final String INSERT_ATTANDENCE       = "InsertAttandence";
    public static final String INSERT_ACCOUNTS_DATA    = "InsertAccountsDetail";
    public static final String GET_ACCOUNTS            = "GetAccounts";
    public static final String GET_EVENTS              = "GetEvents";
    public static final String INSERT_EVENTS_DATA      = "InsertEventDetail";
    public static final String CLOSE_SCHEME            = "CloseScheme";
    public static final String GET_EVENTS_IMAGES       = "GetEventImages";
    public static final String INSERT_SPONSERS         = "InsertSponsers";
    public static final String GET_WALLET              = "GetWallet";
    public static final String WALLET_TRANSACTION      = "GetWalletTransaction";
    public static final String GET_PRODUCTS            = "GetProducts";
    public static final String INSERT_ORDER            = "InsertOrders";
    public static final String GET_PRODUCT_CATEGORY    = "GetProductCategory";
    public static final String GET_ORDERS              = "GetOrders";
    public static final String ORDER_COMPLAINT         = "InsertOrderComplaint";

}
