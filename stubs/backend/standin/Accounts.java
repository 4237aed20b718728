/*
 * Part of the backend stand-in (see Backend): drivers, sign-up, sign-in, OTPs, passwords, profile,
 * invite codes, FAQ, contact reasons and messages, and notifications. Its state lives in memory,
 * seeded from seed.json ("drivers", "faq", "contactReasons", "notifications", "invite"); uploaded
 * documents are kept in memory and served under /files/.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public final class Accounts {

    /** A registered driver, as the stand-in keeps it. */
    public static final class Driver {
        public String id;
        public String mobile;
        public String email;
        public String password;
        public String firstName;
        public String lastName;
        /** Null while logged out; a new one at each sign-in. */
        public String accessToken;
        /** The push token the app sent at sign-in: push messages for this driver are kept under it. */
        public String deviceId;
        /** URLs (served by the stand-in) of the profile image and the three documents. */
        public String profileImage = "";
        public String idCardImage = "";
        public String drivingLicenceImage = "";
        public String vehicleRegistrationImage = "";
        /** Last position sent with driverUpdateLocation, and whether the driver is online. */
        public double latitude;
        public double longitude;
        public boolean online;
        /** The driver's own invite code, and the other driver's code it applied (null: none yet). */
        public String inviteCode;
        public String appliedInviteCode;
        public LocalDate appliedOn;
        /** False for a seed driver marked "orders": false, who never gets copies of the seed orders. */
        public boolean seedOrders = true;
        /** Newest last. */
        public final List<Notification> notifications = new ArrayList<>();
    }

    public static final class Notification {
        public String id;
        public String type;
        public String title;
        public String text;
        public long time;
    }

    private static final int PAGE_SIZE = 10;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Backend backend;
    private final Map<String, Driver> drivers = new LinkedHashMap<>();
    /**
     * The codes sent by SMS or mail and not used yet: "m:" + the mobile's digits, or "e:" + the
     * email -> the code. Only the message carries a code; no answer does.
     */
    public final Map<String, String> otps = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** The messages sent with driverPostToContactAdmin, oldest first. */
    public final List<JSONObject> contactMessages = new ArrayList<>();
    private int lastId;
    private int lastNotificationId;

    Accounts(Backend backend) throws JSONException {
        this.backend = backend;
        JSONArray seedDrivers = backend.seed.optJSONArray("drivers");
        for (int i = 0; seedDrivers != null && i < seedDrivers.length(); i++) {
            JSONObject s = seedDrivers.getJSONObject(i);
            lastId = Math.max(lastId, Integer.parseInt(s.getString("id")));
            create(s.getString("id"), s.getString("mobile"), s.getString("email"), s.getString("password"),
                    s.getString("first_name"), s.getString("last_name")).seedOrders = s.optBoolean("orders", true);
        }
    }

    void register(Map<String, Backend.Handler> routes) {
        routes.put("checkAccount", listed(this::checkAccount));
        routes.put("driverLogin", listed(this::driverLogin));
        routes.put("regGenerateOTP", listed(this::regGenerateOTP));
        routes.put("checkEmailPlusNumber", listed(this::checkEmailPlusNumber));
        routes.put("signUpOfDriver", listed(this::signUpOfDriver));
        routes.put("driverForgotPasswordGenerateOTP", listed(this::forgotPasswordGenerateOTP));
        routes.put("driverResetPasswordByMobile", listed(this::resetPassword));
        routes.put("driverProfile", r -> userData(r.driver()));
        routes.put("checkPassword", this::checkPassword);
        routes.put("checkMobileNumberForUpdate", this::checkMobileNumberForUpdate);
        routes.put("driverUpdateProfile", this::updateProfile);
        routes.put("driverLogout", this::logout);
        routes.put("getInviteCode", this::getInviteCode);
        routes.put("applyInviteCode", this::applyInviteCode);
        routes.put("driverFAQ", this::faq);
        routes.put("driverReasonForContactAdmin", this::contactReasons);
        routes.put("driverPostToContactAdmin", this::postToContactAdmin);
        routes.put("getDriverNotification", this::notifications);
    }

    /** The driver holding this access token, or null. */
    public Driver byToken(String token) {
        for (Driver driver : drivers.values()) {
            if (token != null && token.equals(driver.accessToken)) {
                return driver;
            }
        }
        return null;
    }

    public Collection<Driver> drivers() {
        return drivers.values();
    }

    // ---------- registration and sign-in (these screens read "error" as an array) ----------

    private JSONObject checkAccount(Backend.Request r) {
        String mobile = required(r, "mobile", "Please enter your mobile number");
        if (byMobile(mobile) != null) {
            return Backend.put(Backend.success(), "data", true);
        }
        return sendOtp("m:" + digits(mobile));
    }

    private JSONObject driverLogin(Backend.Request r) {
        Driver driver = byMobile(r.field("mobile"));
        if (driver == null) {
            throw new Backend.Fail("This mobile number is not registered");
        }
        if (!driver.password.equals(r.field("password"))) {
            throw new Backend.Fail("Incorrect password");
        }
        driver.accessToken = randomHex(16);
        driver.deviceId = r.fields.get("device_id");
        backend.orders.assignSeedOrders(driver);
        JSONObject data = Backend.put(new JSONObject(), "user", user(driver));
        return data(Backend.put(data, "access_token", driver.accessToken));
    }

    private JSONObject regGenerateOTP(Backend.Request r) {
        return sendOtp("m:" + digits(r.field("mobile")));
    }

    private JSONObject checkEmailPlusNumber(Backend.Request r) {
        String email = required(r, "email", "Please enter your email");
        Driver byEmail = byEmail(email);
        Driver byMobile = byMobile(r.field("mobile"));
        if (byEmail != null && byEmail != byMobile) {
            throw new Backend.Fail("This email is already registered with another account");
        }
        String message = byMobile == null ? "Email and Mobile do not exists"
                : byEmail == null ? "Mobile exists and Email does not exists" : "Email and Mobile exists";
        return data(Backend.put(new JSONObject(), "message", message));
    }

    private JSONObject signUpOfDriver(Backend.Request r) throws JSONException {
        String mobile = required(r, "mobile", "Please enter your mobile number");
        String email = required(r, "email", "Please enter your email");
        String password = required(r, "password", "Please enter a password");
        String firstName = required(r, "first_name", "Please enter your first name");
        if (byMobile(mobile) != null) {
            throw new Backend.Fail("This mobile number is already registered");
        }
        if (byEmail(email) != null) {
            throw new Backend.Fail("This email is already registered with another account");
        }
        for (String part : new String[]{"id_card", "driving_license", "vehical_registration"}) {
            if (!r.files.containsKey(part)) {
                throw new Backend.Fail("Please upload all three documents");
            }
        }
        checkCode(r, "m:" + digits(mobile));
        Driver driver = create(String.valueOf(++lastId), mobile, email, password, firstName, r.field("last_name"));
        driver.latitude = parseDouble(r.field("lat"));
        driver.longitude = parseDouble(r.field("long"));
        storeImages(driver, r);
        backend.orders.assignSeedOrders(driver);
        return userData(driver);
    }

    private JSONObject forgotPasswordGenerateOTP(Backend.Request r) {
        String email = r.field("email").trim();
        if (!email.isEmpty()) {
            if (byEmail(email) == null) {
                throw new Backend.Fail("This email is not registered");
            }
            return sendOtp("e:" + email.toLowerCase());
        }
        String mobile = required(r, "mobile", "Please enter your email or mobile number");
        if (byMobile(mobile) == null) {
            throw new Backend.Fail("This mobile number is not registered");
        }
        return sendOtp("m:" + digits(mobile));
    }

    /** The driver is found by the mobile or email if sent, otherwise by the OTP issued to it. */
    private JSONObject resetPassword(Backend.Request r) {
        String password = required(r, "new_password", "Please enter a new password");
        String code = r.field("verification_code").trim();
        String key = !r.field("mobile").trim().isEmpty() ? "m:" + digits(r.field("mobile"))
                : !r.field("email").trim().isEmpty() ? "e:" + r.field("email").trim().toLowerCase() : null;
        if (key == null) {
            for (Map.Entry<String, String> otp : otps.entrySet()) {
                key = otp.getValue().equals(code) ? otp.getKey() : key;
            }
            if (key == null) {
                throw new Backend.Fail("Invalid verification code");
            }
        }
        Driver driver = key.startsWith("m:") ? byMobile(key.substring(2)) : byEmail(key.substring(2));
        if (driver == null) {
            throw new Backend.Fail("No account found for this verification code");
        }
        checkCode(r, key);
        driver.password = password;
        otps.remove(key);
        return Backend.success();
    }

    // ---------- profile (these screens read "error" as an object) ----------

    private JSONObject checkPassword(Backend.Request r) {
        if (!r.driver().password.equals(r.field("password"))) {
            throw new Backend.Fail("Incorrect password");
        }
        return Backend.success();
    }

    private JSONObject checkMobileNumberForUpdate(Backend.Request r) {
        Driver driver = r.driver();
        Driver owner = byMobile(required(r, "mobile", "Please enter your mobile number"));
        if (owner != null && owner != driver) {
            throw new Backend.Fail("This mobile number is already registered with another account");
        }
        return Backend.put(Backend.success(), "data", true);
    }

    private JSONObject updateProfile(Backend.Request r) {
        Driver driver = r.driver();
        String mobile = r.field("mobile").trim();
        String email = r.field("email").trim();
        Driver owner = mobile.isEmpty() ? null : byMobile(mobile);
        if (owner != null && owner != driver) {
            throw new Backend.Fail("This mobile number is already registered with another account");
        }
        owner = email.isEmpty() ? null : byEmail(email);
        if (owner != null && owner != driver) {
            throw new Backend.Fail("This email is already registered with another account");
        }
        checkCode(r, "m:" + digits(mobile.isEmpty() ? driver.mobile : mobile));
        driver.mobile = mobile.isEmpty() ? driver.mobile : mobile;
        driver.email = email.isEmpty() ? driver.email : email;
        driver.firstName = r.field("first_name").trim().isEmpty() ? driver.firstName : r.field("first_name").trim();
        driver.lastName = r.field("last_name").trim().isEmpty() ? driver.lastName : r.field("last_name").trim();
        driver.password = r.field("password").trim().isEmpty() ? driver.password : r.field("password").trim();
        storeImages(driver, r);
        return userData(driver);
    }

    private JSONObject logout(Backend.Request r) {
        Driver driver = r.driver();
        driver.accessToken = null;
        driver.online = false;
        return Backend.success();
    }

    // ---------- invite codes ----------

    private JSONObject getInviteCode(Backend.Request r) throws JSONException {
        Driver driver = r.driver();
        JSONObject data = invite(driver);
        Backend.put(data, "applied_invite_code", driver.appliedInviteCode == null ? "" : driver.appliedInviteCode);
        return data(Backend.put(data, "message", backend.seed.getJSONObject("invite").getString("message")));
    }

    private JSONObject applyInviteCode(Backend.Request r) throws JSONException {
        Driver driver = r.driver();
        String code = required(r, "invite_code", "Please enter an invite code");
        if (driver.appliedInviteCode != null) {
            throw new Backend.Fail("You have already applied an invite code");
        }
        if (code.equalsIgnoreCase(driver.inviteCode)) {
            throw new Backend.Fail("You cannot apply your own invite code");
        }
        Driver owner = null;
        for (Driver other : drivers.values()) {
            owner = code.equalsIgnoreCase(other.inviteCode) ? other : owner;
        }
        if (owner == null) {
            throw new Backend.Fail("Invalid invite code");
        }
        driver.appliedInviteCode = owner.inviteCode;
        driver.appliedOn = LocalDate.now();
        return data(Backend.put(invite(driver), "used_invite_code", driver.appliedInviteCode));
    }

    private JSONObject invite(Driver driver) throws JSONException {
        JSONObject offer = backend.seed.getJSONObject("invite");
        boolean applied = driver.appliedInviteCode != null;
        JSONObject data = Backend.put(new JSONObject(), "my_invite_code", driver.inviteCode);
        Backend.put(data, "status", applied ? "applied" : "not_applied");
        Backend.put(data, "discount", applied ? offer.getString("discount") : "");
        return Backend.put(data, "valid_till", applied ? driver.appliedOn.plusDays(offer.getInt("validDays")).toString() : "");
    }

    // ---------- FAQ, contact, notifications ----------

    private JSONObject faq(Backend.Request r) throws JSONException {
        r.driver();
        return data(seedArray("faq", ""));
    }

    private JSONObject contactReasons(Backend.Request r) throws JSONException {
        r.driver();
        return data(seedArray("contactReasons", r.field("role")));
    }

    /** The seed list under this key; with a role, only its entries for that role. */
    private JSONArray seedArray(String key, String role) throws JSONException {
        JSONArray all = backend.seed.getJSONArray(key);
        JSONArray answer = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (role.isEmpty() || role.equals(all.getJSONObject(i).optString("role"))) {
                answer.put(all.getJSONObject(i));
            }
        }
        return answer;
    }

    private JSONObject postToContactAdmin(Backend.Request r) throws JSONException {
        Driver driver = r.driver();
        String reasonId = r.field("reason_id");
        String comment = required(r, "comment", "Please enter your comment");
        boolean known = false;
        JSONArray reasons = backend.seed.getJSONArray("contactReasons");
        for (int i = 0; i < reasons.length(); i++) {
            known |= reasons.getJSONObject(i).getString("id").equals(reasonId);
        }
        if (!known) {
            throw new Backend.Fail("Please select a reason to contact the admin");
        }
        JSONObject message = Backend.put(new JSONObject(), "id", String.valueOf(contactMessages.size() + 1));
        Backend.put(message, "user_id", driver.id);
        Backend.put(message, "reason_id", reasonId);
        Backend.put(message, "comment", comment);
        Backend.put(message, "created_at", format(System.currentTimeMillis(), TimeZone.getDefault()));
        contactMessages.add(message);
        return data(message);
    }

    private JSONObject notifications(Backend.Request r) {
        Driver driver = r.driver();
        TimeZone zone = TimeZone.getTimeZone(r.field("timezone"));
        int page = Math.max(1, (int) parseDouble(r.field("page")));
        int total = driver.notifications.size();
        JSONArray items = new JSONArray();
        for (int i = total - 1 - (page - 1) * PAGE_SIZE; i >= 0 && i >= total - page * PAGE_SIZE; i--) {
            Notification n = driver.notifications.get(i);
            JSONObject item = Backend.put(new JSONObject(), "id", n.id);
            Backend.put(item, "type", n.type);
            Backend.put(item, "from_id", "0");
            Backend.put(item, "to_id", driver.id);
            Backend.put(item, "message", n.text);
            Backend.put(item, "read_status", "0");
            Backend.put(item, "notification_data", "");
            Backend.put(item, "status", "1");
            Backend.put(item, "created_at", format(n.time, zone));
            Backend.put(item, "updated_at", format(n.time, zone));
            Backend.put(item, "notification_title", n.title);
            items.put(Backend.put(item, "notification_text", n.text));
        }
        JSONObject meta = Backend.put(new JSONObject(), "totalCount", total);
        Backend.put(meta, "pageCount", (total + PAGE_SIZE - 1) / PAGE_SIZE);
        Backend.put(meta, "currentPage", page);
        Backend.put(meta, "perPage", PAGE_SIZE);
        return data(Backend.put(Backend.put(new JSONObject(), "_meta", meta), "items", items));
    }

    // ---------- stored files ----------

    /** GET /files/NAME: a document or profile image uploaded earlier. */
    void serveFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        synchronized (backend) {
            body = files.get(path.substring(path.lastIndexOf('/') + 1));
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "image/jpeg");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void storeImages(Driver driver, Backend.Request r) {
        for (String part : new String[]{"profile_pic", "id_card", "driving_license", "vehical_registration"}) {
            byte[] content = r.files.get(part);
            if (content == null) {
                continue;
            }
            String fileName = r.fileNames.get(part);
            String name = driver.id + "_" + part + "_" + randomHex(4)
                    + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg");
            files.put(name, content);
            String url = backend.baseUrl() + "files/" + name;
            if (part.equals("profile_pic")) {
                driver.profileImage = url;
            } else if (part.equals("id_card")) {
                driver.idCardImage = url;
            } else if (part.equals("driving_license")) {
                driver.drivingLicenceImage = url;
            } else {
                driver.vehicleRegistrationImage = url;
            }
        }
    }

    // ---------- helpers ----------

    private Driver create(String id, String mobile, String email, String password, String firstName, String lastName)
            throws JSONException {
        Driver driver = new Driver();
        driver.id = id;
        driver.mobile = mobile.trim();
        driver.email = email.trim();
        driver.password = password;
        driver.firstName = firstName.trim();
        driver.lastName = lastName.trim();
        do {
            driver.inviteCode = randomHex(3).toUpperCase();
        } while (byInviteCode(driver.inviteCode) != null);
        JSONArray seed = backend.seed.optJSONArray("notifications");
        for (int i = 0; seed != null && i < seed.length(); i++) {
            JSONObject s = seed.getJSONObject(i);
            Notification n = new Notification();
            n.id = String.valueOf(++lastNotificationId);
            n.type = s.getString("type");
            n.title = s.getString("title");
            n.text = s.getString("text");
            n.time = System.currentTimeMillis() - s.getLong("minutesAgo") * 60000L;
            driver.notifications.add(n);
        }
        driver.notifications.sort((a, b) -> Long.compare(a.time, b.time));
        drivers.put(driver.id, driver);
        return driver;
    }

    private Driver byInviteCode(String code) {
        for (Driver driver : drivers.values()) {
            if (code.equalsIgnoreCase(driver.inviteCode)) {
                return driver;
            }
        }
        return null;
    }

    private Driver byMobile(String mobile) {
        for (Driver driver : drivers.values()) {
            if (!digits(mobile).isEmpty() && digits(mobile).equals(digits(driver.mobile))) {
                return driver;
            }
        }
        return null;
    }

    private Driver byEmail(String email) {
        for (Driver driver : drivers.values()) {
            if (driver.email.equalsIgnoreCase(email.trim())) {
                return driver;
            }
        }
        return null;
    }

    private static JSONObject user(Driver driver) {
        JSONObject user = Backend.put(new JSONObject(), "id", driver.id);
        Backend.put(user, "first_name", driver.firstName);
        Backend.put(user, "last_name", driver.lastName);
        Backend.put(user, "email", driver.email);
        Backend.put(user, "mobile", driver.mobile);
        Backend.put(user, "profile_pic", driver.profileImage);
        Backend.put(user, "id_card", driver.idCardImage);
        Backend.put(user, "driving_license", driver.drivingLicenceImage);
        return Backend.put(user, "vehical_registraion", driver.vehicleRegistrationImage);
    }

    private static JSONObject userData(Driver driver) {
        return data(Backend.put(new JSONObject(), "user", user(driver)));
    }

    private static JSONObject data(Object data) {
        return Backend.put(Backend.success(), "data", data);
    }

    /** Sends this mobile or email a new code of 4 random digits, unlike any other code not used yet. */
    private JSONObject sendOtp(String key) {
        String code;
        do {
            code = String.format("%04d", RANDOM.nextInt(10000));
        } while (otps.containsValue(code));
        otps.put(key, code);
        return data(new JSONObject());
    }

    /** Checks "verification_code" against the OTP sent for the key. */
    private void checkCode(Backend.Request r, String key) {
        String code = r.field("verification_code").trim();
        if (!code.equals(otps.get(key))) {
            throw new Backend.Fail("Invalid verification code");
        }
        otps.remove(key);
    }

    private static String required(Backend.Request r, String name, String message) {
        if (r.field(name).trim().isEmpty()) {
            throw new Backend.Fail(message);
        }
        return r.field(name).trim();
    }

    /** The registration screens read "error" as an array of {message}. */
    private static Backend.Handler listed(Backend.Handler handler) {
        return request -> {
            try {
                return handler.handle(request);
            } catch (Backend.Fail fail) {
                JSONArray error = new JSONArray().put(Backend.put(new JSONObject(), "message", fail.getMessage()));
                return Backend.put(Backend.put(new JSONObject(), "success", "false"), "error", error);
            }
        };
    }

    private static String digits(String mobile) {
        return mobile == null ? "" : mobile.replaceAll("[^0-9]", "");
    }

    private static double parseDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String randomHex(int bytes) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            hex.append(String.format("%02x", RANDOM.nextInt(256)));
        }
        return hex.toString();
    }

    private static String format(long time, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(zone);
        return format.format(new Date(time));
    }
}
