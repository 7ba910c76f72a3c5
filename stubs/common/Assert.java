// Stand-in for the DB client's assertion helper.
package common;

public final class Assert {
    public static void hardAssert(String format, boolean ok, Object... args) { if (!ok) throw new AssertionError(String.format(format, args)); }
}
