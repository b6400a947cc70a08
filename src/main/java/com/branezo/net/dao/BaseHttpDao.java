/*
 * Common base for the request classes: every request gets the sign parameter, a 1,024,000-byte
 * cache size and a cache max age of 1. GET URLs are rebuilt by encode so that every query value
 * reaches the server percent-encoded whatever the caller did.
 */
package com.branezo.net.dao;

import android.net.Uri;

import com.branezo.net.HttpCallback;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.common.util.MD5;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BaseHttpDao {

    public static final String HOST = "https://api.example";
    /**
     * MD5 digest of a fixed string, computed once when the class loads and attached unchanged to
     * every GET and POST.
     */
    public static final String SIGN = MD5.md5("SIGN_SALT_PLACEHOLDER");

    protected void get(String url, HttpCallback callback) {
        // Picks the separator for sign: URLs ending in '?' get "sign=", other URLs with a query
        // get "&sign=", and URLs without one get "?sign=", e.g.
        // "/api/index/get_banner?ad_position_id=32" becomes "...=32&sign=<digest>".
        if (url.contains("?")) {
            if (url.endsWith("?")) {
                url += "sign=" + SIGN;
            } else {
                url += "&sign=" + SIGN;
            }
        } else {
            url += "?sign=" + SIGN;
        }
        url = encode(url);
        RequestParams params = new RequestParams(url);
        params.setCacheSize(1024 * 1000L);
        params.setCacheMaxAge(1L);
        params.setMethod(HttpMethod.GET);
        x.http().get(params, callback);
    }

    /**
     * POST bodies get sign as a form field; callers must set method and multipart on params
     * themselves.
     */
    protected void post(RequestParams params, HttpCallback callback) {
        params.addBodyParameter("sign", SIGN);
        params.setCacheSize(1024 * 1000L);
        params.setCacheMaxAge(1L);
        x.http().post(params, callback);
    }

    private String encodeCn(String url) {
        try {
            // 匹配中文字符
            Pattern pattern = Pattern.compile("[\u4e00-\u9fa5\uf900-\ufa2d]");
            Matcher matcher = pattern.matcher(url);
            // Each matched character is replaced everywhere through replaceAll with its UTF-8
            // percent form; any exception returns the URL as changed so far.
            while (matcher.find()) {
                String tem = matcher.group();
                url = url.replaceAll(tem, URLEncoder.encode(tem, "utf-8"));
            }
            return url;
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * Rebuilds the URL from its parts: scheme, authority as given, path, then each query pair
     * decoded and appended again so the builder encodes it once.
     */
    private String encode(String url) {
            Uri.Builder builder = new Uri.Builder();
            Uri uri = Uri.parse(url);
            builder.scheme(uri.getScheme()).encodedAuthority(uri.getAuthority()).path(uri.getPath());
            // 逐个重新添加查询参数，使参数值得到编码
            if (uri.getEncodedQuery() != null)
                for (String s : uri.getEncodedQuery().split("&")) {
                    // The limit of 2 splits only at the first '=', so "a=1=2" keeps "1=2" as its
                    // value, while a pair with no '=' becomes a parameter with an empty value.
                    String[] r = s.split("=", 2);
                    if (r.length == 2)
                        builder.appendQueryParameter(Uri.decode(r[0]), Uri.decode(r[1]));
                    else
                        builder.appendQueryParameter(Uri.decode(r[0]), "");
                }
            return builder.build().toString();
    }
}
