/*
 * Builds request URLs and sends DELETE, GET, POST and PUT calls through one lazily created
 * HttpClient backed by a pooling connection manager. Every request method runs the same sequence:
 * createClient for the shared client, buildUrl to join endpoint, path and query string, copy every
 * header entry, attach an optional body (utf-8 string, url-encoded form or raw bytes), then
 * execute synchronously and hand the raw HttpResponse back to the caller. The only shared state is
 * sharedClient, whose creation is serialized by the class lock on createClient.
 */
package exam;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;

public class HttpHelper
{
    /**
     * Set by the first createClient call and then returned to every caller, so requests from all
     * threads draw connections from the same pool.
     */
    private static HttpClient sharedClient;

    /**
     * 构建URL<br>
     *
     * @param endpoint Endpoint，e.g. https://localhost:80
     * @param request_url URL路径，e.g. /a/b/c，不为空时原样拼接在endpoint之后
     * @param parameters URL参数列表<br>
     *            key不会被编码，value不为空时使用utf-8进行urlEncode；
     *            key为空而value不为空时只拼接value
     * @return URL<br>
     */
    public static String buildUrl(String endpoint, String request_url, Map<String, String> parameters) throws UnsupportedEncodingException
    {
        StringBuilder url = new StringBuilder();
        url.append(endpoint);
        if (!StringUtils.isBlank(request_url)) {
            url.append(request_url);
        }
        if (parameters != null) {
            StringBuilder url_param = new StringBuilder();
            for (Map.Entry<String, String> param : parameters.entrySet()) {
                // "&" goes before a fragment only when url_param already has content, so the first
                // fragment written gets no separator.
                if (url_param.length() > 0) {
                    url_param.append("&");
                }
                // A blank key with a value appends the value verbatim, without URL encoding, so a
                // ready-made fragment such as "a=1&b=2" passes through unchanged.
                if (StringUtils.isBlank(param.getKey()) && !StringUtils.isBlank(param.getValue())) {
                    url_param.append(param.getValue());
                }
                if (!StringUtils.isBlank(param.getKey())) {
                    url_param.append(param.getKey());

                    // A key whose value is blank is written alone with no "=", e.g. "flag".
                    if (!StringUtils.isBlank(param.getValue())) {
                        url_param.append("=");
                        // URLEncoder uses form encoding: a space becomes "+", and "&" or "="
                        // inside a value become %26 and %3D, so they cannot split the query.
                        url_param.append(URLEncoder.encode(param.getValue(), "utf-8"));
                    }
                }
            }
            // "?" is added only when at least one fragment was written; null or empty parameters
            // leave just endpoint plus path.
            if (url_param.length() > 0) {
                url.append("?");
                url.append(url_param);
            }
        }
        return url.toString();
    }

