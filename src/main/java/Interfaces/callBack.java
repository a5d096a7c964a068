/*
 * A one-method callback taking an untyped Object, so a lambda fits.
 */
package Interfaces;

public interface callBack {
    void call(Object data);
}
