/*
 * Category record built from server rows. A non-empty ads link marks the entry as an ad and is
 * kept in jsonFilePath, and relative thumbnail paths are resolved against Config.wallpaperBase.
 */
package Models;

import Config.Config;

public class UCategory {
    public String id;
    public String title;
    public String jsonFilePath;
    public boolean isAds;
    String thumbnail;

    public UCategory(String id, String title, String thumbnail, String adsLink) {
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
        this.jsonFilePath = adsLink;
        // Both a null and an empty link give false.
        this.isAds = adsLink != null && !adsLink.isEmpty();
    }

    public String getThumbnail() {
        // Null or absolute http(s) URLs are returned unchanged. A relative path such as "t/1.jpg"
        // becomes Config.wallpaperBase + "t/1.jpg".
        if (thumbnail == null || thumbnail.startsWith("http://") || thumbnail.startsWith("https://")) {
            return thumbnail;
        }
        return Config.wallpaperBase + thumbnail;
    }
}
