/*
 * Plain holder of a title and an icon string, both public and mutable.
 */
package Models;

public class BaseCat {
    public String title;
    public String icon;

    public BaseCat(String title, String icon) {
        this.title = title;
        this.icon = icon;
    }
}
