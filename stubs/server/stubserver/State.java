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
import java.util.List;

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
}
