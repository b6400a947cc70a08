/*
 * Sends the account's certification requests through the get and post helpers inherited from
 * BaseHttpDao. One GET reads the current certification, and two POSTs submit an individual or an
 * organization application to the same endpoint, told apart by group_id. Four multipart POSTs each
 * upload one JPEG. Every request carries the token of the account from AccountUtils. The upload
 * field values business_licence_pic, id_obverse_pic and id_reverse_pic match body parameters of
 * the submit methods, which take those pictures as strings rather than files.
 */
package com.branezo.ui.me.shiming;

import android.net.Uri;

import com.branezo.MyApplication;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.BaseHttpDao;
import com.branezo.ui.auth.AccountUtils;
import com.branezo.utils.TakePhotoUtils;

import java.io.File;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class ShimingHttpDao extends BaseHttpDao {

    /**
     * Set on the first getInstance call; the constructor is private, so this is the only instance.
     */
    private static ShimingHttpDao sInstance;
    /**
     * Each address ends in '?', so query parameters can be appended directly, as getCertification
     * does with the token.
     */
    public final String URL = "https://app.example/api/user/get_certification?";
    public final String URL_EDIT = "https://app.example/api/user/tijiao_certification?";
    public final String URL_UPLOAD = "https://app.example/api/user/certification_upload?";

    private ShimingHttpDao() {
    }

    /**
     * The first call builds the instance, and every later call returns that same object.
     */
    public static ShimingHttpDao getInstance() {
        if (sInstance == null) {
            sInstance = new ShimingHttpDao();
        }
        return sInstance;
    }

    public void getCertification(HttpCallback callback) {
        // Produces the base address followed by token=<account token> as the whole query string.
        String url = URL + "token=" + AccountUtils.getAccount().getToken();
        get(url, callback);
    }

    // 实名认证(个人)
    public void editCertificationIndividual(String name, String id_number, String
            address, String id_obverse_pic, String id_reverse_pic, HttpCallback callback) {
        RequestParams params = new RequestParams(URL_EDIT);
        params.setMethod(HttpMethod.POST);
        params.addBodyParameter("token", AccountUtils.getAccount().getToken());
        // group_id "1" marks an individual application; editCertificationOrganization posts to the
        // same endpoint with "2".
        params.addBodyParameter("group_id", "1");
        params.addBodyParameter("name", name);
        params.addBodyParameter("address", address);
        params.addBodyParameter("id_number", id_number);
        params.addBodyParameter("id_obverse_pic", id_obverse_pic);
        params.addBodyParameter("id_reverse_pic", id_reverse_pic);
        post(params, callback);
    }

    // 实名认证(机构)
    public void editCertificationOrganization(String name, String registration_code, String
            address, String id_number, String corporate_representative, String businessLicencePic, HttpCallback callback) {
        RequestParams params = new RequestParams(URL_EDIT);
        params.setMethod(HttpMethod.POST);
        params.addBodyParameter("token", AccountUtils.getAccount().getToken());
        // Same endpoint as the individual form; group_id "2" and the extra registration,
        // representative and licence fields select the organization case.
        params.addBodyParameter("group_id", "2");
        params.addBodyParameter("name", name);
        params.addBodyParameter("registration_code", registration_code);
        params.addBodyParameter("address", address);
        params.addBodyParameter("id_number", id_number);
        params.addBodyParameter("corporate_representative", corporate_representative);
        params.addBodyParameter("business_licence_pic", businessLicencePic);
        post(params, callback);
    }


    //上传营业执照
    public void uploadBusinessLicencePic(Uri imageUri, HttpCallback callback) {
        RequestParams params = new RequestParams(URL_UPLOAD);
        params.setMethod(HttpMethod.POST);
        // Multipart is needed so the File below is sent as a file part rather than a form value.
        params.setMultipart(true);
        // Turns the content or file Uri into a filesystem path, because File needs a path.
        String fileName = TakePhotoUtils.getRealFilePath(MyApplication.getAppContext(), imageUri);
        params.addBodyParameter("file", new File(fileName), "image/jpeg");
        params.addBodyParameter("token", AccountUtils.getAccount().getToken());
        // field tells the server which picture slot this upload fills; the four upload methods
        // differ only in this value.
        params.addBodyParameter("field", "business_licence_pic");
        post(params, callback);
    }

    //上传(身份证正面)
    public void uploadIdObversePic(Uri imageUri, HttpCallback callback) {
        RequestParams params = new RequestParams(URL_UPLOAD);
        params.setMethod(HttpMethod.POST);
        params.setMultipart(true);
        String fileName = TakePhotoUtils.getRealFilePath(MyApplication.getAppContext(), imageUri);
        params.addBodyParameter("file", new File(fileName), "image/jpeg");
        params.addBodyParameter("token", AccountUtils.getAccount().getToken());
        params.addBodyParameter("field", "id_obverse_pic");
        post(params, callback);
    }

    //上传(身份证反面)
    public void uploadIdReversePic(Uri imageUri, HttpCallback callback) {
        RequestParams params = new RequestParams(URL_UPLOAD);
        params.setMethod(HttpMethod.POST);
        params.setMultipart(true);
        String fileName = TakePhotoUtils.getRealFilePath(MyApplication.getAppContext(), imageUri);
        params.addBodyParameter("file", new File(fileName), "image/jpeg");
        params.addBodyParameter("token", AccountUtils.getAccount().getToken());
        params.addBodyParameter("field", "id_reverse_pic");
        post(params, callback);
    }

    //上传(种植地点照片)
    public void uploadPlantPic(Uri imageUri, HttpCallback callback) {
        RequestParams params = new RequestParams(URL_UPLOAD);
        params.setMethod(HttpMethod.POST);
        params.setMultipart(true);
        String fileName = TakePhotoUtils.getRealFilePath(MyApplication.getAppContext(), imageUri);
        params.addBodyParameter("file", new File(fileName), "image/jpeg");
        params.addBodyParameter("token", AccountUtils.getAccount().getToken());
        // plant_pic has no matching parameter in either submit method of this class.
        params.addBodyParameter("field", "plant_pic");
        post(params, callback);
    }

}
