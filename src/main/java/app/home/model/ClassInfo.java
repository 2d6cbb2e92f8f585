/*
 * Mutable record of one class's package, simple name, instance count and system flag, plus a list
 * of four system package prefixes.
 */
package app.home.model;

import java.util.List;

public final class ClassInfo {
    public static final List SYSTEM_PACKAGE_PREFIXES = kotlin.collections.CollectionsKt.listOf(new String[]{"java.", "javax.", "android.", "dalvik."});
    public boolean isSystem;
    public String packageName;
    public String simpleName;
    public int instanceCount;
}
