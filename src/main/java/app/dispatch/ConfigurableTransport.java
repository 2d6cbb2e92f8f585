/*
 * Connection transport that also exposes its transport configuration.
 */
package app.dispatch;

import app.rpc.TransportConfig;

public interface ConfigurableTransport extends ConnectionTransport {
  TransportConfig getConfig();
}
