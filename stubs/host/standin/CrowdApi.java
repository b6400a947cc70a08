// Part of the stand-in for the app's API server: agricultural-order crowdfunding.
package standin;

/** Endpoints E46–E61 of shared/plan/endpoints.md, on the store of the ApiServer that creates it. */
final class CrowdApi {
    private final ApiServer s;

    CrowdApi(ApiServer s) {
        this.s = s;
    }
}
