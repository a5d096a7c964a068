/*
 * Receives a background result as Object. BlureAsyncTask passes its blurred Bitmap here.
 */
package Interfaces;

public interface AsyncResponse {
    void processFinish(Object output);
}
