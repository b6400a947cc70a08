/*
 * Builds the planting API requests and hands them to the get and post methods inherited from
 * BaseHttpDao, which deliver results through the caller's HttpCallback. Read-style calls add a
 * query string to a base URL that ends in '?', then pass it through token(), which appends the
 * account token when one exists. Write-style calls use POST with form body parameters and read the
 * token straight from AccountUtils. Callers get the single shared instance from getInstance().
 */
package com.branezo.net.dao;

import com.branezo.net.HttpCallback;
import com.branezo.ui.auth.AccountUtils;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 种植相关接口
 *
 */

public class ZhongzhiHttpDao extends BaseHttpDao {

    private static ZhongzhiHttpDao sInstance;

    /**
     * Creates the instance on the first call and returns that same object afterwards; the private
     * constructor makes this the only way to get one.
     */
    public static ZhongzhiHttpDao getInstance() {

        if (sInstance == null) {
            sInstance = new ZhongzhiHttpDao();
        }

        return sInstance;
    }

    private ZhongzhiHttpDao() {
    }

    public final String URL_CATE = "https://api.farm-app.example/api/plant/get_plant_cate?";

    public final String URL_TIP = "https://api.farm-app.example/api/plant/get_tip?";

    public final String URL_LIST = "https://api.farm-app.example/api/plant/get_plant_list?";

    public final String URL_SANHU_TEMP = "https://api.farm-app.example/api/plant/get_sanhu_temp?";

    public final String URL_SANHU_FORM = "https://api.farm-app.example/api/plant/get_sanhu_form?";

    public final String URL_POST_SH_FORM = "https://api.farm-app.example/api/plant/post_sh_form?";

    public final String URL_AATPBE_CATE = "https://api.farm-app.example/api/plant/get_cate?";

    public final String URL_DETAILS = "https://api.farm-app.example/api/plant/get_plant_details?";

    public final String URL_INSERT_LOG = "https://api.farm-app.example/api/plant/insert_plant_log?";

    public final String URL_UPDATE_LOG = "https://api.farm-app.example/api/plant/update_plant_log?";

    public final String URL_EDIT_GEODETICPROBE = "https://api.farm-app.example/api/plant/edit_geodeticprobe?";

    public final String URL_SEARCH_DL = "https://api.farm-app.example/api/plant/search_aplant_dl?";

    public final String URL_EDIT_DL = "https://api.farm-app.example/api/plant/edit_aplant_dl?";

    public final String URL_RIZHI = "https://api.farm-app.example/api/plant/get_rizhi?";

    public final String URL_RIZHI_RENGOU = "https://api.farm-app.example/api/plant/get_rizhi_rengou?";

    /**
     * Appends '&token=' plus the current token, so the URL must already carry at least one
     * parameter after '?'. For example, getZhongzhiList("2") with an account yields
     * ...get_plant_list?page=2&token=<token>; with no account the URL stays ...?page=2 and goes
     * out without a token.
     */
    private String token(String url) {
        if (AccountUtils.getAccount() != null) {
            url += "&token=" + AccountUtils.getAccount().getToken();
        }
        return url;
    }

    /**
     * Skips token(), so the category request carries no account even when one exists, and the URL
     * ends in a bare '?'.
     */
    public void getZhongzhiCate(HttpCallback httpCallback) {
        get(URL_CATE, httpCallback);
    }

    /**
     * Like getZhongzhiCate, this sends a bare base URL with no parameters and no token.
     */
    public void getTip(HttpCallback httpCallback) {
        get(URL_TIP, httpCallback);
    }

    public void getZhongzhiList(String page, HttpCallback httpCallback) {
        get(token(URL_LIST + "page=" + page), httpCallback);
    }

    public void getSanhuTemp(String id, HttpCallback httpCallback) {
        get(token(URL_SANHU_TEMP + "plant_cate_id=" + id), httpCallback);
    }

    public void getSanhuForm(String atpId, HttpCallback httpCallback) {
        get(token(URL_SANHU_FORM + "atp_id=" + atpId), httpCallback);
    }

