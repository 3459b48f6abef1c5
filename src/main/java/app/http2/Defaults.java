/*
 * Class with no members other than its single shared instance.
 */
package app.http2;

public final class Defaults {

    public static final Defaults INSTANCE = new Defaults();
}
