/* Part of the backend stand-in: the paths of recharge, payment orders and coupons. */
package backend;

final class PayRoutes {

    private PayRoutes() {
    }

    static void install(final BackendServer server) {
    }
}
