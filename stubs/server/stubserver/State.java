package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the stand-in server knows. It starts as the seed file (its fields have the seed's
 * names) and the endpoints read and change it; tests may read and change it too. Endpoint calls
 * run one at a time while holding this object's lock; the setters below take the same lock.
 * A later endpoint group adds its own fields here and its own section to seed.json (the whole
 * seed also stays readable as {@link #seed}).
 */
public final class State {

    /** The lots NearSpaces returns lie within this many metres of the asked point. */
    public int searchRadius = 3000;
    public List<Lot> lots = new ArrayList<Lot>();
    /** Remote configuration entries, see DownloadAppConfigurationService for each key. */
    public List<ConfigEntry> configuration = new ArrayList<ConfigEntry>();
    /** The package APPUpdate/version.xml offers. */
    public AppVersion version = new AppVersion();
    public List<HelpPage> help = new ArrayList<HelpPage>();
    public List<Account> accounts = new ArrayList<Account>();

    // --- Wallet recharge packages (RechargeApi) and month rent (MonthlyApi) ---
    /** The packages Favorable/RechargeIntegrals offers: pay sum yuan, get integral points. */
    public List<RechargePackage> rechargePackages = new ArrayList<RechargePackage>();
    public MonthRent monthRent = new MonthRent();

    public static final class RechargePackage {
        public int id;
        public BigDecimal sum;
        public int integral;
    }

    /** Month-rent (包月) roads with their packages, and the applications made for them. */
    public static final class MonthRent {
        /** Minutes an unpaid application stays open for payment; later it lapses. */
        public int applyValidMinutes = 30;
        public List<MonthRentRoad> roads = new ArrayList<MonthRentRoad>();
        public List<MonthRentApplication> applications = new ArrayList<MonthRentApplication>();
    }

    public static final class MonthRentRoad {
        public int id;
        public String name;
        public List<MonthRentRule> rules = new ArrayList<MonthRentRule>();
    }

    /** A package: months whole calendar months from the first day of the next month. */
    public static final class MonthRentRule {
        public int id;
        public int months;
        public BigDecimal amount;
    }

    public static final class MonthRentApplication {
        public int id;
        public String userId;
        public String plateNumber;
        public int roadId;
        public int ruleId;
        /** "yyyy-MM-dd", the package's first and last day. */
        public String startDate;
        public String endDate;
        public BigDecimal cost;
        public boolean paid;
        /** When it was made (epoch milliseconds). */
        public long appliedAt;

        /** Unpaid and past applyValidMinutes. */
        public boolean lapsed(int validMinutes, long now) {
            return !paid && now - appliedAt >= validMinutes * 60000L;
        }
    }

    public synchronized MonthRentRoad monthRentRoad(int id) {
        for (MonthRentRoad r : monthRent.roads) {
            if (r.id == id) {
                return r;
            }
        }
        return null;
    }

    /** Records an unpaid application for the rule's package, starting the first of next month. */
    public synchronized MonthRentApplication applyMonthRent(Account account, String plateNumber,
            MonthRentRoad road, MonthRentRule rule, Date now) {
        MonthRentApplication a = new MonthRentApplication();
        for (MonthRentApplication other : monthRent.applications) {
            a.id = Math.max(a.id, other.id);
        }
        a.id++;
        a.userId = account.userId;
        a.plateNumber = plateNumber;
        a.roadId = road.id;
        a.ruleId = rule.id;
        Date[] period = monthRentPeriod(rule, now);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        a.startDate = day.format(period[0]);
        a.endDate = day.format(period[1]);
        a.cost = rule.amount;
        a.appliedAt = now.getTime();
        monthRent.applications.add(a);
        return a;
    }

    /** The first and the last day of a package bought now. */
    public static Date[] monthRentPeriod(MonthRentRule rule, Date now) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(now);
        c.set(java.util.Calendar.DAY_OF_MONTH, 1);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        c.add(java.util.Calendar.MONTH, 1);
        Date start = c.getTime();
        c.add(java.util.Calendar.MONTH, rule.months);
        c.add(java.util.Calendar.DAY_OF_MONTH, -1);
        return new Date[] {start, c.getTime()};
    }

    /**
     * The account's plates that have a month-rent application that has not lapsed (the plate
     * list answers IsMonthRentCar 1 for these).
     */
    public synchronized List<String> monthRentPlates(Account account, Date now) {
        List<String> plates = new ArrayList<String>();
        for (MonthRentApplication a : monthRent.applications) {
            if (a.userId.equals(account.userId) && !a.lapsed(monthRent.applyValidMinutes, now.getTime())
                    && !plates.contains(a.plateNumber)) {
                plates.add(a.plateNumber);
            }
        }
        return plates;
    }
    // --- end of recharge / month rent ---

    /** The seed file as read, for sections no typed field holds. */
    public transient JsonObject seed = new JsonObject();

    /** A parking lot (block) with its charge rule and discounts. */
    public static final class Lot {
        public int id;
        public String name;
        public String address;
        public double longitude;
        public double latitude;
        /** Shown as the lot's type (the app's "ChargeType"): 路内泊位, 地下停车场, ... */
        public String type;
        public int totalSpaces;
        public int freeSpaces;
        /** Day period starts at dayStart and ends at nightStart ("HH:mm"); night the rest. */
        public String dayStart;
        public String nightStart;
        /** Yuan per dayUnit minutes (15, 30 or 60: the units ParkingUtils.formatFee knows). */
        public BigDecimal dayCharge;
        public int dayUnit;
        public BigDecimal nightCharge;
        public int nightUnit;
        /** Highest charge for one day period and for one night period. */
        public BigDecimal dayHighest;
        public BigDecimal nightHighest;
        public List<LotDiscount> discounts = new ArrayList<LotDiscount>();

        /** The discounts valid at the given moment. */
        public List<LotDiscount> currentDiscounts(Date now) {
            List<LotDiscount> out = new ArrayList<LotDiscount>();
            for (LotDiscount d : discounts) {
                if (d.isValidOn(now)) {
                    out.add(d);
                }
            }
            return out;
        }
    }

    /** A lot's discount (the app's "停车卡"/优惠信息). */
    public static final class LotDiscount {
        public int id;
        public String name;
        /** 0 = consumer discount (消费优惠), 1 = pay with points (积分优惠). */
        public int discountType;
        /** Percent of the fee paid with a consumer discount, e.g. 80 = 8折. */
        public int consumerDiscount;
        public int needIntegral;
        /** Yuan taken off for needIntegral points. */
        public int integralDiscount;
        /** "yyyy-MM-dd HH:mm", used when validDateType is 1. */
        public String startDate;
        public String endDate;
        /** Daily hours "HH:mm". */
        public String startTime;
        public String endTime;
        /** Valid on holidays too. */
        public boolean holiday;
        /** 0 = always valid (永久有效), 1 = from startDate to endDate. */
        public int validDateType;
        public String description;

        public boolean isValidOn(Date now) {
            if (validDateType == 0) {
                return true;
            }
            Date from = parse(startDate);
            Date to = parse(endDate);
            return (from == null || !now.before(from)) && (to == null || !now.after(to));
        }

        private static Date parse(String s) {
            if (s == null) {
                return null;
            }
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s);
            } catch (ParseException e) {
                return null;
            }
        }
    }

    /** One Configuration/UserApp entry: Key, Value (both strings in the answer). */
    public static final class ConfigEntry {
        public String key;
        public String value;
        /** What the key means (sent along as "Name"; the app ignores it). */
        public String name;
    }

    public static final class AppVersion {
        /** Compared with the installed versionCode: greater means an update is offered. */
        public int versionCode;
        public String versionName;
        /** The package's name; the apk is served as APPUpdate/{name}.apk. */
        public String name;
        /** Release notes, items separated by ';' (the app shows one per line). */
        public String message;
        /** Size in bytes of the generated package. */
        public int apkSize = 65536;
    }

    public static final class HelpPage {
        /** The n of help/question{n}.html. */
        public int id;
        public String title;
        public List<String> paragraphs = new ArrayList<String>();
    }

    // ---- Messages, feedback and head images (PublishApi, ProfileApi; seed key "publish") ----
    public Publish publish = new Publish();
    /** Uploaded head images by file name, served on port 80 as UserHead/{name}. */
    public transient Map<String, byte[]> heads = new HashMap<String, byte[]>();

    /** The messages the app lists (PublishInfo/*) and the users' feedback (FeedBack/*). */
    public static final class Publish {
        public List<Message> messages = new ArrayList<Message>();
        public List<Feedback> feedback = new ArrayList<Feedback>();
        /** The id the next submitted feedback gets. */
        public int nextFeedbackId = 1;
    }

    /** A published message: type 8, 9 system notice, 10 favour (it has a detail page). */
    public static final class Message {
        public int id;
        public int type;
        /** The account (userId) it is for; null for every user. */
        public String userId;
        public String title;
        public String summary;
        /** The detail page's HTML. */
        public String content;
        /** "yyyy-MM-dd HH:mm:ss". */
        public String createTime;
        /** The userIds that have read it. */
        public List<String> readBy = new ArrayList<String>();
    }

    /** A user's feedback and the service's reply. */
    public static final class Feedback {
        public int id;
        /** The account (userId); null when it was sent logged out. */
        public String userId;
        public String content;
        public String system;
        public String version;
        /** "yyyy-MM-dd HH:mm". */
        public String createDate;
        /** 0 = waiting for a reply, 2 = replied. */
        public int status;
        public String reply;
        /** When it last changed (sent or replied), "yyyy-MM-dd HH:mm"; GetFeedBack filters on it. */
        public String updateDate;
        public boolean read;
    }
    // ---- end of messages, feedback and head images ----

    /** A user account (User/*). Each login issues a new identity; the one before stops working. */
    public static final class Account {
        public String userId;
        /** The phone number the user signs in with. */
        public String phone;
        /** The password as the app sends it (util/PasswordEncoder). */
        public String passwordHash;
        /** The identity of the last login; null before the first. */
        public String identity;
        public String nickName;
        public String sex;
        public String birthday;
        public int integral;
        public BigDecimal balance = BigDecimal.ZERO;
        public String headPath;
        public String recommendCode;
    }

    // ---- Invoices (InvoiceApi) and card-refund appointments (CardApi) ----

    /** Per account: the parking fees it has paid and its invoice applications. */
    public List<InvoiceAccount> invoices = new ArrayList<InvoiceAccount>();
    /** Card-refund appointments and the places each half-day offers. */
    public CardRefunds cardRefunds = new CardRefunds();

    /** What an account may draw invoices from. */
    public static final class InvoiceAccount {
        public String userId;
        /** Parking fees the account has paid, in yuan (see {@link #addPaidAmount}). */
        public BigDecimal paidAmount = BigDecimal.ZERO;
        public List<InvoiceApplication> applications = new ArrayList<InvoiceApplication>();

        /** The paid amount less every application not rejected. */
        public BigDecimal available() {
            BigDecimal left = paidAmount;
            for (InvoiceApplication a : applications) {
                if (a.state != InvoiceApplication.REJECTED) {
                    left = left.subtract(a.amount);
                }
            }
            return left;
        }
    }

    /** One invoice application (the app's models/RefundRecord). */
    public static final class InvoiceApplication {
        /** States as adapters/ReceiptAdapter shows them; 3 = sent off (已寄出). */
        public static final int PROCESSING = 0;
        public static final int REVIEWED = 1;
        public static final int REJECTED = 2;
        public String applyName;
        public String receiver;
        public String receiverPhone;
        public String receiverAddress;
        public BigDecimal amount;
        /** "yyyy-MM-dd HH:mm:ss" */
        public String applyDate;
        public int state;
        /** Why it was rejected (state 2). */
        public String reason;
    }

    public static final class CardRefunds {
        /** Cards one morning (slot 0) or one afternoon (slot 1) can take. */
        public int amCapacity;
        public int pmCapacity;
        public int nextId = 1;
        public List<CardRefund> appointments = new ArrayList<CardRefund>();

        /** Places left on the date ("yyyy-MM-dd") and slot. */
        public int balance(String date, int slot) {
            int taken = 0;
            for (CardRefund r : appointments) {
                if (r.date.equals(date) && r.slot == slot) {
                    taken++;
                }
            }
            return (slot == 0 ? amCapacity : pmCapacity) - taken;
        }
    }

    /** One card's refund appointment (the app's models/ReservarionRecord). */
    public static final class CardRefund {
        public int id;
        public String userId;
        public String appointmentNo;
        public String cardNo;
        public String carUserName;
        public String phone;
        /** "yyyy-MM-dd" */
        public String date;
        /** 0 = morning, 1 = afternoon. */
        public int slot;
        /** 0 = waiting, 1 = done (the card's balance refunded); a waiting one past its date shows as expired. */
        public int state;
        /** The balance refunded (state 1). */
        public BigDecimal amount;
        /** "yyyy-MM-dd HH:mm" */
        public String createTime;
        public String modifyTime;
    }

    /** The account's invoice record (a new, empty one for an account the seed has none for). */
    public synchronized InvoiceAccount invoiceAccount(String userId) {
        for (InvoiceAccount a : invoices) {
            if (a.userId.equals(userId)) {
                return a;
            }
        }
        InvoiceAccount a = new InvoiceAccount();
        a.userId = userId;
        invoices.add(a);
        return a;
    }

    /** A parking fee the account has paid: what invoices may be drawn from grows by it. */
    public synchronized void addPaidAmount(String userId, BigDecimal amount) {
        InvoiceAccount a = invoiceAccount(userId);
        a.paidAmount = a.paidAmount.add(amount);
    }

    // ---- end of invoices and card refunds ----

    // ---- Sign-up (VerificationCode/*, User/Register, User/Reset): seed key "signup" ----

    /** SMS codes, image codes and registrations. */
    public Signup signup = new Signup();

    public static final class Signup {
        /** Seconds an SMS code stays valid (answered as ValidSeconds). */
        public int validSeconds = 60;
        /** The SMS codes sent, oldest first. */
        public List<SmsCode> smsCodes = new ArrayList<SmsCode>();
        /** The image codes shown, oldest first. */
        public List<ImageCode> imageCodes = new ArrayList<ImageCode>();
        /** Where and with which recommend code each new account registered. */
        public List<Registration> registrations = new ArrayList<Registration>();
    }

    /** An SMS code sent to a phone for a type (0 = register, 1 = reset password). */
    public static final class SmsCode {
        public String phone;
        public int type;
        public String code;
        /** Epoch milliseconds after which the code is refused. */
        public long expiresAt;
        /** A code is taken once. */
        public boolean used;
    }

    /** An image code asked of a phone before an SMS is sent; checked once. */
    public static final class ImageCode {
        /** Names its picture: VerificationCode/Image/{id}.png. */
        public String id;
        public String phone;
        public int type;
        public String code;
        public boolean used;
    }

    public static final class Registration {
        public String userId;
        public String phone;
        public double longitude;
        public double latitude;
        public String recommendCode;
    }

    /** The last SMS code sent to the phone (what the user reads on it), or null. */
    public synchronized SmsCode lastSmsCode(String phone) {
        for (int i = signup.smsCodes.size() - 1; i >= 0; i--) {
            if (signup.smsCodes.get(i).phone.equals(phone)) {
                return signup.smsCodes.get(i);
            }
        }
        return null;
    }

    /** The last image code shown to the phone (what the user reads in the picture), or null. */
    public synchronized ImageCode lastImageCode(String phone) {
        for (int i = signup.imageCodes.size() - 1; i >= 0; i--) {
            if (signup.imageCodes.get(i).phone.equals(phone)) {
                return signup.imageCodes.get(i);
            }
        }
        return null;
    }

    public synchronized Registration registration(String phone) {
        for (Registration r : signup.registrations) {
            if (r.phone.equals(phone)) {
                return r;
            }
        }
        return null;
    }

    // ---- end of sign-up ----

    // ---- plate numbers (PlateApi; seed key "plateNumbers") ----
    public PlateBook plateNumbers = new PlateBook();

    /** The plates bound to the accounts and the plate changes they asked for. */
    public static final class PlateBook {
        /** Licence photos larger than this are refused (HTTP 413). */
        public int maxImageBytes = 2097152;
        public List<Plate> plates = new ArrayList<Plate>();
        public List<PlateChange> changes = new ArrayList<PlateChange>();
    }

    /** A plate bound to one account (userId of {@link Account}). */
    public static final class Plate {
        public String userId;
        public String plateNumber;
        /** 1 when the plate has a month-rent pass (the app's IsMonthRentCar). */
        public int isMonthRentCar;
    }

    /** A plate change or retrieval asked for with a licence photo (PlateNumber/UploadImg). */
    public static final class PlateChange {
        public int id;
        public String userId;
        public String initialNumber;
        public String plateNumber;
        /** The upload's type: 0 = change the plate, 1 = retrieve it (车主找回). */
        public int type;
        /** "yyyy-MM-dd HH:mm". */
        public String dealTime;
        /** 0 = 处理中, 1 = 已更改, 2 = 已拒绝, 3 = 车主找回. */
        public int state;
        public String remark;
        /** The uploaded licence photo (not in the seed). */
        public String imageName;
        public transient byte[] image;
    }

    /** The account's plates, in the order they were bound. */
    public synchronized List<Plate> platesOf(String userId) {
        List<Plate> out = new ArrayList<Plate>();
        for (Plate p : plateNumbers.plates) {
            if (p.userId.equals(userId)) {
                out.add(p);
            }
        }
        return out;
    }
    // ---- end plate numbers ----

    /** Reads a seed file. */
    public static State load(String path) {
        try {
            String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            Gson gson = new GsonBuilder().create();
            State state = gson.fromJson(text, State.class);
            state.seed = JsonParser.parseString(text).getAsJsonObject();
            return state;
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read seed " + path, e);
        }
    }

    public synchronized Lot lot(int id) {
        for (Lot l : lots) {
            if (l.id == id) {
                return l;
            }
        }
        return null;
    }

    /** The value of a configuration key, or null. */
    public synchronized String config(String key) {
        for (ConfigEntry e : configuration) {
            if (key.equals(e.key)) {
                return e.value;
            }
        }
        return null;
    }

    /** Sets a configuration value (adds the key when the seed has none). */
    public synchronized void setConfig(String key, String value) {
        for (ConfigEntry e : configuration) {
            if (key.equals(e.key)) {
                e.value = value;
                return;
            }
        }
        ConfigEntry e = new ConfigEntry();
        e.key = key;
        e.value = value;
        configuration.add(e);
    }

    /**
     * Publishes a new package: version.xml offers it and configuration key 9 (latest version)
     * names it.
     */
    public synchronized void publishVersion(int versionCode, String versionName, String message) {
        version.versionCode = versionCode;
        version.versionName = versionName;
        version.name = "EParking_" + versionName;
        version.message = message;
        setConfig("9", versionName);
    }

    /** The account the identity belongs to, or null when it is unknown or no longer valid. */
    public synchronized Account accountByIdentity(String identity) {
        for (Account a : accounts) {
            if (identity != null && identity.equals(a.identity)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account accountByPhone(String phone) {
        for (Account a : accounts) {
            if (a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    public synchronized HelpPage helpPage(int id) {
        for (HelpPage p : help) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    // ---- Parking records and payments (ParkingApi, PayApi) ----

    /** Self-service parking records of all accounts (Parking/*). */
    public List<ParkingRecord> parkingRecords = new ArrayList<ParkingRecord>();
    /** WeChat and Alipay orders placed through PayNew/Wechat and PayNew/Alipay. */
    public List<PayOrder> payOrders = new ArrayList<PayOrder>();
    /**
     * The time ParkingApi and PayApi take as now ("yyyy-MM-dd HH:mm:ss"); null: the real clock.
     * A test may set it to make fees and durations exact.
     */
    public String clock;

    /** One parking: a plate at a lot from startTime until it is paid. */
    public static final class ParkingRecord {
        public int id;
        public String userId;
        public int lotId;
        public String plateNumber;
        /** "yyyy-MM-dd HH:mm:ss"; endTime is null while the car is parked. */
        public String startTime;
        public String endTime;
        /** 0 parked, 1 left and waiting for payment, 2 paid. */
        public int state;
        /** The app's pay_way_park_detail_activity index: 0 WeChat, 1 Alipay, 2 balance. */
        public int payWay;
        /** Yuan charged when the record was paid. */
        public BigDecimal paid = BigDecimal.ZERO;
        /** The account's first parking: its first hour is free. */
        public boolean firstOrder;
    }

    /** A WeChat or Alipay order: what it pays for and whether the payment service took it. */
    public static final class PayOrder {
        /** The trade number the app later asks PayNew/Result about. */
        public String outTradeNo;
        public String userId;
        /** "wechat" or "alipay". */
        public String channel;
        /** The app's quantity: 0 recharge, 1 parking, 2 monthly pass. */
        public int type;
        /** The recharge package, parking record or monthly-pass apply paid for. */
        public String orderId;
        /** Fen, as the app sent it. */
        public BigDecimal fee;
        public String name;
        public String description;
        public String createdAt;
        /** Set only by the payment service; the stand-ins never pay. */
        public boolean paid;
    }

    /** Now, by {@link #clock} or the real clock. */
    public synchronized java.time.LocalDateTime now() {
        return clock == null ? java.time.LocalDateTime.now().withNano(0)
                : java.time.LocalDateTime.parse(clock.replace(' ', 'T'));
    }

    public synchronized ParkingRecord parkingRecord(String userId, int id) {
        for (ParkingRecord r : parkingRecords) {
            if (r.id == id && r.userId.equals(userId)) {
                return r;
            }
        }
        return null;
    }

    public synchronized PayOrder payOrder(String userId, String outTradeNo) {
        for (PayOrder o : payOrders) {
            if (o.outTradeNo.equals(outTradeNo) && o.userId.equals(userId)) {
                return o;
            }
        }
        return null;
    }
}
