// Part of the stand-in for the app's API server: home, news, pest library, supply information, favourites and likes.
package standin;

/** Endpoints E05–E07, E09–E11, E13, E14, E33–E36, E65–E68 of shared/plan/endpoints.md, on the store of the ApiServer that creates it. */
final class HomeApi {
    private final ApiServer s;

    HomeApi(ApiServer s) {
        this.s = s;
    }
}
