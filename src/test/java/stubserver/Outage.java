package stubserver;

/**
 * Test helper: makes one endpoint of the running backend stand-in answer with HTTP 500, or drop
 * the connection unanswered, until restore puts every endpoint back.
 */
public final class Outage {

    /** Thrown past the stand-in's error handler, so the exchange is closed without an answer. */
    private static final class Dropped extends Error {
    }

    private Outage() {
    }

    public static void serverError(StubServer server, String path) {
        server.route(path, req -> {
            throw new IllegalStateException("outage of " + path);
        });
    }

    public static void dropped(StubServer server, String path) {
        server.route(path, req -> {
            throw new Dropped();
        });
    }

    public static void restore(StubServer server) {
        UserRoutes.register(server, server.store);
        EventRoutes.register(server, server.store);
        OrderRoutes.register(server, server.store);
    }
}
