/*
 * Holds a single-entry id array, attrIds, as a shared constant.
 */
package app.blur;

public abstract class BlurResources
{
    public static final int[] attrIds = {2130968700};
}
