package server;

/** The home lists (campaign list old/new), the popup notices and likes. */
class HomeApi {
    static void register(StubServer s) {
    }
}
