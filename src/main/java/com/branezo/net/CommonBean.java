/*
 * Envelope for responses whose data payload is a plain string.
 */
package com.branezo.net;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class CommonBean extends BaseBean<String> {
}
