/*
 * Part of the backend stand-in (see Backend): orders, history, details, earnings, directions,
 * new requests offered to online drivers, acceptance, cancellation, cash, customer ratings,
 * driver positions and the ride socket that AppController writes to.
 */
package standin;

public final class Orders {

    private final Backend backend;

    Orders(Backend backend) {
        this.backend = backend;
    }

    void startRideSocket(int port) {
    }

    void stopRideSocket() {
    }
}
