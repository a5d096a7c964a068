/*
 * A single no-argument method, so a lambda can implement it.
 */
package Interfaces;

public interface LoadMoreCallBack {
    void loadMore();
}
