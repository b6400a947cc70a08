// Part of the stand-in for the app's API server: planting management.
package standin;

/** Endpoints Z01–Z15 of shared/plan/endpoints.md, on the store of the ApiServer that creates it. */
final class PlantApi {
    private final ApiServer s;

    PlantApi(ApiServer s) {
        this.s = s;
    }
}
