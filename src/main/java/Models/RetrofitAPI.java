/*
 * Talks to the wallpaper server over HTTP through one lazily built Retrofit service that all
 * instances share. Its Moshi instance uses a generated adapter for category rows, and its
 * callbacks are posted to the main looper. Category and wallpaper lists are fetched
 * asynchronously. The popular and random loaders store each page in the Constants singleton and
 * advance its next-page counter before passing the list on to the caller's UCallback. A failure
 * reaches onFaild with the HTTP status, or with -1 when no usable response arrived. postData sends
 * a stats form post whose outcome is not reported.
 */
package Models;

import Config.Config;

import Interfaces.UCallback;

import android.os.Handler;
import android.os.Looper;

import com.evmelin.wallpaper.walls.and.paper.core.domain.models.ResponseCategoriesDto;
import com.evmelin.wallpaper.walls.and.paper.core.domain.models.ResponseCategoriesDtoJsonAdapter;
import com.squareup.moshi.Moshi;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class RetrofitAPI {

    private interface ServerApi {
        @GET("api/categories.php")
        Call<List<ResponseCategoriesDto>> categories();

        @GET("api/wallpapers.php")
        Call<List<UWallpaper>> wallpapers(@Query("type") String type, @Query("page") int page,
                                          @Query("category_id") String categoryId);

        @FormUrlEncoded
        @POST("api/stats.php")
        Call<Void> stats(@Field("id") String id, @Field("type") int type);
    }

    /**
     * Both fields are static, so every new RetrofitAPI() reuses the same converter and service.
     */
    private static Moshi moshi;
    private static ServerApi api;

    private static synchronized Moshi getMoshi() {
        if (moshi == null) {
            moshi = new Moshi.Builder()
                    .add((type, annotations, m) -> type == ResponseCategoriesDto.class && annotations.isEmpty()
                            ? new ResponseCategoriesDtoJsonAdapter(m).nullSafe() : null)
                    .build();
        }
        return moshi;
    }

    /**
     * Synchronized, so concurrent first calls build only one service. Retrofit requires
     * Config.SERVER_1 to end in '/', or build() throws.
     */
    private static synchronized ServerApi api() {
        if (api == null) {
            api = new Retrofit.Builder()
                    .baseUrl(Config.SERVER_1)
                    .client(new OkHttpClient())
                    .addConverterFactory(MoshiConverterFactory.create(getMoshi()))
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(ServerApi.class);
        }
        return api;
    }

    public void loadCategories(UCallback cb, int page) {
        api().categories().enqueue(new Callback<List<ResponseCategoriesDto>>() {
            @Override
            public void onResponse(Call<List<ResponseCategoriesDto>> call, Response<List<ResponseCategoriesDto>> response) {
                // A non-2xx status, or a reply with no body such as 204, goes to onFaild with that
                // status, e.g. 404.
                if (!response.isSuccessful() || response.body() == null) {
                    cb.onFaild(response.code());
                    return;
                }
                // Converts each DTO into a UCategory and keeps the server's order. The list is
                // cached in Constants before the callback runs, so a listener reading Constants
                // already sees it.
                List<UCategory> list = new ArrayList<>();
                for (ResponseCategoriesDto dto : response.body()) {
                    list.add(new UCategory(dto.getId(), dto.getTitle(), dto.getThumbnail(), dto.getAdsLink()));
                }
                Constants.getInstance().setCategoryList(list);
                cb.onDataReady(list);
            }

            @Override
            public void onFailure(Call<List<ResponseCategoriesDto>> call, Throwable t) {
                // Retrofit reports both network errors and unparseable JSON here, so -1 stands for
                // "no usable response".
                cb.onFaild(-1);
            }
        });
    }

    /**
     * Wraps the caller's callback so that the page is recorded in Constants before the caller sees
     * it; failures pass straight through.
     */
    public void loadingPopular(UCallback cb, int page) {
        loadWallpapers("popular", page, null, new UCallback() {
            @Override
            public void onDataReady(Object obj) {
                List<UWallpaper> list = (List<UWallpaper>) obj;
                Constants constants = Constants.getInstance();
                // Page 0 replaces the popular list and also saves it locally, which is the copy
                // PopularFragment shows on its next start. Later pages are appended.
                if (page == 0) {
                    constants.setPopularWallpaperList(list);
                    constants.savePopularToLocal(list);
                } else {
                    constants.addPopularWallpapers(list);
                }
                // The next page is advanced even when the list is empty. For example, after pages
                // 0 and 1 it is 2, which the tests wait for.
                constants.setNextPagePopular(page + 1);
                cb.onDataReady(list);
            }

            @Override
            public void onFaild(int errorCode) {
                cb.onFaild(errorCode);
            }
        });
    }

    /**
     * Same flow as loadingPopular, except that page 0 is not saved locally.
     */
    public void loadRondom(UCallback cb, int page) {
        loadWallpapers("random", page, null, new UCallback() {
            @Override
            public void onDataReady(Object obj) {
                List<UWallpaper> list = (List<UWallpaper>) obj;
                Constants constants = Constants.getInstance();
                if (page == 0) {
                    constants.setRandomWallpaperList(list);
                } else {
                    constants.addRandomWallpapers(list);
                }
                constants.setNextPageRandom(page + 1);
                cb.onDataReady(list);
            }

            @Override
            public void onFaild(int errorCode) {
                cb.onFaild(errorCode);
            }
        });
    }

    /**
     * Category pages are handed to the caller as they arrive and are not stored in Constants.
     */
    public void loadWallpaperByCategory(UCallback cb, int page, String categoryId) {
        loadWallpapers("category", page, categoryId, cb);
    }

    /**
     * Both callbacks are empty, so neither success nor failure is reported to anyone.
     */
    public void postData(String id, int type) {
        api().stats(id, type).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
            }
        });
    }

    /**
     * Shared by all three wallpaper loaders. The type string selects the list on the server.
     */
    private void loadWallpapers(String type, int page, String categoryId, UCallback cb) {
        api().wallpapers(type, page, categoryId).enqueue(new Callback<List<UWallpaper>>() {
            @Override
            public void onResponse(Call<List<UWallpaper>> call, Response<List<UWallpaper>> response) {
                // Uses the same success test as loadCategories: a 2xx status with a non-null body.
                if (response.isSuccessful() && response.body() != null) {
                    cb.onDataReady(response.body());
                } else {
                    cb.onFaild(response.code());
                }
            }

            @Override
            public void onFailure(Call<List<UWallpaper>> call, Throwable t) {
                cb.onFaild(-1);
            }
        });
    }
}
