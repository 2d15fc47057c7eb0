package server;

/** Push settings and the advertising inquiry. */
class SettingsApi {
    static void register(StubServer s) {
    }
}
