/*
 * Holds one fixed integer ID as a compile-time constant for callers.
 */
package app.resources.ids;

public final class ResourceIdsGroupTwo {
    /**
     * 第二组的唯一 ID。
     */
    public static final int singleId = 2131623937;

}
