/* Part of the backend stand-in: installs the paths of each part of the app. */
package backend;

final class Routes {

    private Routes() {
    }

    static void install(BackendServer server) {
        StartRoutes.install(server);
        GameRoutes.install(server);
        UserRoutes.install(server);
        ListRoutes.install(server);
        OrderRoutes.install(server);
        PayRoutes.install(server);
        TaskRoutes.install(server);
        UploadRoutes.install(server);
    }
}
