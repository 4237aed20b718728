/*
 * Turns the server's data pushes into screens, with the payload's notificationType choosing the
 * case. For a new request, the payload is copied field by field into a PackageDetails and handed
 * to NewRequestCameActivity. For a cancellation, the order id goes to DeliveryCancelled. The
 * online check reads DRIVER_STATUS from the BEEPTAB_DRIVER_PREF file, and whether the app is in
 * front comes from AppController's count of started activities. A push of any other type, or with
 * no type, opens nothing.
 */
package com.mivinix.service.firebasemessenging;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mivinix.activity.packagedelivery.NewRequestCameActivity;
import com.mivinix.activity.packagedelivery.details.DeliveryCancelled;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.SharedPreferenceUtils;
import com.mivinix.model.PackageDetails;
import com.mivinix.webservice.AppController;

import java.util.Map;

/**
 * Receives the server's push messages: a new delivery request opens NewRequestCameActivity with
 * its package while the driver is online; a customer's cancellation opens the cancelled order.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // getData() holds only the push's data keys, all as strings. A push without data gives an
        // empty map, which matches neither type and returns.
        Map<String, String> data = remoteMessage.getData();
        PrintLog.v("Notification ", "MyFirebaseMessagingService :-> " + data);
        Intent intent;
        // Comparing from the literal's side makes a missing notificationType (null) simply not
        // match, instead of throwing.
        if ("new_request".equals(data.get("notificationType"))) {
            // Only a driver online on this phone takes requests, as DriverLocationService sends positions only then.
            if (!new SharedPreferenceUtils(this, "BEEPTAB_DRIVER_PREF").getValue("DRIVER_STATUS").equals("ON_LINE")) {
                // A request that reaches an offline driver is dropped, leaving only the log line
                // above.
                return;
            }
            intent = new Intent(this, NewRequestCameActivity.class);
            // putExtra accepts the object only because PackageDetails is Serializable or
            // Parcelable, and the screen gets a copy rebuilt from it.
            intent.putExtra("PACKAGE_DETAILS", packageDetails(data));
        } else if ("order_cancelled".equals(data.get("notificationType"))) {
            intent = new Intent(this, DeliveryCancelled.class);
            // COMING_FROM and CANCELLED_BY are fixed for this case. RIDE_ORDER_ID is null if the
            // push carries no orderID.
            intent.putExtra("COMING_FROM", "NOTIFICATION_SERVICE");
            intent.putExtra("CANCELLED_BY", "customer");
            intent.putExtra("RIDE_ORDER_ID", data.get("orderID"));
        } else {
            return;
        }
        // The service has no activity task of its own, and the platform requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from outside one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Each value is copied as the raw string from the push. A key the push lacks leaves that field
     * null rather than failing here.
     */
    private PackageDetails packageDetails(Map<String, String> data) {
        PackageDetails details = new PackageDetails();
        details.setDropOffAddress(data.get("dropOffAddress"));
        details.setPackageTypeBySize(data.get("packageTypeBySize"));
        details.setDropOffLongitude(data.get("dropOffLongitude"));
        details.setPersonInCharge(data.get("personInCharge"));
        details.setSentFromDeviceType(data.get("sentFromDeviceType"));
        details.setProfileImage(data.get("profileImage"));
        details.setSentFromUserID(data.get("sentFromUserID"));
        details.setPaymentType(data.get("paymentType"));
        details.setContactNumberOfPersonInCharge(data.get("contactNumberOfPersonInCharge"));
        details.setNotificationType(data.get("notificationType"));
        details.setDriverPurchase(data.get("driverPurchase"));
        details.setSentToDriverID(data.get("sentToDriverID"));
        details.setPackageSentByUserName(data.get("packageSentByUserName"));
        details.setDropOffLatitude(data.get("dropOffLatitude"));
        details.setMessageBySender(data.get("messageBySender"));
        details.setOrderID(data.get("orderID"));
        details.setPackageDescription(data.get("packageDescription"));
        details.setPickUpLongitude(data.get("pickUpLongitude"));
        details.setPickUpLatitude(data.get("pickUpLatitude"));
        details.setPickUpAddress(data.get("pickUpAddress"));
        details.setCustomerRating(data.get("customerRating"));
        details.setTimerTimeFromAdmin(data.get("timerTimeFromAdmin"));
        details.setPackagePrice(data.get("packagePrice"));
        details.setDeliveryCharge(data.get("deliveryCharge"));
        details.setServiceCharge(data.get("serviceCharge"));
        // Decided when the push arrives: RUNNING_APP if any activity is started at that moment,
        // otherwise CLOSED_APP.
        details.setComingFrom(AppController.getInstance().isInForeground() ? "RUNNING_APP" : "CLOSED_APP");
        return details;
    }
}
