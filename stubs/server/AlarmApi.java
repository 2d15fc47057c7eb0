package server;

/** The member's alarms and the device token registration. */
class AlarmApi {
    static void register(StubServer s) {
    }
}
