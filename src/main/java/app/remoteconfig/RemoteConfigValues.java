/*
 * Declares getters for a Boolean, a Double and a config, plus fetch.
 */
package app.remoteconfig;

import E8.b_2;
import n8.a_2;

public interface RemoteConfigValues {

   Boolean getBoolean();

   Double getDouble();

   Object fetch(a_2 continuation);

   b_2 getConfig();
}
