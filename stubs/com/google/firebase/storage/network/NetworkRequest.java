// Stand-in for Firebase Storage's NetworkRequest (not served on Maven Central): holds the static
// connection factory that the app wraps with a read timeout.
package com.google.firebase.storage.network;

import com.google.firebase.storage.network.connection.HttpURLConnectionFactory;
import java.net.HttpURLConnection;

public class NetworkRequest {
    static HttpURLConnectionFactory connectionFactory = url -> (HttpURLConnection) url.openConnection();

    public static HttpURLConnectionFactory getConnectionFactory() {
        return connectionFactory;
    }
}
