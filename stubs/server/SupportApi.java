package server;

/** Customer center: FAQ, notices, QnA. */
class SupportApi {
    static void register(StubServer s) {
    }
}
