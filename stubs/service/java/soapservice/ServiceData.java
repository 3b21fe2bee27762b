// Stand-in of the app's SOAP service (Service_NGND.asmx), written from the app's calls: this part
// holds the data in memory and does the work of each method that ConnectToServer sends.
package soapservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class ServiceData {

    // ---- records; field names are the JSON names the app's Model classes read ----
    static class Member {
        int Id;
        String Name = "", ProfileImage = "", Gender = "", Dob = "", Mobile = "", Email = "", RoleId = "", JoiningDate = "",
                AddressLine1 = "", AddressLine2 = "", AddressLine3 = "", City = "", State = "", Country = "", LastUpdatedOn = "",
                LastUpdatedBy = "", Status = "", FatherName = "", EducationalQualification = "", Occupation = "", Native = "",
                WhatsAppNumber = "", VoterId = "", AadharId = "", ReferredBy = "", LegislativeConstitution = "", Role = "",
                Password = "", isAttended = "", Screens = "", CategoryName = "", Schemes = "", District = "", Pincode = "";
    }
    static class Category { int Id; String CategoryName = "", Priority = "", ColorCode = "", LastUpdatedOn = "", LastUpdatedBy = ""; }
    static class ProductCategory { int Id; String Name = "", CategoryCode = "", Description = "", LastUpdatedOn = "", LastUpdatedBy = ""; }
    static class Variant { int Id; String VariantName = ""; double Price; int Quantity, Discount; }
    static class Product {
        int Id, CategoryId, SubCategoryId, CompanyId;
        String Name = "", ProductCode = "", Description = "", ImageName = "", SubCategoryName = "", CompanyName = "";
        List<Variant> Variants = new ArrayList<>();
    }
    static class ProductRow {
        int Id; String Name, ProductCode, Description, ImageName, CategoryName, SubCategoryName, CompanyName, VariantName;
        double Price; int Quantity, Discount, CategoryId, SubCategoryId, CompanyId, VariantId, isItemPurchased;
    }
    static class Post { int Id, author, categoryId; String Description = "", LastUpdatedOn = "", Type = "", Url = "", Status = ""; }
    static class Feed {
        int Id, LastUpdatedBy, NoOfLikes, NoOfComments, isLiked, NoOfShares;
        String Description, LastUpdatedOn, CategoryName, Type, ImageName, Url, Status, Title, ColorCode;
    }
    static class Message {
        int id, PostId; String FromUserId = "", Messages = ""; int LastUpdatedBy;
        String LastUpdatedOn = "", Name = "", ProfileImage = ""; transient String type;
    }
    static class Event {
        int Id;
        String Title = "", Description = "", EstimatedAmount = "", EventDateTime = "", EventEndDateTime = "", Status = "0", Image = "",
                LastUpdatedOn = "", LastUpdatedBy = "", Name = "", Mobile = "", MemberIds = "", PurchasedShares = "0",
                NoOfShares = "", RatePerShare = "", ImageName = "";
        transient int walletDiscount;
    }
    static class EventImage { int Id; String EventId = "", ImageName = ""; }
    static class EventMember { int Id; String Name = "", ProfileImage = "", PurchasedShares = ""; }
    static class Sponsorship { int eventId, memberId, shares; double amount; String paymentId, when; }
    static class Account {
        int Id; String EventId = "", Title = "", Description = "", Type = "", Amount = "", Image = "", LastUpdatedOn = "",
                LastUpdatedBy = "", Name = "", Mobile = "", PurchasedShares = "";
    }
    static class Review { String Name = "", ProfileImage = "", Comment = "", Stars = "", LastUpdatedOn = ""; }
    static class OrderLine {
        int Id; String TransactionId = "", ProductName = "", VariantName = "", PaymentType = "", DeliveryAddress = "",
                DeliveryStatus = "", LastUpdatedOn = "";
        double Price, TotalPrice; int Quantity, Discount, ProductId, VariantId;
        transient int userId;
    }
    static class Complaint { int orderId, userId; String comment, when; }
    static class WalletTx {
        int Id, WalletDiscount; String Title = "", ImageName = "", Variant = "", Type = "", PurchasedShares = "", LastUpdatedOn = "";
        Double Amount = 0.0; transient int userId;
    }
    static class Wallet { double WalletBalance; int WalletDiscount; String LastUpdatedOn = ""; }
    static class Resp { String status, errormessage; Object data; String SchemeId; }
    static class OrderItem { int ProductId, VariantId, Quantity; }
    static class OrderUpload { List<OrderItem> Products; }
    /** The data file: what no call creates. */
    static class Seed {
        List<Member> members = new ArrayList<>(); List<Category> postCategories = new ArrayList<>();
        List<ProductCategory> productCategories = new ArrayList<>(); List<Product> products = new ArrayList<>();
    }
    /** A refused call: its message goes into the answer. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        Fail(String m) { super(m); }
    }

    static final Set<String> BOOLEAN_METHODS = new HashSet<>(Arrays.asList("uploadfile", "InsertPostMessages",
            "InsertAttandence", "DeletePost", "Assigncategory", "InsertOrderComplaint", "InsertAccountsDetail",
            "InsertEventDetail", "InsertOrders", "ApprovePost", "ForgetPassword", "CloseScheme"));
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter ISO_MS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
    private static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Seed seed;
    private final List<Post> posts = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<Event> events = new ArrayList<>();
    private final List<EventImage> eventImages = new ArrayList<>();
    private final List<Sponsorship> sponsorships = new ArrayList<>();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<Integer, List<Review>> eventReviews = new HashMap<>(), productReviews = new HashMap<>();
    private final List<OrderLine> orderLines = new ArrayList<>();
    private final List<Complaint> complaints = new ArrayList<>();
    private final List<WalletTx> walletTxs = new ArrayList<>();
    private final Map<String, String> attendance = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Integer> ids = new HashMap<>();
    private long lastStamp;

    ServiceData(String seedJson) {
        seed = gson.fromJson(seedJson, Seed.class);
        int max = 0;
        for (Member m : seed.members) max = Math.max(max, m.Id);
        ids.put("member", max);
    }

    /** Answers one call: the text of its MethodResult, or null when there is no such method. */
    synchronized String call(String method, Map<String, String> raw) {
        Map<String, String> p = new HashMap<String, String>(raw) {
            @Override
            public String get(Object key) { // a parameter that was not sent reads as ""
                String v = super.get(key);
                return v == null ? "" : v;
            }
        };
        try {
            return dispatch(method, p);
        } catch (Fail f) {
            return BOOLEAN_METHODS.contains(method) ? "Failure: " + f.getMessage() : json("Failure", f.getMessage(), new Object[0]);
        }
    }

    /** An uploaded file by its file name, or null. */
    synchronized byte[] file(String name) { return files.get(name); }

    private String dispatch(String method, Map<String, String> p) {
        switch (method) {
            // ---- members ----
            case "ValidateMember": {
                Member m = byMobile(p.get("Mobile"));
                if (m == null || !m.Password.equals(p.get("Password")))
                    return json("Failure", "Invalid mobile number or password", new Object[0]);
                return ok(Collections.singletonList(self(m)));
            }
            case "InsertMemberProfile_New": return saveMember(p);
            case "ForgetPassword":
                if (byMobile(p.get("MobileNumber")) == null) throw new Fail("Unknown mobile number");
                return "Success";
            case "ChangePassword": {
                Member m = member(p.get("UserId"));
                if (!m.Password.equals(p.get("OldPassword"))) throw new Fail("Old password does not match");
                m.Password = required(p.get("NewPassword"), "NewPassword");
                return ok(Collections.singletonList(self(m)));
            }
            case "GetMembers": {
                List<Member> list = new ArrayList<>();
                for (Member m : seed.members) {
                    Member c = self(m);
                    c.Password = "";
                    list.add(c);
                }
                return ok(list);
            }
            case "Assigncategory": {
                Member m = member(p.get("UserId"));
                Category c = category(toInt(p.get("CategoryId"), -1));
                if (c == null) throw new Fail("Unknown category");
                m.CategoryName = c.CategoryName + ":" + c.ColorCode + ":" + c.Id;
                return "Success";
            }
            case "InsertAttandence": {
                Event e = event(p.get("EventId"));
                Member m = member(p.get("MemberId"));
                m.isAttended = p.get("Status");
                attendance.put(e.Id + ":" + m.Id, p.get("Status"));
                return "Success";
            }
            // ---- feed ----
            case "GetCategory": {
                List<Category> list = new ArrayList<>(seed.postCategories);
                Collections.sort(list, (a, b) -> Integer.compare(toInt(a.Priority, 0), toInt(b.Priority, 0)));
                return ok(list);
            }
            case "uploadfile": return upload(p);
            case "GetPost": {
                Member u = find(p.get("UserId"));
                boolean admin = u != null && "2".equals(u.RoleId);
                int cat = toInt(p.get("CategoryId"), 0);
                List<Feed> list = new ArrayList<>();
                for (int i = posts.size() - 1; i >= 0; i--) {
                    Post x = posts.get(i);
                    if (cat != 0 && x.categoryId != 0 && x.categoryId != cat) continue;
                    if (!"Approved".equals(x.Status) && !admin && (u == null || u.Id != x.author)) continue;
                    list.add(feed(x, u));
                }
                return ok(page(list, toInt(p.get("PageSize"), 0), toInt(p.get("PageIndex"), 1)));
            }
            case "InsertPostMessages": {
                Post x = post(p.get("PostId"));
                Member m = member(p.get("FromUserId"));
                String type = p.get("RequestType");
                if (type.equals("1")) {
                    if (!likedBy(x, m.Id)) addMessage(x, m, "1", "");
                } else if (type.equals("2")) {
                    addMessage(x, m, "2", required(p.get("Messages").trim(), "Messages"));
                } else throw new Fail("Unknown RequestType");
                return "Success";
            }
            case "GetPostMessages": {
                Post x = post(p.get("UserId")); // the app sends the post id as "UserId"
                String type = p.get("RequestType").isEmpty() ? "2" : p.get("RequestType");
                List<Message> list = new ArrayList<>();
                for (int i = messages.size() - 1; i >= 0; i--)
                    if (messages.get(i).PostId == x.Id && messages.get(i).type.equals(type)) list.add(messages.get(i));
                return ok(page(list, toInt(p.get("PageSize"), 0), toInt(p.get("PageIndex"), 1)));
            }
            case "DeletePost": {
                Post x = post(p.get("PostId"));
                posts.remove(x);
                for (int i = messages.size() - 1; i >= 0; i--) if (messages.get(i).PostId == x.Id) messages.remove(i);
                return "Success";
            }
            case "ApprovePost": {
                Post x = post(p.get("PostId"));
                if (!"Pending".equals(x.Status)) throw new Fail("Post is not pending");
                x.Status = "Approved";
                return "Success";
            }
            // ---- schemes ----
            case "InsertEventDetail": return addEvent(p);
            case "GetEvents": return ok(newestFirst(events));
            case "GetEventImages": {
                Event e = event(p.get("EventId"));
                List<EventImage> list = new ArrayList<>();
                for (EventImage i : eventImages) if (i.EventId.equals("" + e.Id)) list.add(i);
                return ok(list);
            }
            case "CloseScheme": event(p.get("EventId")).Status = "1"; return "Success";
            case "InsertSponsers": return sponsor(p);
            case "GetMembersByEvents": {
                Event e = event(p.get("EventId"));
                Map<Integer, EventMember> byMember = new LinkedHashMap<>();
                for (Sponsorship s : sponsorships) {
                    if (s.eventId != e.Id) continue;
                    EventMember em = byMember.get(s.memberId);
                    if (em == null) {
                        Member m = find("" + s.memberId);
                        em = new EventMember();
                        em.Id = s.memberId;
                        em.Name = m == null ? "" : m.Name;
                        em.ProfileImage = m == null ? "" : m.ProfileImage;
                        em.PurchasedShares = "0";
                        byMember.put(s.memberId, em);
                    }
                    em.PurchasedShares = "" + (Integer.parseInt(em.PurchasedShares) + s.shares);
                }
                return ok(new ArrayList<>(byMember.values()));
            }
            case "InsertReview": return review(eventReviews, event(p.get("EventId")).Id, p);
            case "GetReviews": return ok(reviews(eventReviews, event(p.get("EventId")).Id));
            case "InsertAccountsDetail": {
                Member m = member(p.get("memberId"));
                Event e = event(p.get("EventId"));
                Account a = new Account();
                a.Id = next("account");
                a.EventId = "" + e.Id;
                a.Title = required(p.get("Title"), "Title");
                a.Description = p.get("Description");
                a.Type = creditOrDebit(p.get("Type"));
                a.Amount = amount(p.get("Amount"));
                a.LastUpdatedOn = stamp().format(ISO);
                a.LastUpdatedBy = "" + m.Id;
                a.Name = m.Name;
                a.Mobile = m.Mobile;
                a.Image = store("account_" + a.Id + ".jpg", p.get("uploaded"));
                accounts.add(a);
                return "Success";
            }
            case "GetAccounts": {
                String eventId = p.get("EventId"), type = p.get("type");
                List<Account> list = new ArrayList<>();
                for (Account a : newestFirst(accounts))
                    if ((eventId.isEmpty() || eventId.equals("0") || a.EventId.equals(eventId))
                            && (type.isEmpty() || a.Type.equalsIgnoreCase(type))) list.add(a);
                return ok(list);
            }
            // ---- shop ----
            case "GetProductCategory": {
                int cat = toInt(p.get("CatId"), 0);
                String text = p.get("txtsearch").trim().toLowerCase(Locale.ROOT);
                List<ProductCategory> list = new ArrayList<>();
                for (ProductCategory c : seed.productCategories) {
                    if (cat != 0 && c.Id != cat) continue;
                    boolean hit = text.isEmpty() || c.Name.toLowerCase(Locale.ROOT).contains(text);
                    for (Product x : seed.products) hit |= x.CategoryId == c.Id && matches(x, text);
                    if (hit) list.add(c);
                }
                return ok(list);
            }
            case "GetProducts": {
                int cat = toInt(p.get("CatId"), 0);
                Member u = find(p.get("UserId"));
                String text = p.get("txtsearch").trim().toLowerCase(Locale.ROOT);
                List<ProductRow> list = new ArrayList<>();
                for (Product x : seed.products) {
                    if ((cat != 0 && x.CategoryId != cat) || !matches(x, text)) continue;
                    for (Variant v : x.Variants) list.add(row(x, v, u != null && purchased(u.Id, x.Id)));
                }
                return ok(list);
            }
            case "InsertProductReview": return review(productReviews, product(p.get("ProductId")).Id, p);
            case "GetProductReviews": return ok(reviews(productReviews, product(p.get("ProductId")).Id));
            case "InsertOrders": return order(p);
            case "GetOrders": {
                Member m = member(p.get("UserId"));
                List<Integer> orderIds = new ArrayList<>();
                for (OrderLine l : orderLines) if (l.userId == m.Id && !orderIds.contains(l.Id)) orderIds.add(l.Id);
                Collections.reverse(orderIds); // newest order first, one row per line
                List<OrderLine> list = new ArrayList<>();
                for (int orderId : orderIds) for (OrderLine l : orderLines) if (l.Id == orderId) list.add(l);
                return ok(list);
            }
            case "InsertOrderComplaint": {
                Member m = member(p.get("UserId"));
                int orderId = toInt(p.get("OrderId"), -1);
                boolean own = false;
                for (OrderLine l : orderLines) own |= l.Id == orderId && l.userId == m.Id;
                if (!own) throw new Fail("Unknown order");
                Complaint c = new Complaint();
                c.orderId = orderId;
                c.userId = m.Id;
                c.comment = required(p.get("Comment").trim(), "Comment");
                c.when = stamp().format(ISO);
                complaints.add(c);
                return "Success";
            }
            // ---- wallet ----
            case "GetWallet": return ok(Collections.singletonList(wallet(member(p.get("UserId")).Id)));
            case "GetWalletTransaction": {
                int id = member(p.get("UserId")).Id;
                List<WalletTx> list = new ArrayList<>();
                for (WalletTx t : newestFirst(walletTxs)) if (t.userId == id) list.add(t);
                return ok(list);
            }
            default:
                return null;
        }
    }

    // ---- members ----
    private String saveMember(Map<String, String> p) {
        String by = p.get("LastUpdatedBy").trim();
        boolean create = by.isEmpty() || by.equals("0");
        Member m = create ? new Member() : member(by);
        String mobile = required(p.get("Mobile").trim(), "Mobile");
        Member other = byMobile(mobile);
        if (other != null && other != m) throw new Fail("Mobile number is already registered");
        if (create) {
            m.Id = next("member");
            m.RoleId = "1"; // sign-up never makes an admin
            m.Role = "Member";
            m.Screens = "1";
            m.Password = String.format("%06d", random.nextInt(1000000));
            m.Status = "1";
        }
        m.Name = required(p.get("Name").trim(), "Name");
        m.Gender = p.get("Gender");
        m.Dob = appDate(p.get("Dob"));
        m.Mobile = mobile;
        m.Email = p.get("Email");
        m.JoiningDate = appDate(p.get("JoiningDate"));
        m.AddressLine1 = p.get("AddressLine1");
        m.AddressLine2 = p.get("AddressLine2");
        m.AddressLine3 = p.get("AddressLine3");
        m.City = p.get("city");
        m.State = p.get("state");
        m.Country = p.get("country");
        if (!p.get("Status").isEmpty()) m.Status = p.get("Status");
        m.FatherName = p.get("FatherName");
        m.EducationalQualification = p.get("EducationalQualification");
        m.Occupation = p.get("Occupation");
        m.Native = p.get("Native");
        m.WhatsAppNumber = p.get("WhatsAppNumber");
        m.VoterId = p.get("VoterId");
        m.AadharId = p.get("AadharId");
        m.ReferredBy = p.get("ReferedBy");
        m.LegislativeConstitution = p.get("LegislativeConstitution");
        m.District = p.get("District");
        m.Pincode = p.get("Pincode");
        m.LastUpdatedOn = stamp().format(ISO);
        m.LastUpdatedBy = "" + m.Id;
        if (!p.get("uploaded").isEmpty()) m.ProfileImage = store("member_" + m.Id + "_" + next("image") + ".jpg", p.get("uploaded"));
        if (create) seed.members.add(m);
        return ok(Collections.singletonList(self(m)));
    }

    /** A copy of the member as its own answers show it, with the schemes it sponsors. */
    private Member self(Member m) {
        Member c = gson.fromJson(gson.toJson(m), Member.class);
        StringBuilder schemes = new StringBuilder();
        for (Event e : events)
            if (("," + e.MemberIds + ",").contains("," + m.Id + ","))
                schemes.append(schemes.length() > 0 ? ", " : "").append(e.Title);
        c.Schemes = schemes.toString();
        return c;
    }

    // ---- feed ----
    private String upload(Map<String, String> p) {
        Member m = member(p.get("UserId"));
        String type = p.get("Type");
        int cat = toInt(p.get("CategoryId"), 0);
        if (cat != 0 && category(cat) == null) throw new Fail("Unknown category");
        Post x = new Post();
        x.Id = next("post");
        x.author = m.Id;
        x.categoryId = cat;
        x.Type = type;
        x.Description = p.get("description").replace("''", "'");
        switch (type) {
            case "text": required(x.Description.trim(), "description"); break;
            case "yvideo": x.Url = required(p.get("filepath").trim(), "filepath"); break;
            case "image": case "video": case "audio": {
                if (p.get("uploaded").isEmpty()) throw new Fail("No file uploaded");
                String path = p.get("filepath"), ext = type.equals("image") ? "jpg" : "mp4";
                if (!type.equals("image") && path.lastIndexOf('.') > path.lastIndexOf('/')) ext = path.substring(path.lastIndexOf('.') + 1);
                x.Url = store("post_" + x.Id + "." + ext, p.get("uploaded"));
                break;
            }
            default: throw new Fail("Unknown Type");
        }
        x.Status = "2".equals(m.RoleId) ? "Approved" : "Pending";
        x.LastUpdatedOn = stamp().format(ISO);
        posts.add(x);
        return "Success";
    }

    private Feed feed(Post x, Member viewer) {
        Feed f = new Feed();
        Member a = find("" + x.author);
        Category c = category(x.categoryId);
        f.Id = x.Id;
        f.LastUpdatedBy = x.author;
        f.Description = x.Description;
        f.LastUpdatedOn = x.LastUpdatedOn;
        f.Type = x.Type;
        f.Url = x.Url;
        f.Status = x.Status;
        f.Title = a == null ? "" : a.Name;
        f.ImageName = a == null ? "" : a.ProfileImage;
        f.CategoryName = c == null ? "" : c.CategoryName;
        f.ColorCode = c == null ? "" : c.ColorCode;
        for (Message msg : messages) {
            if (msg.PostId != x.Id) continue;
            if (msg.type.equals("1")) f.NoOfLikes++;
            else f.NoOfComments++;
        }
        f.isLiked = viewer != null && likedBy(x, viewer.Id) ? 1 : 0;
        return f;
    }

    private boolean likedBy(Post x, int memberId) {
        for (Message msg : messages) if (msg.PostId == x.Id && msg.type.equals("1") && msg.LastUpdatedBy == memberId) return true;
        return false;
    }

    private void addMessage(Post x, Member m, String type, String text) {
        Message msg = new Message();
        msg.id = next("message");
        msg.PostId = x.Id;
        msg.FromUserId = "" + m.Id;
        msg.LastUpdatedBy = m.Id;
        msg.Messages = text;
        msg.Name = m.Name;
        msg.ProfileImage = m.ProfileImage;
        msg.type = type;
        msg.LastUpdatedOn = stamp().format(ISO);
        messages.add(msg);
    }

    // ---- schemes ----
    private String addEvent(Map<String, String> p) {
        Member m = member(p.get("memberId"));
        Event e = new Event();
        e.Title = required(p.get("Title").trim(), "Title");
        e.Description = p.get("Description");
        int shares = toInt(p.get("NoOfShares"), 0);
        if (shares <= 0) throw new Fail("NoOfShares must be a whole number above 0");
        if (number(p.get("RatePerShare"), "RatePerShare") <= 0) throw new Fail("RatePerShare must be above 0");
        double discount = number(p.get("WalletDiscount"), "WalletDiscount");
        if (discount < 0 || discount > 100) throw new Fail("WalletDiscount must be a percentage");
        e.Id = next("event");
        e.EstimatedAmount = amount(p.get("EstimatedAmount"));
        e.NoOfShares = "" + shares;
        e.RatePerShare = p.get("RatePerShare").trim();
        e.walletDiscount = (int) discount;
        e.EventEndDateTime = appDate(p.get("EventEndDateTime"));
        e.EventDateTime = e.LastUpdatedOn = stamp().format(ISO);
        e.LastUpdatedBy = "" + m.Id;
        e.Name = m.Name;
        e.Mobile = m.Mobile;
        if (!p.get("uploaded").isEmpty()) {
            EventImage i = new EventImage();
            i.Id = next("eventImage");
            i.EventId = "" + e.Id;
            i.ImageName = e.ImageName = e.Image = store("event_" + e.Id + "_" + i.Id + ".jpg", p.get("uploaded"));
            eventImages.add(i);
        }
        events.add(e);
        return "Success";
    }

    private String sponsor(Map<String, String> p) {
        Event e = event(p.get("EventId"));
        Member m = member(p.get("memberId"));
        if (!"0".equals(e.Status)) throw new Fail("Scheme is closed");
        int shares = toInt(p.get("purchasedShares"), 0);
        int left = Integer.parseInt(e.NoOfShares) - Integer.parseInt(e.PurchasedShares);
        if (shares <= 0 || shares > left) throw new Fail("Only " + left + " share(s) left");
        Sponsorship s = new Sponsorship();
        s.eventId = e.Id;
        s.memberId = m.Id;
        s.shares = shares;
        s.amount = round(shares * Double.parseDouble(e.RatePerShare));
        s.paymentId = p.get("paymentId");
        LocalDateTime now = stamp();
        s.when = now.format(ISO);
        sponsorships.add(s);
        e.PurchasedShares = "" + (Integer.parseInt(e.PurchasedShares) + shares);
        if (!("," + e.MemberIds + ",").contains("," + m.Id + ","))
            e.MemberIds = e.MemberIds.isEmpty() ? "" + m.Id : e.MemberIds + "," + m.Id;
        Account a = new Account(); // the scheme's account gets the sponsorship as a credit
        a.Id = next("account");
        a.EventId = "" + e.Id;
        a.Title = p.get("Title").isEmpty() ? m.Name : p.get("Title");
        a.Description = p.get("Description").isEmpty() ? "Sponsored for " + shares + " Unit(s)" : p.get("Description");
        a.Type = "Credit";
        a.Amount = plain(s.amount);
        a.Image = m.ProfileImage;
        a.PurchasedShares = "" + shares;
        a.LastUpdatedOn = s.when;
        a.LastUpdatedBy = "" + m.Id;
        a.Name = m.Name;
        a.Mobile = m.Mobile;
        accounts.add(a);
        WalletTx t = new WalletTx(); // and the member's wallet is credited with it
        t.Id = next("wallet");
        t.userId = m.Id;
        t.Title = e.Title;
        t.ImageName = e.ImageName;
        t.Type = "Credit";
        t.PurchasedShares = "" + shares;
        t.Amount = s.amount;
        t.LastUpdatedOn = now.format(ISO_MS);
        walletTxs.add(t);
        Resp r = resp("Success", "", newestFirst(events));
        r.SchemeId = "" + e.Id;
        return gson.toJson(r);
    }

    private String review(Map<Integer, List<Review>> all, int target, Map<String, String> p) {
        Member m = member(p.get("UserId"));
        String comment = p.get("Comment").trim(), stars = p.get("NoofStars").trim();
        double n = number(stars, "NoofStars");
        if (comment.isEmpty() || n < 0 || n > 5) return json("Failure", "A comment and 0 to 5 stars are needed", reviews(all, target));
        Review r = new Review();
        r.Name = m.Name;
        r.ProfileImage = m.ProfileImage;
        r.Comment = comment;
        r.Stars = stars;
        r.LastUpdatedOn = stamp().format(ISO);
        if (!all.containsKey(target)) all.put(target, new ArrayList<Review>());
        all.get(target).add(r);
        return ok(reviews(all, target));
    }

    private List<Review> reviews(Map<Integer, List<Review>> all, int target) {
        return all.containsKey(target) ? newestFirst(all.get(target)) : new ArrayList<Review>();
    }

    // ---- shop ----
    private boolean matches(Product x, String text) {
        if (text.isEmpty()) return true;
        ProductCategory c = null;
        for (ProductCategory pc : seed.productCategories) if (pc.Id == x.CategoryId) c = pc;
        String all = (x.Name + " " + x.Description + " " + x.ProductCode + " " + x.CompanyName + " " + x.SubCategoryName + " "
                + (c == null ? "" : c.Name)).toLowerCase(Locale.ROOT);
        return all.contains(text);
    }

    private ProductRow row(Product x, Variant v, boolean purchased) {
        ProductRow r = new ProductRow();
        r.Id = x.Id;
        r.Name = x.Name;
        r.ProductCode = x.ProductCode;
        r.Description = x.Description;
        r.ImageName = x.ImageName;
        r.CategoryId = x.CategoryId;
        r.CategoryName = "";
        for (ProductCategory c : seed.productCategories) if (c.Id == x.CategoryId) r.CategoryName = c.Name;
        r.SubCategoryId = x.SubCategoryId;
        r.SubCategoryName = x.SubCategoryName;
        r.CompanyId = x.CompanyId;
        r.CompanyName = x.CompanyName;
        r.VariantId = v.Id;
        r.VariantName = v.VariantName;
        r.Price = v.Price;
        r.Quantity = v.Quantity;
        r.Discount = v.Discount;
        r.isItemPurchased = purchased ? 1 : 0;
        return r;
    }

    private boolean purchased(int memberId, int productId) {
        for (OrderLine l : orderLines)
            if (l.userId == memberId && l.ProductId == productId && !"Cancelled".equals(l.DeliveryStatus)) return true;
        return false;
    }

    private String order(Map<String, String> p) {
        Member m = member(p.get("userId"));
        OrderUpload upload;
        try {
            upload = gson.fromJson(p.get("productsjsonarray"), OrderUpload.class);
        } catch (RuntimeException ex) {
            throw new Fail("productsjsonarray is not valid JSON");
        }
        if (upload == null || upload.Products == null || upload.Products.isEmpty()) throw new Fail("No products");
        boolean cancelled = !"Paid".equalsIgnoreCase(p.get("paystatus")) || "Cancelled".equalsIgnoreCase(p.get("deliStatus"));
        boolean byWallet = "wallet".equalsIgnoreCase(p.get("paytype"));
        List<OrderLine> lines = new ArrayList<>();
        List<Variant> variants = new ArrayList<>();
        double total = 0;
        StringBuilder names = new StringBuilder();
        for (OrderItem item : upload.Products) {
            Product x = product("" + item.ProductId);
            Variant v = null;
            for (Variant c : x.Variants) if (c.Id == item.VariantId) v = c;
            if (v == null) throw new Fail("Unknown variant " + item.VariantId + " of product " + x.Id);
            if (item.Quantity <= 0) throw new Fail("Quantity must be above 0");
            if (!cancelled && item.Quantity > v.Quantity) throw new Fail(x.Name + " " + v.VariantName + ": only " + v.Quantity + " in stock");
            OrderLine l = new OrderLine();
            l.userId = m.Id;
            l.ProductId = x.Id;
            l.ProductName = x.Name;
            l.VariantId = v.Id;
            l.VariantName = v.VariantName;
            l.Price = v.Price;
            l.Discount = v.Discount;
            l.Quantity = item.Quantity;
            total += (v.Price - v.Price * v.Discount / 100.0) * item.Quantity;
            names.append(names.length() > 0 ? ", " : "").append(x.Name).append(' ').append(v.VariantName).append(" x ").append(item.Quantity);
            lines.add(l);
            variants.add(v);
        }
        total = round(total);
        double paid = total;
        int discount = 0;
        if (!cancelled && byWallet) { // the wallet's own discount caps the one sent
            Wallet w = wallet(m.Id);
            discount = Math.max(0, Math.min(toInt(p.get("walletDiscount"), 0), w.WalletDiscount));
            paid = round(total - total * discount / 100.0);
            if (paid > w.WalletBalance + 0.001) throw new Fail("Insufficient wallet balance");
        }
        int id = next("order");
        LocalDateTime now = stamp();
        if (!cancelled && byWallet) {
            WalletTx t = new WalletTx();
            t.Id = next("wallet");
            t.userId = m.Id;
            t.Title = "Order #" + id;
            t.Variant = names.toString();
            t.Type = "Debit";
            t.Amount = total;
            t.WalletDiscount = discount;
            t.LastUpdatedOn = now.format(ISO_MS);
            walletTxs.add(t);
        }
        for (int i = 0; i < lines.size(); i++) {
            OrderLine l = lines.get(i);
            l.Id = id;
            if (!cancelled) variants.get(i).Quantity -= l.Quantity;
            l.TotalPrice = paid;
            l.PaymentType = p.get("paytype");
            l.TransactionId = p.get("transId");
            l.DeliveryAddress = p.get("deliAddress");
            l.DeliveryStatus = cancelled ? "Cancelled" : (p.get("deliStatus").isEmpty() ? "Pending" : p.get("deliStatus"));
            l.LastUpdatedOn = now.format(ISO_MS);
            orderLines.add(l);
        }
        return cancelled ? "Cancelled" : "Success";
    }

    private Wallet wallet(int memberId) {
        Wallet w = new Wallet();
        for (WalletTx t : walletTxs) {
            if (t.userId != memberId) continue;
            w.WalletBalance += t.Type.equals("Credit") ? t.Amount : -(t.Amount - t.Amount * t.WalletDiscount / 100.0);
            w.LastUpdatedOn = t.LastUpdatedOn;
        }
        w.WalletBalance = round(w.WalletBalance);
        for (Sponsorship s : sponsorships)
            if (s.memberId == memberId) w.WalletDiscount = Math.max(w.WalletDiscount, event("" + s.eventId).walletDiscount);
        return w;
    }

    // ---- lookups and helpers ----
    private Member find(String id) {
        int n = toInt(id, -1);
        for (Member m : seed.members) if (m.Id == n) return m;
        return null;
    }
    private Member member(String id) {
        Member m = find(id);
        if (m == null) throw new Fail("Unknown member");
        return m;
    }
    private Member byMobile(String mobile) {
        for (Member m : seed.members) if (m.Mobile.equals(mobile.trim())) return m;
        return null;
    }
    private Category category(int id) {
        for (Category c : seed.postCategories) if (c.Id == id) return c;
        return null;
    }
    private Post post(String id) {
        for (Post x : posts) if (x.Id == toInt(id, -1)) return x;
        throw new Fail("Unknown post");
    }
    private Event event(String id) {
        for (Event e : events) if (e.Id == toInt(id, -1)) return e;
        throw new Fail("Unknown scheme");
    }
    private Product product(String id) {
        for (Product x : seed.products) if (x.Id == toInt(id, -1)) return x;
        throw new Fail("Unknown product");
    }

    private String store(String name, String base64) {
        if (base64.isEmpty()) return "";
        try {
            files.put(name, java.util.Base64.getMimeDecoder().decode(base64));
        } catch (IllegalArgumentException ex) {
            throw new Fail("uploaded is not base64");
        }
        return name;
    }

    private int next(String kind) {
        int n = (ids.containsKey(kind) ? ids.get(kind) : 0) + 1;
        ids.put(kind, n);
        return n;
    }

    /** The current time, one millisecond later than the last one handed out, so no two records share a stamp. */
    private LocalDateTime stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(lastStamp), ZoneId.systemDefault());
    }

    /** The app sends dates as "MM/dd/yyyy HH:mm"; they are kept in the service's own form when they parse. */
    private static String appDate(String s) {
        try {
            return LocalDateTime.parse(s.trim(), APP_DATE).format(ISO);
        } catch (RuntimeException ex) {
            return s;
        }
    }

    private static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    private static <T> List<T> page(List<T> list, int size, int index) {
        if (size <= 0) return list;
        int from = Math.min(list.size(), Math.max(0, index - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException ex) {
            return fallback;
        }
    }

    private static double number(String s, String name) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException ex) {
            throw new Fail(name + " must be a number");
        }
    }

    private static String amount(String s) {
        if (number(s, "Amount") < 0) throw new Fail("Amount must not be negative");
        return s.trim();
    }

    private static String creditOrDebit(String s) {
        if (s.equalsIgnoreCase("Credit")) return "Credit";
        if (s.equalsIgnoreCase("Debit")) return "Debit";
        throw new Fail("Type must be Credit or Debit");
    }

    private static String required(String s, String name) {
        if (s.isEmpty()) throw new Fail(name + " is required");
        return s;
    }

    private static double round(double d) { return Math.round(d * 100) / 100.0; }

    private static String plain(double d) { return d == Math.rint(d) ? "" + (long) d : "" + d; }

    private Resp resp(String status, String message, Object data) {
        Resp r = new Resp();
        r.status = status;
        r.errormessage = message;
        r.data = data;
        return r;
    }
    private String json(String status, String message, Object data) { return gson.toJson(resp(status, message, data)); }
    private String ok(Object data) { return json("Success", "", data); }
}
