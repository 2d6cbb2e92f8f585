/*
 * serializer() returns the RemoteConfigSerializer.INSTANCE field on every call.
 */
package app.remoteconfig;

import org.jetbrains.annotations.NotNull;

import R8.a_2;

public final class SerializationCompanion {
   @NotNull
   public final a_2 serializer() {
      return RemoteConfigSerializer.INSTANCE;
   }
}
