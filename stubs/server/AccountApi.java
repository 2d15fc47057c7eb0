package server;

/** Members: SMS code (the SMS gateway stand-in keeps the code in the log), join, channels, login, find account. */
class AccountApi {
    static void register(StubServer s) {
    }
}