    /**
     * The token travels inside the json.
     */
    public void postShForm(String json, HttpCallback httpCallback) {
        RequestParams params = new RequestParams(URL_POST_SH_FORM);
        params.setMethod(HttpMethod.POST);
        // The whole form is a single body field named json, so the server gets no separate token
        // parameter.
        params.addBodyParameter("json", json);

        post(params, httpCallback);
    }

    public void getCate(String aatpbeId, HttpCallback httpCallback) {
        get(token(URL_AATPBE_CATE + "aatpbe_id=" + aatpbeId), httpCallback);
    }

    /**
     * Two parameters joined with '&', and token() then adds a third.
     */
    public void getZhongDetails(String aplantGrId, String time, HttpCallback httpCallback) {
        get(token(URL_DETAILS + "aplant_gr_id=" + aplantGrId + "&time=" + time), httpCallback);
    }

    public void insertPlantLog(String aplantGrId, String atpId, String aatpbId, String aatpbeId, String turn, String time, HttpCallback httpCallback) {
        RequestParams params = new RequestParams(URL_INSERT_LOG);
        params.setMethod(HttpMethod.POST);
        // Unlike token(), this dereferences AccountUtils.getAccount() with no null check, so call
        // it only while an account is set.
        params.addBodyParameter("token", AccountUtils.getAccount().getToken());
        params.addBodyParameter("aplant_gr_id", aplantGrId);
        params.addBodyParameter("atp_id", atpId);
        params.addBodyParameter("aatpb_id", aatpbId);
        params.addBodyParameter("aatpbe_id", aatpbeId);
        params.addBodyParameter("turn", turn);
        params.addBodyParameter("time", time);

        post(params, httpCallback);
    }

    /**
     * Unlike insertPlantLog, this identifies the log by aplant_gr_log_id and also sends pic and
     * aatpbes, each as a form field.
     */
    public void updatePlantLog(String aplantGrLogId, String atpId, String aatpbId, String aatpbeId, String aplantGrId,
                               String turn, String pic, String aatpbes, HttpCallback httpCallback) {
        RequestParams params = new RequestParams(URL_UPDATE_LOG);
        params.setMethod(HttpMethod.POST);
        // Same precondition as insertPlantLog: an account must be set before this call.
        params.addBodyParameter("token", AccountUtils.getAccount().getToken());
        params.addBodyParameter("aplant_gr_log_id", aplantGrLogId);
        params.addBodyParameter("atp_id", atpId);
        params.addBodyParameter("aatpb_id", aatpbId);
        params.addBodyParameter("aatpbe_id", aatpbeId);
        params.addBodyParameter("aplant_gr_id", aplantGrId);
        params.addBodyParameter("turn", turn);
        params.addBodyParameter("pic", pic);
        params.addBodyParameter("aatpbes", aatpbes);

        post(params, httpCallback);
    }

    /**
     * Sent as GET like the lookups, with both ids in the query string ahead of the token.
     */
    public void edit_geodeticprobe(String aplantGrId, String devId, HttpCallback httpCallback) {
        get(token(URL_EDIT_GEODETICPROBE + "aplant_gr_id=" + aplantGrId + "&dev_id=" + devId), httpCallback);
    }

    /**
     * The mobile number goes into the query string, followed by the token when an account exists.
     */
    public void search_aplant_dl(String mobile, HttpCallback httpCallback) {
        get(token(URL_SEARCH_DL + "mobile=" + mobile), httpCallback);
    }

    public void edit_aplant_dl(String aplantGrId, String memberDlId, HttpCallback httpCallback) {
        get(token(URL_EDIT_DL + "aplant_gr_id=" + aplantGrId + "&member_dl_id=" + memberDlId), httpCallback);
    }

    /**
     * Both log lookups take a single id; getRizhiFromRengou keys on rgdd_id instead of
     * aplant_gr_id.
     */
    public void getRizhi(String aplantGrId, HttpCallback httpCallback) {
        get(token(URL_RIZHI + "aplant_gr_id=" + aplantGrId), httpCallback);
    }

    public void getRizhiFromRengou(String rgddId, HttpCallback httpCallback) {
        get(token(URL_RIZHI_RENGOU + "rgdd_id=" + rgddId), httpCallback);
    }

}
