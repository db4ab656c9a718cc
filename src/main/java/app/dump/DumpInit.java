/*
 * Holds one eagerly created instance behind a private constructor.
 */
package app.dump;

public final class DumpInit {
    public static final DumpInit INSTANCE = new DumpInit();

    private DumpInit() {
    }
}
