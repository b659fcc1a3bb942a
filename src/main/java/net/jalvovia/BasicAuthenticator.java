/*
 * Answers HTTP Basic challenges for OkHttp by asking the JVM-wide java.net.Authenticator for
 * credentials. For a server or proxy challenge it walks the response's challenges in order and
 * skips non-Basic schemes. It retries with an Authorization or Proxy-Authorization header built
 * from the first credentials returned. Returning null tells OkHttp not to retry.
 */
package net.jalvovia;

import com.squareup.okhttp.Challenge;
import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.Authenticator;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.util.List;

public final class BasicAuthenticator implements com.squareup.okhttp.Authenticator {

    /**
     * The class keeps no state, so one shared instance can serve every client.
     */
    public static final com.squareup.okhttp.Authenticator INSTANCE = new BasicAuthenticator();

    @Override
    public Request authenticate(Proxy proxy, Response response) throws IOException {
        List<Challenge> challenges = response.challenges();
        Request request = response.request();
        URL url = request.url();
        for (int i = 0, size = challenges.size(); i < size; i++) {
            Challenge challenge = challenges.get(i);
            if (!"Basic".equalsIgnoreCase(challenge.getScheme())) continue;

            // url.getPort() is -1 when the URL names no port; the realm and scheme let the
            // installed Authenticator choose credentials for this challenge.
            PasswordAuthentication auth = Authenticator.requestPasswordAuthentication(
                    url.getHost(), resolveAddress(proxy, url), url.getPort(), url.getProtocol(),
                    challenge.getRealm(), challenge.getScheme(), url, Authenticator.RequestorType.SERVER);
            // No credentials for this challenge, so the next one is tried.
            if (auth == null) continue;

            // Credentials.basic builds "Basic " followed by the Base64 of user:password.
            String credential = Credentials.basic(auth.getUserName(), new String(auth.getPassword()));
            return request.newBuilder()
                    .header("Authorization", credential)
                    .build();
        }
        return null;
    }

    @Override
    public Request authenticateProxy(Proxy proxy, Response response) throws IOException {
        List<Challenge> challenges = response.challenges();
        Request request = response.request();
        URL url = request.url();
        for (int i = 0, size = challenges.size(); i < size; i++) {
            Challenge challenge = challenges.get(i);
            if (!"Basic".equalsIgnoreCase(challenge.getScheme())) continue;

            // Proxy challenges report the proxy's host and port rather than the target's; the cast
            // expects a socket address.
            InetSocketAddress proxyAddress = (InetSocketAddress) proxy.address();
            PasswordAuthentication auth = Authenticator.requestPasswordAuthentication(
                    proxyAddress.getHostName(), resolveAddress(proxy, url), proxyAddress.getPort(),
                    url.getProtocol(), challenge.getRealm(), challenge.getScheme(), url,
                    Authenticator.RequestorType.PROXY);
            if (auth == null) continue;

            String credential = Credentials.basic(auth.getUserName(), new String(auth.getPassword()));
            return request.newBuilder()
                    .header("Proxy-Authorization", credential)
                    .build();
        }
        return null;
    }

    public final InetAddress resolveAddress(Proxy proxy, URL url) throws IOException {
        // Through a proxy the proxy's resolved address is given; otherwise the target host is
        // looked up by DNS, which can throw UnknownHostException.
        return (proxy != null && proxy.type() != Proxy.Type.DIRECT)
                ? ((InetSocketAddress) proxy.address()).getAddress()
                : InetAddress.getByName(url.getHost());
    }
}
