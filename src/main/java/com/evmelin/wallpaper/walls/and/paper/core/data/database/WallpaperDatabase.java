/*
 * Room database exposing two DAOs, one for wallpapers and one for favorites; Room generates the
 * concrete subclass.
 */
package com.evmelin.wallpaper.walls.and.paper.core.data.database;

import androidx.room.RoomDatabase;

public abstract class WallpaperDatabase extends RoomDatabase {
    public abstract WallpaperDao wallpaperDao();

    public abstract FavWallpaperDao favoriteDao();
}
