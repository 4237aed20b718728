/*
 * Part of the backend stand-in (see Backend): orders, history, details, earnings, directions,
 * new requests offered to online drivers, acceptance, cancellation, cash, customer ratings,
 * driver positions and the ride socket that AppController writes to.
 *
 * Money: the delivery charge is BASE_CHARGE + PER_KM per km of the route; the platform keeps
 * FEE_SHARE of it (amrek_fees, also the service charge); the driver's payout is the rest plus any
 * promotion (amrek_transfer) and adjustment. A cash customer pays the charge less the discount,
 * plus the package price when the driver buys the package; what the driver then holds beyond his
 * payout and the purchase is his outstanding balance. A card order is paid to his bank instead.
 * A cancelled order earns and costs nothing. All figures below are computed from the orders.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Orders {

    static final double BASE_CHARGE = 8, PER_KM = 1.5, FEE_SHARE = 0.2;
    /** A plain driving speed for the directions' durations. */
    static final double SPEED_KMH = 30;
    /** Seconds a driver is given to accept a new request. */
    static final int OFFER_SECONDS = 30;
    static final int PAGE_SIZE = 10;
    /** The statuses a ride goes through between acceptance and completion. */
    static final List<String> RIDE_STATUSES = Arrays.asList("in progress", "arrived_at_pick_up", "started_delivery");

    static final class Place {
        double lat, lng;
        String address, city, country;
    }

    static final class Customer {
        String id = "", name = "", image = "", mobile = "", device = "android";
    }

    static final class Order {
        String id, code;
        Customer customer;
        Place pickup, drop;
        String packageType, description, driverPurchase, personInCharge, contact, paymentType;
        double packagePrice, discount, promotion, adjustment;
        /** pending, then a ride status, then completed_delivery or cancelled. */
        String status = "pending";
        String driverId = "", offeredTo = "";
        long createdAt, acceptedAt, closedAt, updatedAt;
        String cancelledBy = "", cancelReason = "", cancelComment = "", packageImage = "";
        double trackedKm, lastLat = Double.NaN, lastLng = Double.NaN;
        /** The customer's review of the driver. */
        String reviewId = "", reviewRating = "", reviewText = "", reviewFeedback = "";
        long reviewedAt;
        /** The driver's rating of the customer. */
        String customerReviewId = "", customerRating = "", customerFeedback = "";

        boolean open() {
            return !status.equals("completed_delivery") && !status.equals("cancelled");
        }
    }

    private final Backend backend;
    private final List<Order> orders = new ArrayList<>();
    private final List<Customer> customers = new ArrayList<>();
    private final Map<String, List<Map<String, String>>> pushes = new HashMap<>();
    private final Set<Socket> rideClients = ConcurrentHashMap.newKeySet();
    private ServerSocket rideSocket;
    private int nextId = 1001;

    Orders(Backend backend) {
        this.backend = backend;
        JSONArray seedOrders = seedOrders();
        for (int i = 0; i < seedOrders.length(); i++) {
            Customer customer = customer(seedOrders.optJSONObject(i).optJSONObject("customer"));
            boolean known = false;
            for (Customer c : customers) {
                known |= c.id.equals(customer.id);
            }
            if (!known) {
                customers.add(customer);
            }
        }
    }

    void register(Map<String, Backend.Handler> routes) {
        routes.put("getAllDeliveries", this::allDeliveries);
        routes.put("deliveryDetails", r -> Backend.put(Backend.success(), "data", json(mine(r.driver(), r.field("order_id"), true))));
        routes.put("maps/api/directions/json", this::directions);
        routes.put("driverEarnings", this::earnings);
        routes.put("deliveriesBetweenDates", r -> summary(r.driver(), r.field("start_date"), r.field("end_date"), "week"));
        routes.put("deliveriesOnParticularDay", r -> summary(r.driver(), r.field("date"), r.field("date"), "today"));
        routes.put("getDriverRatings", this::ratings);
        routes.put("driverUpdateLocation", this::updateLocation);
        routes.put("driverAcceptPackageRequest", this::accept);
        routes.put("driverGetCancellationReason", r -> {
            r.driver();
            return Backend.put(Backend.success(), "data", Backend.put(new JSONObject(), "item", seedArray("cancellationReasons")));
        });
        routes.put("driverReasonToRateCustomer", r -> {
            r.driver();
            return Backend.put(Backend.success(), "data", seedArray("customerReviewReasons"));
        });
        routes.put("driverCancelDelivery", this::cancelByDriver);
        routes.put("driverCashCollected", this::cashCollected);
        routes.put("driverRateCustomerAfterDelivery", this::rateCustomer);
    }

    // ---------- the driver's orders ----------

    private List<Order> ordersOf(Accounts.Driver driver) {
        List<Order> list = new ArrayList<>();
        for (Order order : orders) {
            if (order.driverId.equals(driver.id)) {
                list.add(order);
            }
        }
        list.sort(Comparator.comparingLong((Order o) -> o.createdAt).reversed());
        return list;
    }

    private Order find(String id) {
        for (Order order : orders) {
            if (order.id.equals(id) || order.code.equals(id)) {
                return order;
            }
        }
        return null;
    }

    /** The driver's order (or, with offered, one offered to him), else a failure. */
    private Order mine(Accounts.Driver driver, String id, boolean offered) {
        Order order = find(id);
        if (order == null || !(order.driverId.equals(driver.id) || offered && order.offeredTo.equals(driver.id))) {
            throw new Backend.Fail("Order not found");
        }
        return order;
    }

    private JSONObject allDeliveries(Backend.Request request) {
        List<Order> list = ordersOf(request.driver());
        int page = Math.max(1, parseInt(request.field("page"), 1));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            items.put(json(list.get(i)));
        }
        JSONObject data = Backend.put(new JSONObject(), "items", items);
        Backend.put(data, "_meta", meta(list.size(), page));
        return Backend.put(Backend.success(), "data", data);
    }

    private static JSONObject meta(int total, int page) {
        JSONObject meta = Backend.put(new JSONObject(), "totalCount", total);
        Backend.put(meta, "pageCount", (total + PAGE_SIZE - 1) / PAGE_SIZE);
        Backend.put(meta, "currentPage", page);
        return Backend.put(meta, "perPage", PAGE_SIZE);
    }

    /** An order as the history list and the details screens read it. */
    private JSONObject json(Order o) {
        Accounts.Driver driver = driver(o.driverId);
        JSONObject j = new JSONObject();
        Backend.put(j, "id", o.id);
        Backend.put(j, "order_id", o.code);
        Backend.put(j, "user_id", o.customer.id);
        Backend.put(j, "user_name", o.customer.name);
        Backend.put(j, "user_image", o.customer.image);
        Backend.put(j, "user_mobile", o.customer.mobile);
        Backend.put(j, "customer_rating", customerAverage(o.customer.id));
        Backend.put(j, "mover_id", o.driverId);
        Backend.put(j, "mover_name", driver == null ? "" : (text(driver.firstName) + " " + text(driver.lastName)).trim());
        Backend.put(j, "mover_image", driver == null ? "" : text(driver.profileImage));
        Backend.put(j, "mover_contact_no", driver == null ? "" : text(driver.mobile));
        Backend.put(j, "mover_lat", driver == null ? "" : String.valueOf(driver.latitude));
        Backend.put(j, "mover_long", driver == null ? "" : String.valueOf(driver.longitude));
        place(j, "pick_up", o.pickup);
        place(j, "drop_up", o.drop);
        Backend.put(j, "package_type", o.packageType);
        Backend.put(j, "driver_purchase", o.driverPurchase);
        Backend.put(j, "package_name_description", o.description);
        Backend.put(j, "package_price", money(o.packagePrice));
        Backend.put(j, "package_image", o.packageImage);
        Backend.put(j, "person_in_charge", o.personInCharge);
        Backend.put(j, "person_in_charge_contact", o.contact);
        Backend.put(j, "contact_number", o.contact);
        Backend.put(j, "payment_type", o.paymentType);
        Backend.put(j, "device_type", o.customer.device);
        Backend.put(j, "status", o.status);
        Backend.put(j, "created_at", dateTime(o.createdAt));
        Backend.put(j, "updated_at", dateTime(o.updatedAt));
        Backend.put(j, "time", durationText(routeKm(o) / SPEED_KMH * 3600));
        Backend.put(j, "distance", km(routeKm(o)));
        Backend.put(j, "service_charge", money(fee(o)));
        Backend.put(j, "delivery_charge", money(charge(o)));
        Backend.put(j, "driver_adjustment", adjustment(live(o) * o.adjustment));
        Backend.put(j, "cancelled_by", o.cancelledBy);
        Backend.put(j, "cancel_reason", o.cancelReason);
        Backend.put(j, "cancel_comment", o.cancelComment);
        JSONObject t = new JSONObject();
        Backend.put(t, "delivery_charge", money(live(o) * charge(o)));
        Backend.put(t, "package_price", money(o.packagePrice));
        Backend.put(t, "amrek_fees", money(live(o) * fee(o)));
        Backend.put(t, "amrek_transfer", money(live(o) * o.promotion));
        Backend.put(t, "delivery_discount", money(live(o) * o.discount));
        Backend.put(t, "customer_pays", money(live(o) * customerPays(o)));
        Backend.put(t, "total_earning", money(live(o) * earning(o)));
        Backend.put(t, "cash_collected", money(cashCollected(o)));
        Backend.put(t, "out_standing_amount", money(outstanding(o)));
        Backend.put(t, "bank_deposit", money(bankDeposit(o)));
        Backend.put(t, "km_driven", km(kmDriven(o)));
        Backend.put(t, "total_online_hours", hours(onlineSeconds(o)));
        return Backend.put(j, "transaction_detail", t);
    }

    private static void place(JSONObject j, String prefix, Place p) {
        Backend.put(j, prefix + "_address", p.address);
        Backend.put(j, prefix + "_lat", String.valueOf(p.lat));
        Backend.put(j, prefix + "_long", String.valueOf(p.lng));
        Backend.put(j, prefix + "_city", p.city);
        Backend.put(j, prefix + "_country", p.country);
    }

    // ---------- money and time of one order ----------

    private static int live(Order o) {
        return o.status.equals("cancelled") ? 0 : 1;
    }

    static double routeKm(Order o) {
        return pathKm(route(o.pickup.lat, o.pickup.lng, o.drop.lat, o.drop.lng));
    }

    static double charge(Order o) {
        return round2(BASE_CHARGE + PER_KM * routeKm(o));
    }

    static double fee(Order o) {
        return round2(charge(o) * FEE_SHARE);
    }

    static double earning(Order o) {
        return charge(o) - fee(o) + o.promotion + o.adjustment;
    }

    static double purchase(Order o) {
        return "yes".equals(o.driverPurchase) ? o.packagePrice : 0;
    }

    static double customerPays(Order o) {
        return purchase(o) + charge(o) - o.discount;
    }

    static boolean cash(Order o) {
        return "cash".equalsIgnoreCase(o.paymentType);
    }

    static double cashCollected(Order o) {
        return o.status.equals("completed_delivery") && cash(o) ? customerPays(o) : 0;
    }

    /** What the driver holds (or, for a cash order still open, will hold) beyond his payout and the purchase. */
    static double outstanding(Order o) {
        return live(o) == 1 && cash(o) ? customerPays(o) - purchase(o) - earning(o) : 0;
    }

    static double bankDeposit(Order o) {
        return o.status.equals("completed_delivery") && !cash(o) ? earning(o) : 0;
    }

    /** The distance tracked over the ride socket, or for a completed order without one, the route's. */
    static double kmDriven(Order o) {
        return o.trackedKm > 0 || !o.status.equals("completed_delivery") ? o.trackedKm : routeKm(o);
    }

    /** Seconds from acceptance to completion or cancellation (or now, while the ride goes on). */
    static long onlineSeconds(Order o) {
        if (o.acceptedAt == 0) {
            return 0;
        }
        return ((o.closedAt > 0 ? o.closedAt : System.currentTimeMillis()) - o.acceptedAt) / 1000;
    }

    // ---------- earnings, weeks and days ----------

    private JSONObject earnings(Backend.Request request) {
        List<Order> list = ordersOf(request.driver());
        long oldest = System.currentTimeMillis();
        for (Order order : list) {
            oldest = Math.min(oldest, order.createdAt);
        }
        Calendar week = startOfDay(System.currentTimeMillis());
        // The week starts on the locale's first day of the week, the day the app's chart labels x = 0.
        week.add(Calendar.DAY_OF_MONTH, -((week.get(Calendar.DAY_OF_WEEK) - week.getFirstDayOfWeek() + 7) % 7));
        JSONArray weeks = new JSONArray();
        SimpleDateFormat label = new SimpleDateFormat("dd MMM", Locale.US);
        while (true) {
            String start = day(week.getTimeInMillis());
            JSONArray trips = new JSONArray();
            JSONArray payout = new JSONArray();
            double km = 0;
            double earned = 0;
            Calendar day = (Calendar) week.clone();
            String end = start;
            for (int d = 0; d < 7; d++, day.add(Calendar.DAY_OF_MONTH, 1)) {
                end = day(day.getTimeInMillis());
                int count = 0;
                double paid = 0;
                for (Order order : between(list, end, end)) {
                    if (order.status.equals("completed_delivery")) {
                        count++;
                        paid += earning(order);
                        km += kmDriven(order);
                    }
                }
                earned += paid;
                trips.put(Backend.put(Backend.put(new JSONObject(), "trip", String.valueOf(count)), "date", end));
                payout.put(Backend.put(Backend.put(new JSONObject(), "payout", money(paid)), "date", end));
            }
            JSONObject item = new JSONObject();
            Backend.put(item, "week", label.format(week.getTime()) + " - " + label.format(parseDay(end)));
            Backend.put(item, "week_start", start);
            Backend.put(item, "week_end", end);
            Backend.put(item, "trips", trips);
            Backend.put(item, "payout", payout);
            Backend.put(item, "kms_in_week", km(km));
            Backend.put(item, "earnings_in_week", money(earned));
            weeks.put(item);
            if (week.getTimeInMillis() <= oldest) {
                break;
            }
            week.add(Calendar.DAY_OF_MONTH, -7);
        }
        return Backend.put(Backend.success(), "data", weeks);
    }

    /** The driver's orders created from day start to day end (both "yyyy-MM-dd", inclusive). */
    private static List<Order> between(List<Order> list, String start, String end) {
        List<Order> found = new ArrayList<>();
        for (Order order : list) {
            String day = day(order.createdAt);
            if (day.compareTo(start) >= 0 && day.compareTo(end) <= 0) {
                found.add(order);
            }
        }
        return found;
    }

    /** deliveriesBetweenDates (suffix "week") and deliveriesOnParticularDay (suffix "today"). */
    private JSONObject summary(Accounts.Driver driver, String start, String end, String suffix) {
        if (parseDay(start) == null || parseDay(end) == null) {
            throw new Backend.Fail("Invalid date");
        }
        double charges = 0, fees = 0, transfer = 0, discounts = 0, outstanding = 0, payout = 0, cash = 0, bank = 0,
                adjustment = 0, km = 0;
        int completed = 0, byDriver = 0, byCustomer = 0;
        long seconds = 0;
        JSONArray items = new JSONArray();
        for (Order o : between(ordersOf(driver), start, end)) {
            seconds += onlineSeconds(o);
            if (o.status.equals("completed_delivery")) {
                completed++;
                charges += charge(o);
                fees += fee(o);
                transfer += o.promotion;
                discounts += o.discount;
                outstanding += outstanding(o);
                payout += earning(o);
                cash += cashCollected(o);
                bank += bankDeposit(o);
                adjustment += o.adjustment;
                km += kmDriven(o);
            } else if (o.status.equals("cancelled")) {
                if (o.cancelledBy.equals("driver")) {
                    byDriver++;
                } else {
                    byCustomer++;
                }
            }
            JSONObject item = new JSONObject();
            Backend.put(item, "id", o.id);
            Backend.put(item, "order_id", o.code);
            Backend.put(item, "date", dateTime(o.createdAt));
            Backend.put(item, "status", o.status);
            Backend.put(item, "delivery_charge", money(live(o) * charge(o)));
            Backend.put(item, "total_earning", money(live(o) * earning(o)));
            Backend.put(item, "cash_collected", money(cashCollected(o)));
            items.put(item);
        }
        JSONObject data = new JSONObject();
        Backend.put(data, "delivery_charges", money(charges));
        Backend.put(data, suffix.equals("week") ? "amrek_fees_week" : "amrek_fees", money(fees));
        Backend.put(data, "amrek_transfer", money(transfer));
        Backend.put(data, "discounts_" + suffix, money(discounts));
        Backend.put(data, "outstanding_" + suffix, money(outstanding));
        Backend.put(data, "estimated_payout_" + suffix, money(payout));
        Backend.put(data, "cash_collected_" + suffix, money(cash));
        Backend.put(data, "bank_deposits_" + suffix, money(bank));
        Backend.put(data, "adjustment_amount", adjustment(adjustment));
        Backend.put(data, "completed_delivery_" + suffix, String.valueOf(completed));
        Backend.put(data, "hours_online_" + suffix, hours(seconds));
        Backend.put(data, "driver_cancel_delivery_" + suffix, String.valueOf(byDriver));
        Backend.put(data, "customer_cancel_delivery_" + suffix, String.valueOf(byCustomer));
        Backend.put(data, "total_km", km(km));
        Backend.put(data, "items", items);
        return Backend.put(Backend.success(), "data", data);
    }

    // ---------- ratings ----------

    private JSONObject ratings(Backend.Request request) {
        Accounts.Driver driver = request.driver();
        int offered = 0, accepted = 0, cancelled = 0;
        double sum = 0;
        List<Order> reviewed = new ArrayList<>();
        for (Order o : orders) {
            if (o.offeredTo.equals(driver.id) || o.driverId.equals(driver.id)) {
                offered++;
            }
            if (o.driverId.equals(driver.id)) {
                accepted++;
                cancelled += o.cancelledBy.equals("driver") ? 1 : 0;
                if (!o.reviewRating.isEmpty()) {
                    reviewed.add(o);
                    sum += Double.parseDouble(o.reviewRating);
                }
            }
        }
        reviewed.sort(Comparator.comparingLong((Order o) -> o.reviewedAt).reversed());
        int page = Math.max(1, parseInt(request.field("page"), 1));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(reviewed.size(), page * PAGE_SIZE); i++) {
            Order o = reviewed.get(i);
            JSONObject item = new JSONObject();
            Backend.put(item, "id", o.id);
            Backend.put(item, "from_user_id", o.customer.id);
            Backend.put(item, "to_user_id", driver.id);
            Backend.put(item, "review_id", o.reviewId);
            Backend.put(item, "review", o.reviewText);
            Backend.put(item, "feedback", o.reviewFeedback);
            Backend.put(item, "rating", o.reviewRating);
            Backend.put(item, "status", "active");
            Backend.put(item, "created_at", dateTime(o.reviewedAt));
            Backend.put(item, "updated_at", dateTime(o.reviewedAt));
            Backend.put(item, "user_name", o.customer.name);
            Backend.put(item, "user_image", o.customer.image);
            items.put(item);
        }
        JSONObject data = Backend.put(new JSONObject(), "items", items);
        Backend.put(data, "_meta", meta(reviewed.size(), page));
        Backend.put(data, "average_ratting", String.format(Locale.US, "%.1f", reviewed.isEmpty() ? 0 : sum / reviewed.size()));
        Backend.put(data, "accepted_percentage", String.valueOf(offered == 0 ? 0 : Math.round(accepted * 100.0 / offered)));
        Backend.put(data, "cancelled_percentage", String.valueOf(accepted == 0 ? 0 : Math.round(cancelled * 100.0 / accepted)));
        return Backend.put(Backend.success(), "data", data);
    }

    /** The average of the ratings drivers gave this customer. */
    private String customerAverage(String customerId) {
        double sum = 0;
        int count = 0;
        for (Order o : orders) {
            if (o.customer.id.equals(customerId) && !o.customerRating.isEmpty()) {
                sum += Double.parseDouble(o.customerRating);
                count++;
            }
        }
        return String.format(Locale.US, "%.1f", count == 0 ? 0 : sum / count);
    }

    // ---------- positions, new requests and the ride ----------

    private JSONObject updateLocation(Backend.Request request) {
        Accounts.Driver driver = request.driver();
        try {
            driver.latitude = Double.parseDouble(request.field("lat"));
            driver.longitude = Double.parseDouble(request.field("long"));
        } catch (NumberFormatException e) {
            throw new Backend.Fail("Invalid location");
        }
        driver.online = true;
        return Backend.success();
    }

    /** A customer's new order, offered to the nearest online driver that has sent a position; returns its id. */
    public String createOrder(double pickupLat, double pickupLng, String pickupAddress, double dropLat, double dropLng,
                              String dropAddress, String packageDescription, String price) {
        synchronized (backend) {
            Order o = new Order();
            o.id = String.valueOf(nextId++);
            o.code = "MVX" + o.id;
            o.customer = customers.isEmpty() ? new Customer() : customers.get(orders.size() % customers.size());
            o.pickup = place(pickupLat, pickupLng, pickupAddress);
            o.drop = place(dropLat, dropLng, dropAddress);
            o.packageType = "small";
            o.description = packageDescription;
            o.packagePrice = parseDouble(price);
            o.driverPurchase = o.packagePrice > 0 ? "yes" : "no";
            o.personInCharge = o.customer.name;
            o.contact = o.customer.mobile;
            o.paymentType = "cash";
            o.createdAt = o.updatedAt = System.currentTimeMillis();
            orders.add(o);
            Accounts.Driver nearest = null;
            for (Accounts.Driver d : backend.accounts.drivers()) {
                if (d.online && (d.latitude != 0 || d.longitude != 0) && (nearest == null
                        || haversine(d.latitude, d.longitude, pickupLat, pickupLng)
                        < haversine(nearest.latitude, nearest.longitude, pickupLat, pickupLng))) {
                    nearest = d;
                }
            }
            if (nearest != null) {
                o.offeredTo = nearest.id;
                Map<String, String> push = new LinkedHashMap<>();
                push.put("notificationType", "new_request");
                push.put("orderID", o.id);
                push.put("sentToDriverID", nearest.id);
                push.put("sentFromUserID", o.customer.id);
                push.put("packageSentByUserName", o.customer.name);
                push.put("profileImage", o.customer.image);
                push.put("sentFromDeviceType", o.customer.device);
                push.put("customerRating", customerAverage(o.customer.id));
                push.put("pickUpLatitude", String.valueOf(pickupLat));
                push.put("pickUpLongitude", String.valueOf(pickupLng));
                push.put("pickUpAddress", pickupAddress);
                push.put("dropOffLatitude", String.valueOf(dropLat));
                push.put("dropOffLongitude", String.valueOf(dropLng));
                push.put("dropOffAddress", dropAddress);
                push.put("packageTypeBySize", o.packageType);
                push.put("packageDescription", packageDescription);
                push.put("messageBySender", packageDescription);
                push.put("driverPurchase", o.driverPurchase);
                push.put("packagePrice", money(o.packagePrice));
                push.put("deliveryCharge", money(charge(o)));
                push.put("serviceCharge", money(fee(o)));
                push.put("paymentType", o.paymentType);
                push.put("personInCharge", o.personInCharge);
                push.put("contactNumberOfPersonInCharge", o.contact);
                push.put("timerTimeFromAdmin", String.valueOf(OFFER_SECONDS));
                push(nearest.deviceId, push);
            }
            return o.id;
        }
    }

    /** The push messages kept for this device, oldest first. */
    public List<Map<String, String>> pushesFor(String deviceId) {
        synchronized (backend) {
            List<Map<String, String>> list = pushes.get(String.valueOf(deviceId));
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
    }

    private void push(String deviceId, Map<String, String> message) {
        pushes.computeIfAbsent(String.valueOf(deviceId), k -> new ArrayList<>()).add(message);
    }

    /** The customer cancels the order for this reason; the driver who accepted it gets a push. */
    public void cancelByCustomer(String orderId, String reason) {
        synchronized (backend) {
            Order o = find(orderId);
            if (o == null || !o.open()) {
                return;
            }
            close(o, "cancelled");
            o.cancelledBy = "customer";
            o.cancelReason = reason;
            Accounts.Driver driver = driver(o.driverId);
            if (driver != null) {
                Map<String, String> push = new LinkedHashMap<>();
                push.put("notificationType", "order_cancelled");
                push.put("orderID", o.id);
                push(driver.deviceId, push);
            }
        }
    }

    private JSONObject accept(Backend.Request request) {
        Accounts.Driver driver = request.driver();
        Order o = find(request.field("order_id"));
        if (o == null) {
            throw new Backend.Fail("This request is no longer available");
        }
        if (o.status.equals("cancelled")) {
            throw new Backend.Fail("This request has been cancelled by the customer");
        }
        if (!o.driverId.isEmpty() && !o.driverId.equals(driver.id)) {
            throw new Backend.Fail("This request has already been accepted by another driver");
        }
        if (o.driverId.isEmpty()) {
            o.driverId = driver.id;
            o.status = "in progress";
            o.acceptedAt = o.updatedAt = System.currentTimeMillis();
        }
        return Backend.success();
    }

    private JSONObject cancelByDriver(Backend.Request request) {
        Order o = mine(request.driver(), request.field("order_id"), false);
        if (!o.open()) {
            throw new Backend.Fail("This delivery can no longer be cancelled");
        }
        String reason = null;
        JSONArray reasons = seedArray("cancellationReasons");
        for (int i = 0; i < reasons.length(); i++) {
            if (reasons.optJSONObject(i).optString("id").equals(request.field("reason_id"))) {
                reason = reasons.optJSONObject(i).optString("reason");
            }
        }
        if (reason == null) {
            throw new Backend.Fail("Please select a reason");
        }
        close(o, "cancelled");
        o.cancelledBy = "driver";
        o.cancelReason = reason;
        o.cancelComment = request.field("comment");
        return Backend.success();
    }

    private JSONObject cashCollected(Backend.Request request) {
        Order o = mine(request.driver(), request.field("order_id"), false);
        if (!o.open()) {
            throw new Backend.Fail("This delivery is already closed");
        }
        close(o, "completed_delivery");
        return Backend.success();
    }

    private static void close(Order o, String status) {
        o.status = status;
        o.closedAt = o.updatedAt = System.currentTimeMillis();
    }

    private JSONObject rateCustomer(Backend.Request request) {
        Order o = mine(request.driver(), request.field("order_id"), false);
        if (!o.status.equals("completed_delivery")) {
            throw new Backend.Fail("This delivery is not completed");
        }
        double rating = parseDouble(request.field("rating"));
        if (rating <= 0 || rating > 5) {
            throw new Backend.Fail("Please select a rating");
        }
        o.customerRating = String.valueOf(rating);
        o.customerReviewId = request.field("review_id");
        o.customerFeedback = request.field("feedback");
        o.updatedAt = System.currentTimeMillis();
        return Backend.success();
    }

    /**
     * Listens on 127.0.0.1:port for AppController's ride updates: one JSON object per line,
     * {"access_token","order_id","status","lat","lng","bearing","package_image"}. Nothing is written back.
     */
    public void startRideSocket(int port) throws IOException {
        final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        rideSocket = server;
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    rideClients.add(client);
                    daemon(() -> readRide(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    public void stopRideSocket() {
        try {
            if (rideSocket != null) {
                rideSocket.close();
            }
            for (Socket client : rideClients) {
                client.close();
            }
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    private static void daemon(Runnable run) {
        Thread thread = new Thread(run, "ride-socket");
        thread.setDaemon(true);
        thread.start();
    }

    private void readRide(Socket client) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                try {
                    JSONObject update = new JSONObject(line);
                    synchronized (backend) {
                        rideUpdate(update);
                    }
                } catch (Exception e) {
                    System.err.println("Ride socket: bad update " + line + ": " + e);
                }
            }
        } catch (IOException ignored) {
            // the app went away
        } finally {
            rideClients.remove(client);
        }
    }

    /** Applies one ride update: the driver's position, and the order's status, position and package image. */
    void rideUpdate(JSONObject update) {
        Accounts.Driver driver = backend.accounts.byToken(update.optString("access_token"));
        if (driver == null) {
            return;
        }
        double lat = update.optDouble("lat", Double.NaN);
        double lng = update.optDouble("lng", Double.NaN);
        boolean position = !Double.isNaN(lat) && !Double.isNaN(lng);
        if (position) {
            driver.latitude = lat;
            driver.longitude = lng;
        }
        Order o = find(update.optString("order_id"));
        if (o == null || !o.driverId.equals(driver.id) || !o.open()) {
            return;
        }
        if (RIDE_STATUSES.contains(update.optString("status"))) {
            o.status = update.optString("status");
        }
        if (!update.optString("package_image").isEmpty()) {
            o.packageImage = update.optString("package_image");
        }
        if (position) {
            if (!Double.isNaN(o.lastLat)) {
                o.trackedKm += haversine(o.lastLat, o.lastLng, lat, lng);
            }
            o.lastLat = lat;
            o.lastLng = lng;
        }
        o.updatedAt = System.currentTimeMillis();
    }

    // ---------- directions ----------

    /** A Google-directions-style answer for a route from origin to destination ("lat,lng"). */
    private JSONObject directions(Backend.Request request) {
        // Origin and destination are read only as "lat,lng" here, and anything else fails with
        // "Invalid location". The Google Directions API also accepts addresses and place IDs
        // there, and it requires an API key, which this handler never reads.
        double[] from = latLng(request.query.get("origin"));
        double[] to = latLng(request.query.get("destination"));
        List<double[]> path = route(from[0], from[1], to[0], to[1]);
        JSONArray steps = new JSONArray();
        for (List<double[]> part : parts(from[0], from[1], to[0], to[1])) {
            // These steps carry only distance, duration, end points, polyline and travel mode.
            // Google's steps also give html_instructions with the turn-by-turn text.
            JSONObject step = legOrStep(part);
            Backend.put(step, "polyline", Backend.put(new JSONObject(), "points", encode(part)));
            Backend.put(step, "travel_mode", "DRIVING");
            steps.put(step);
        }
        JSONObject leg = legOrStep(path);
        Backend.put(leg, "steps", steps);
        JSONObject route = Backend.put(new JSONObject(), "legs", new JSONArray().put(leg));
        Backend.put(route, "overview_polyline", Backend.put(new JSONObject(), "points", encode(path)));
        // The summary is always empty here. Google fills it with a short description of the route,
        // such as the main roads taken.
        Backend.put(route, "summary", "");
        JSONObject answer = Backend.put(new JSONObject(), "routes", new JSONArray().put(route));
        // The status is always "OK" here, and bad input throws Backend.Fail instead. Google
        // answers in-band with other statuses such as NOT_FOUND or ZERO_RESULTS.
        return Backend.put(answer, "status", "OK");
    }

    private static JSONObject legOrStep(List<double[]> path) {
        double km = pathKm(path);
        JSONObject j = new JSONObject();
        Backend.put(j, "distance", textValue(String.format(Locale.US, "%.1f km", km), Math.round(km * 1000)));
        long seconds = Math.round(km / SPEED_KMH * 3600);
        Backend.put(j, "duration", textValue(durationText(seconds), seconds));
        Backend.put(j, "start_location", location(path.get(0)));
        return Backend.put(j, "end_location", location(path.get(path.size() - 1)));
    }

    private static JSONObject textValue(String text, long value) {
        return Backend.put(Backend.put(new JSONObject(), "text", text), "value", value);
    }

    private static JSONObject location(double[] point) {
        return Backend.put(Backend.put(new JSONObject(), "lat", point[0]), "lng", point[1]);
    }

    private static double[] latLng(String text) {
        try {
            String[] parts = text.split(",");
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            throw new Backend.Fail("Invalid location " + text);
        }
    }

    /** A street-like route: along the longitude first, then along the latitude, a point every 200 m or so. */
    static List<double[]> route(double lat1, double lng1, double lat2, double lng2) {
        List<double[]> path = new ArrayList<>();
        for (List<double[]> part : parts(lat1, lng1, lat2, lng2)) {
            path.addAll(path.isEmpty() ? part : part.subList(1, part.size()));
        }
        return path;
    }

    /** The route's two straight parts (one if the points share a latitude or a longitude), each a step. */
    static List<List<double[]>> parts(double lat1, double lng1, double lat2, double lng2) {
        List<List<double[]>> parts = new ArrayList<>();
        for (double[] ends : new double[][]{{lat1, lng1, lat1, lng2}, {lat1, lng2, lat2, lng2}}) {
            int n = (int) Math.ceil(haversine(ends[0], ends[1], ends[2], ends[3]) / 0.2);
            List<double[]> part = new ArrayList<>();
            for (int i = 0; i <= n; i++) {
                part.add(new double[]{ends[0] + (ends[2] - ends[0]) * i / n, ends[1] + (ends[3] - ends[1]) * i / n});
            }
            if (n > 0) {
                parts.add(part);
            }
        }
        if (parts.isEmpty()) {
            parts.add(Arrays.asList(new double[]{lat1, lng1}, new double[]{lat2, lng2}));
        }
        return parts;
    }

    static double pathKm(List<double[]> path) {
        double km = 0;
        for (int i = 1; i < path.size(); i++) {
            km += haversine(path.get(i - 1)[0], path.get(i - 1)[1], path.get(i)[0], path.get(i)[1]);
        }
        return km;
    }

    static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The encoded polyline format: each delta of lat and lng in 1e-5 degrees, zig-zagged, in 5-bit chunks. */
    static String encode(List<double[]> path) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] point : path) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    // ---------- seed orders ----------

    /** Gives a driver who has no order copies of the seed orders, dated relative to now (unless he is to have none). */
    public void assignSeedOrders(Accounts.Driver driver) {
        if (!driver.seedOrders) {
            return;
        }
        synchronized (backend) {
            for (Order o : orders) {
                if (o.driverId.equals(driver.id)) {
                    return;
                }
            }
            JSONArray seedOrders = seedOrders();
            long now = System.currentTimeMillis();
            for (int i = 0; i < seedOrders.length(); i++) {
                JSONObject s = seedOrders.optJSONObject(i);
                Order o = new Order();
                o.id = String.valueOf(nextId++);
                o.code = "MVX" + o.id;
                o.customer = customer(s.optJSONObject("customer"));
                o.pickup = place(s.optJSONObject("pickup"));
                o.drop = place(s.optJSONObject("drop"));
                o.packageType = s.optString("packageType");
                o.description = s.optString("description");
                o.driverPurchase = s.optString("driverPurchase", "no");
                o.packagePrice = parseDouble(s.optString("packagePrice"));
                o.personInCharge = s.optString("personInCharge");
                o.contact = s.optString("contact");
                o.paymentType = s.optString("paymentType", "cash");
                o.discount = parseDouble(s.optString("discount"));
                o.promotion = parseDouble(s.optString("promotion"));
                o.adjustment = parseDouble(s.optString("adjustment"));
                o.driverId = o.offeredTo = driver.id;
                long minutes = s.optLong("minutes") * 60000;
                Calendar at = startOfDay(now);
                at.add(Calendar.DAY_OF_MONTH, -s.optInt("daysAgo"));
                String[] hm = s.optString("at", "12:00").split(":");
                at.add(Calendar.MINUTE, Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]));
                o.createdAt = Math.min(at.getTimeInMillis(), now - minutes - 10 * 60000);
                o.acceptedAt = o.createdAt + 60000;
                o.status = s.optString("status");
                o.closedAt = o.updatedAt = o.acceptedAt + minutes;
                if (o.status.equals("cancelled")) {
                    o.cancelledBy = s.optString("cancelledBy");
                    o.cancelReason = s.optString("cancelReason");
                    JSONArray reasons = seedArray("cancellationReasons");
                    for (int r = 0; r < reasons.length(); r++) {
                        if (reasons.optJSONObject(r).optString("id").equals(s.optString("cancelReasonId"))) {
                            o.cancelReason = reasons.optJSONObject(r).optString("reason");
                        }
                    }
                }
                JSONObject review = s.optJSONObject("review");
                if (review != null) {
                    o.reviewId = review.optString("reviewId");
                    o.reviewRating = review.optString("rating");
                    o.reviewText = review.optString("review");
                    o.reviewFeedback = review.optString("feedback");
                    o.reviewedAt = o.closedAt + 5 * 60000;
                }
                JSONObject rated = s.optJSONObject("customerRating");
                if (rated != null) {
                    o.customerReviewId = rated.optString("reviewId");
                    o.customerRating = rated.optString("rating");
                    o.customerFeedback = rated.optString("feedback");
                }
                orders.add(o);
            }
        }
    }

    private JSONArray seedOrders() {
        return seedArray("orders");
    }

    private JSONArray seedArray(String name) {
        JSONArray array = backend.seed.optJSONArray(name);
        return array == null ? new JSONArray() : array;
    }

    private static Customer customer(JSONObject s) {
        Customer c = new Customer();
        s = s == null ? new JSONObject() : s;
        c.id = s.optString("id");
        c.name = s.optString("name");
        c.image = s.optString("image");
        c.mobile = s.optString("mobile");
        c.device = s.optString("device", "android");
        return c;
    }

    private static Place place(JSONObject s) {
        Place p = place(s.optDouble("lat"), s.optDouble("lng"), s.optString("address"));
        p.city = s.optString("city");
        p.country = s.optString("country");
        return p;
    }

    private static Place place(double lat, double lng, String address) {
        Place p = new Place();
        p.lat = lat;
        p.lng = lng;
        p.address = address;
        p.city = "";
        p.country = "";
        return p;
    }

    private Accounts.Driver driver(String id) {
        for (Accounts.Driver d : backend.accounts.drivers()) {
            if (d.id.equals(id)) {
                return d;
            }
        }
        return null;
    }

    // ---------- text ----------

    static String text(String value) {
        return value == null ? "" : value;
    }

    static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** An adjustment as the screens read it: none is "0", for which they hide the adjustment row. */
    static String adjustment(double value) {
        return value == 0 ? "0" : money(value);
    }

    static String km(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    static String hours(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    static String durationText(double seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60));
        return minutes < 60 ? minutes + (minutes == 1 ? " min" : " mins")
                : minutes / 60 + (minutes < 120 ? " hour " : " hours ") + minutes % 60 + " mins";
    }

    static String dateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(millis);
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(millis);
    }

    static java.util.Date parseDay(String text) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setLenient(false);
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    static Calendar startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    static double parseDouble(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static int parseInt(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
