/*
 * Part of the backend stand-in (see Backend): drivers, sign-up, sign-in, OTPs, passwords, profile,
 * invite codes, FAQ, contact reasons and messages, ratings and notifications.
 */
package standin;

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
    }

    private final Backend backend;

    Accounts(Backend backend) {
        this.backend = backend;
    }

    /** The driver holding this access token, or null. */
    public Driver byToken(String token) {
        return null;
    }
}
