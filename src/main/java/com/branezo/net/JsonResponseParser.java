/*
 * Turns a response body into the requested type with fastjson; this parser is named in
 * @HttpResponse on the beans.
 */
package com.branezo.net;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.common.util.ParameterizedTypeUtil;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class JsonResponseParser implements ResponseParser {

    /**
     * 按返回类型解析请求返回的JSON数据
     */
    @Override
    public Object parse(Type valueType, Class<?> resultClass, String result) throws Throwable {
        // For a List result the element class is the first type argument of valueType, e.g.
        // List<AdBean> is parsed with parseArray(result, AdBean.class); any other class goes
        // through parseObject.
        if (resultClass == List.class)
            return JSON.parseArray(result, (Class<?>) ParameterizedTypeUtil.getParameterizedType(valueType, List.class, 0));
        return JSON.parseObject(result, resultClass);
    }

    /**
     * No status or content checks are made before parsing.
     */
    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }
}
