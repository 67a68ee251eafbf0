package com.fenvelio.wh3re.Utility;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Plain GET over OkHttp for the shop directory web API.
 */
public class wh3reRestApi {

    /**
     * There is one client per instance, so every call through this object shares its connection
     * pool.
     */
    private OkHttpClient client = new OkHttpClient();

    /**
     * Returns the body of the response to a GET of url.
     */
    public String run(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // execute blocks until the response arrives, so run must not be called on the main thread.
        // The body is returned whatever the status code.
        Response response = client.newCall(request).execute();
        return response.body().string();
    }
}
