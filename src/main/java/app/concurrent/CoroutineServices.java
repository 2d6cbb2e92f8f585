/*
 * Builds a list of coroutine service implementations once, when the class loads, starting from a
 * single PlatformCoroutineService instance.
 */
package app.concurrent;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

import app.coroutines.CoroutineService;
import app.platform.PlatformCoroutineService;
import app.sequences.ClassHierarchy;
import app.sequences.SequenceBuilder;

public abstract class CoroutineServices {

    public static final List services;

    static {
        Iterator iterator;
        try {
            iterator = Arrays.asList(new CoroutineService[]{new PlatformCoroutineService()}).iterator();
        } catch (Throwable e) {
            // A failure while constructing the service is rethrown as a ServiceConfigurationError,
            // which aborts class initialization.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
        services = SequenceBuilder.toList(ClassHierarchy.asSequence(iterator));
    }
}
