// Part of the stand-in for the app's API server: plant recognition and the nearby map.
package standin;

/** Endpoints E08, E38–E40 of shared/plan/endpoints.md, on the store of the ApiServer that creates it. */
final class ShibieApi {
    private final ApiServer s;

    ShibieApi(ApiServer s) {
        this.s = s;
    }
}
