/*
 * Holds two fixed integer IDs as compile-time constants that callers inline.
 */
package app.resources.ids;

public final class ResourceIdsGroupOne {
    /**
     * 第一个 ID。
     */
    public static final int firstId = 2131361795;

    /**
     * 第二个 ID。
     */
    public static final int secondId = 2131361812;
}