    public static HttpResponse delete(String endpoint, String url, String verb, Map<String, String> headers, Map<String, String> parameters)
            throws Exception
    {
        // Same order as every request method below: shared client, full URL, headers, optional
        // body, execute; headers is iterated without a null check, so callers pass an empty map
        // when they have none.
        HttpClient httpClient = createClient(endpoint);
        HttpDelete httpDelete = new HttpDelete(buildUrl(endpoint, url, parameters));
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            httpDelete.addHeader(entry.getKey(), entry.getValue());
        }
        // execute runs on the calling thread, and its IO or protocol exceptions propagate through
        // the declared throws Exception.
        return httpClient.execute(httpDelete);
    }

    public static HttpResponse get(String endpoint, String url, String verb, Map<String, String> headers, Map<String, String> parameters) throws Exception
    {
        HttpClient httpClient = createClient(endpoint);
        // GET carries no body; all data travels in the URL built from parameters.
        HttpGet httpGet = new HttpGet(buildUrl(endpoint, url, parameters));
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            httpGet.addHeader(entry.getKey(), entry.getValue());
        }
        return httpClient.execute(httpGet);
    }

    public static HttpResponse postString(String endpoint, String url, String verb, Map<String, String> headers, Map<String, String> parameters, String string)
            throws Exception
    {
        HttpClient httpClient = createClient(endpoint);
        HttpPost httpPost = new HttpPost(buildUrl(endpoint, url, parameters));
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            httpPost.addHeader(entry.getKey(), entry.getValue());
        }
        // A null or blank string sends the POST with no entity; otherwise the text is encoded as
        // utf-8 bytes.
        if (StringUtils.isNotBlank(string)) {
            StringEntity entity = new StringEntity(string, "utf-8");
            httpPost.setEntity(entity);
        }
        return httpClient.execute(httpPost);
    }

    public static HttpResponse postForm(String endpoint, String url, String verb, Map<String, String> headers, Map<String, String> parameters,
            Map<String, String> forms)
            throws Exception
    {
        HttpClient httpClient = createClient(endpoint);
        HttpPost httpPost = new HttpPost(buildUrl(endpoint, url, parameters));
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            httpPost.addHeader(entry.getKey(), entry.getValue());
        }
        // Null forms sends no body; each key becomes one field, in the map's key iteration order,
        // with values encoded as utf-8.
        if (forms != null) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            Iterator<String> ite = forms.keySet().iterator();
            while (ite.hasNext()) {
                String key = ite.next();
                nameValuePairs.add(new BasicNameValuePair(key, forms.get(key)));
            }
            final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, "utf-8");
            // Overrides the entity's content type so the header names the UTF-8 charset explicitly
            // alongside the form media type.
            entity.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
            httpPost.setEntity(entity);
        }
        return httpClient.execute(httpPost);
    }

    public static HttpResponse postBytes(String endpoint, String url, String verb, Map<String, String> headers, Map<String, String> parameters, byte[] bytes)
            throws Exception
    {
        HttpClient httpClient = createClient(endpoint);
        HttpPost httpPost = new HttpPost(buildUrl(endpoint, url, parameters));
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            httpPost.addHeader(entry.getKey(), entry.getValue());
        }
        // Only a null array skips the body; an empty array still sends a zero-length entity, and
        // this entity has no content type of its own, so any Content-Type must come from headers.
        if (bytes != null) {
            ByteArrayEntity entity = new ByteArrayEntity(bytes);
            httpPost.setEntity(entity);
        }
        return httpClient.execute(httpPost);
    }

    public static HttpResponse putString(String endpoint, String url, String verb, Map<String, String> headers, Map<String, String> parameters, String string)
            throws Exception
    {
        // Same as postString but with PUT: blank text means no body.
        HttpClient httpClient = createClient(endpoint);
        HttpPut httpPut = new HttpPut(buildUrl(endpoint, url, parameters));
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            httpPut.addHeader(entry.getKey(), entry.getValue());
        }
        if (StringUtils.isNotBlank(string)) {
            StringEntity entity = new StringEntity(string, "utf-8");
            httpPut.setEntity(entity);
        }
        return httpClient.execute(httpPut);
    }

    public static HttpResponse putBytes(String endpoint, String url, String verb, Map<String, String> headers, Map<String, String> parameters, byte[] bytes)
            throws Exception
    {
        HttpClient httpClient = createClient(endpoint);
        HttpPut httpPut = new HttpPut(buildUrl(endpoint, url, parameters));
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            httpPut.addHeader(entry.getKey(), entry.getValue());
        }
        // Same null rule as postBytes.
        if (bytes != null) {
            ByteArrayEntity entity = new ByteArrayEntity(bytes);
            httpPut.setEntity(entity);
        }
        return httpClient.execute(httpPut);
    }

    /**
     * 释放HttpClient连接（当前为空实现）<br>
     * @param httpClient HttpClient<br>
     */
    public static void releaseClient(HttpClient httpClient)
    {

    }

    /**
     * 所有请求共用一个HttpClient，其连接池可多线程同时使用；响应的entity读完后连接才回到池中<br>
     */
    public static synchronized HttpClient createClient(String endpoint)
    {
        // Synchronized lazy creation means concurrent first callers cannot build two clients; the
        // pool keeps its default per-route and total connection limits since none are set here.
        if (sharedClient == null) {
            sharedClient = new DefaultHttpClient(new PoolingClientConnectionManager());
        }
        endpoint.startsWith("https://");

        // The same client comes back for any endpoint value, http or https alike.
        return sharedClient;
    }

}
