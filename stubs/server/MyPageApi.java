package server;

/** My page: profile, identity check stand-in, points, likes list, refunds. */
class MyPageApi {
    static void register(StubServer s) {
    }
}
