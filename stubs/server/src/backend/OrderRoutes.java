/* Part of the backend stand-in: the paths of the dolls: addresses, shipping, exchange for coins, delivery tracking. */
package backend;

final class OrderRoutes {

    private OrderRoutes() {
    }

    static void install(final BackendServer server) {
    }
}
