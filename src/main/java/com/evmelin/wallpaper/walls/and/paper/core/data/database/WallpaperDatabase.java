package com.evmelin.wallpaper.walls.and.paper.core.data.database;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.room.RoomDatabase;

@StabilityInferred(parameters = 1)
public abstract class WallpaperDatabase extends RoomDatabase {
    public abstract WallpaperDao wallpaperDao();

    public abstract FavWallpaperDao favoriteDao();
}
