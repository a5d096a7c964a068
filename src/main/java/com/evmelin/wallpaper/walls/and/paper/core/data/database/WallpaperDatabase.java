package com.evmelin.wallpaper.walls.and.paper.core.data.database;

import storage.BaseDatabase;

import androidx.compose.runtime.internal.StabilityInferred;

import daos.WallpaperDao;
import daos.FavoriteDao;

@StabilityInferred(parameters = 1)
public abstract class WallpaperDatabase extends BaseDatabase {
    public abstract WallpaperDao wallpaperDao();

    public abstract FavoriteDao favoriteDao();
}
