/*
 * Declares two proxy authentication callbacks, each mapping a proxy and a response to a request.
 */
package app.proxy;

import java.io.IOException;
import java.net.Proxy;

public interface ProxyAuthenticator {
    Request authenticate(Proxy proxy, Response response) throws IOException;

    Request authenticateProxy(Proxy proxy, Response response) throws IOException;
}
