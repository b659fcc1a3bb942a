package net.jalvovia;

import app.proxy.b_2;
import app.proxy.g_2;
import app.proxy.j_2;
import app.proxy.r_2;
import app.proxy.t_2;

import java.io.IOException;
import java.net.Authenticator;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.util.List;

public final class BasicAuthenticator implements b_2 {

    public static final b_2 INSTANCE = new BasicAuthenticator();

    @Override
    public r_2 a(Proxy proxy, t_2 response) throws IOException {
        List<g_2> challenges = response.n();
        r_2 request = response.B();
        URL url = request.q();
        for (int i = 0, size = challenges.size(); i < size; i++) {
            g_2 challenge = challenges.get(i);
            if (!"Basic".equalsIgnoreCase(challenge.b())) continue;

            PasswordAuthentication auth = Authenticator.requestPasswordAuthentication(
                    url.getHost(), resolveAddress(proxy, url), url.getPort(), url.getProtocol(),
                    challenge.a(), challenge.b(), url, Authenticator.RequestorType.SERVER);
            if (auth == null) continue;

            String credential = j_2.a(auth.getUserName(), new String(auth.getPassword()));
            return request.n()
                    .l("Authorization", credential)
                    .h();
        }
        return null;
    }

    @Override
    public r_2 b(Proxy proxy, t_2 response) throws IOException {
        List<g_2> challenges = response.n();
        r_2 request = response.B();
        URL url = request.q();
        for (int i = 0, size = challenges.size(); i < size; i++) {
            g_2 challenge = challenges.get(i);
            if (!"Basic".equalsIgnoreCase(challenge.b())) continue;

            InetSocketAddress proxyAddress = (InetSocketAddress) proxy.address();
            PasswordAuthentication auth = Authenticator.requestPasswordAuthentication(
                    proxyAddress.getHostName(), resolveAddress(proxy, url), proxyAddress.getPort(),
                    url.getProtocol(), challenge.a(), challenge.b(), url,
                    Authenticator.RequestorType.PROXY);
            if (auth == null) continue;

            String credential = j_2.a(auth.getUserName(), new String(auth.getPassword()));
            return request.n()
                    .l("Proxy-Authorization", credential)
                    .h();
        }
        return null;
    }

    public final InetAddress resolveAddress(Proxy proxy, URL url) throws IOException {
        return (proxy != null && proxy.type() != Proxy.Type.DIRECT)
                ? ((InetSocketAddress) proxy.address()).getAddress()
                : InetAddress.getByName(url.getHost());
    }
}
