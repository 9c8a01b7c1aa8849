/* Part of the backend stand-in: the paths of the user centre, profile, settings, sign-in, invite and gift codes. */
package backend;

final class UserRoutes {

    private UserRoutes() {
    }

    static void install(final BackendServer server) {
    }
}
