/* Part of the backend stand-in: the paths of the game room: room detail and status, catching, chat members, catch videos, uploads. */
package backend;

final class GameRoutes {

    private GameRoutes() {
    }

    static void install(final BackendServer server) {
    }
}
