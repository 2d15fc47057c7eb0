package server;

/** A campaign's detail: base data with the member's state, info, product images, guide, the apply check. */
class CampaignApi {
    static void register(StubServer s) {
    }
}
