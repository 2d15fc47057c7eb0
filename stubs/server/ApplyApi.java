package server;

/** Applying (apply info, apply, saved address, address search) and visit reservations. */
class ApplyApi {
    static void register(StubServer s) {
    }
}
