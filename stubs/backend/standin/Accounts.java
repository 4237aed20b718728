/*
 * Part of the backend stand-in (see Backend): drivers, sign-up, sign-in, OTPs, passwords, profile,
 * invite codes, FAQ, contact reasons and messages, ratings and notifications.
 */
package standin;

public final class Accounts {

    /** A registered driver, as the stand-in keeps it. */
    public static final class Driver {
        public String id;
        public String accessToken;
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
