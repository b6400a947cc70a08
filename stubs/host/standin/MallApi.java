// Part of the stand-in for the app's API server: the farm-supply mall, stores and orders.
package standin;

/** Endpoints E22–E32, E37 of shared/plan/endpoints.md, on the store of the ApiServer that creates it. */
final class MallApi {
    private final ApiServer s;

    MallApi(ApiServer s) {
        this.s = s;
    }
}
