/*
 * Handler factory that ignores the call descriptor and headers and returns the handler it was
 * built with. Every stream it creates therefore shares that one handler and any state the handler
 * keeps.
 */
package app.dispatch;

import app.call.CallInfo;
import app.rpc.HandlerFactory;
import app.rpc.HeadersFrame;
import app.rpc.StreamHandler;

/** Hands out the same response handler for every call. */
public final class HandlerProvider extends HandlerFactory {
  public final ResponseHandler handler;

  public HandlerProvider(ResponseHandler handler) {
    this.handler = handler;
  }

  @Override
  public StreamHandler create(CallInfo methodDescriptor, HeadersFrame headers) {
    return handler;
  }
}
