/*
 * Eagerly created singleton: the private constructor runs once, and getInstance returns that
 * object.
 */
package jp.co.oblato.monsterstrike;

public class RegionCallback {
    private static final RegionCallback INSTANCE = new RegionCallback();

    private RegionCallback() {
    }

    public static RegionCallback getInstance() {
        return INSTANCE;
    }
}
