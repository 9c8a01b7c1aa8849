/* Part of the backend stand-in: the paths of the record lists, ranking, catch detail and appeal. */
package backend;

final class ListRoutes {

    private ListRoutes() {
    }

    static void install(final BackendServer server) {
    }
}
