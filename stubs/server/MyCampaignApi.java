package server;

/** The member's ready / ing / end campaigns, cancel, the Instagram feed stand-in and postings. */
class MyCampaignApi {
    static void register(StubServer s) {
    }
}
