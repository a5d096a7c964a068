/*
 * Reports either an untyped result or an int error code.
 */
package Interfaces;

public interface UCallback {
    void onDataReady(Object obj);

    void onFaild(int errorCode);
}
