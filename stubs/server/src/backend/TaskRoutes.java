/* Part of the backend stand-in: the paths of the task centre: points, ad rewards and point exchange. */
package backend;

final class TaskRoutes {

    private TaskRoutes() {
    }

    static void install(final BackendServer server) {
    }
}
