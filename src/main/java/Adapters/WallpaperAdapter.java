/*
 * Shows UWallpaper items as rounded image tiles and pages more in as the user nears the end.
 * getItemViewType calls loadMoreCallBack once per page, using allowDownload as a guard, and update
 * then appends the results and sets the guard from its own argument. A tap goes through
 * AdsLoader.showInter and then passes the list, the page, the source and the chosen wallpaper to
 * WallpaperListViewer through static fields. updateFromLocal and removeLocalList add and remove
 * local items, which are tracked in listLocal.
 */
package Adapters;

import Interfaces.IRun;
import Interfaces.LoadMoreCallBack;

import Models.Constants;
import Models.UWallpaper;

import Utils.Uscreen;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.welneza.art.AdsLoader;
import com.welneza.art.App;
import com.welneza.art.MainActivity;
import com.welneza.art.R;
import com.welneza.art.WallpaperListViewer;

import java.util.ArrayList;
import java.util.List;

public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public List<UWallpaper> list = new ArrayList<>(), listOFNotLocal = new ArrayList<>(),
			listLocal = new ArrayList<>();
	public boolean refreshing = false;
	public String fromWhere = Constants.getInstance().FROM_POPULAR;
	public boolean allowDownload = false, allowDelete = false;
	Activity activity;
	public LoadMoreCallBack loadMoreCallBack;
	public int nextPage = 1;
	int currentPosition=0;

	public WallpaperAdapter(List<UWallpaper> arrayList, Activity activity1) {
		list = arrayList;
		activity = activity1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// View type 2 gets the loading row; any other type gets a wallpaper tile.
		if (viewType == 2) {
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.loading_layout, parent, false);
			return new MyViewHolderLoading(itemView);
		}

		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.wallpaper_layout, parent, false);

		return new MyViewHolder(itemView);
	}





	 public int getCurrentPosition() {
		return currentPosition;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder1, int position) {

		if (holder1 instanceof MyViewHolder) {

			// Records the last position bound, which can be a prefetched row and not necessarily
			// one on screen.
			currentPosition=position;

			MyViewHolder holder = (MyViewHolder) holder1;
			try {
				// Skips binding when the position lies past the current list size.
				if (list.size() > position) {

					final UWallpaper wallpaper = list.get(position);
					holder.lock.setVisibility(View.GONE);
					// The corner radius scales with screen width, so 1080 gives 27. At a width of
					// 39 or less, the integer division would give 0, so a fixed radius of 1 is
					// used instead.
					if (Uscreen.width > 40) {
						Glide.with(App.c())
								.load(wallpaper.getLink())
								.placeholder(R.drawable.loading)
								.transform(new CenterCrop(), new RoundedCorners(Uscreen.width / 40))
								.into(holder.image);
					} else {
						Glide.with(App.c())
								.load(wallpaper.getLink())
								.placeholder(R.drawable.loading)
								.transform(new CenterCrop(), new RoundedCorners(1))
								.into(holder.image);
					}
					holder.parent.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AdsLoader.showInter(activity, new IRun() {
								@Override
								public void run(Object object) {
									openWallpaper(wallpaper);
								}
							});
						}
					});
				}
			} catch (Exception ignored) {
			}
		}
	}



	private void openWallpaper(UWallpaper wallpaper) {

		Intent intent = new Intent(activity, WallpaperListViewer.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The viewer receives this list object itself, so later appends through update stay
		// visible to it until a first popular page replaces list with a new one.
		WallpaperListViewer.wallpapers = list;
		WallpaperListViewer.page = nextPage;
		WallpaperListViewer.fromWhere = fromWhere;
		WallpaperListViewer.currentWallpaper = wallpaper;
		// When MainActivity.activity is set, that activity's showInterstitial is given the intent
		// to launch; otherwise this adapter's activity starts it directly.
		if (MainActivity.activity != null) {
			MainActivity.activity.showInterstitial(intent);
		} else {
			activity.startActivity(intent);
		}

	}

	@Override
	public int getItemCount() {
		if (list == null) {
			return 0;
		} else {
			return list.size();
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Request the next page once the list is close to its end
		if (position == list.size() - 9) {
			// Fires only when exactly the ninth row from the end is queried; with 30 items that is
			// position 21, and lists shorter than 9 never trigger it. Setting allowDownload first
			// stops repeated layout passes at that row from asking again before update resets the
			// flag.
			if (loadMoreCallBack != null && !allowDownload) {
				allowDownload = true;
				loadMoreCallBack.loadMore();
			}
		}
		return 1;
	}

	public void update(List<UWallpaper> new_list, boolean allowDownload, int page, String fromWhere) {
		// The old size is captured first, so the removal notice uses the old count and new rows
		// are inserted after the existing ones.
		int lastPosition = list.size();
		nextPage = page;
		this.fromWhere = fromWhere;
		this.allowDownload = allowDownload;
		refreshing = true;
		// Only page 1 of the popular source clears the list; page 1 from any other source is
		// appended.
		if (page == 1 && fromWhere.equals(Constants.getInstance().FROM_POPULAR)) {
			list = new ArrayList<>();
			notifyItemRangeRemoved(0, lastPosition);
			lastPosition = 0;
		}
		list.addAll(new_list);
		// An empty page produces no change notice.
		if (!new_list.isEmpty()) {
			notifyItemRangeInserted(lastPosition, new_list.size());
		}
	}

	public void updateFromLocal(List<UWallpaper> new_list) {
		int lastPosition = list.size();
		// Items are also recorded in listLocal so that removeLocalList can tell whether any local
		// items are present.
		listLocal.addAll(new_list);
		list.addAll(new_list);
		if (!new_list.isEmpty()) {
			notifyItemRangeInserted(lastPosition, new_list.size());
		}
	}

	public void removeLocalList() {
		if (!listLocal.isEmpty()) {
			// Removes local items in place, decrementing i so the element that shifts into slot i
			// is checked next. Each notifyItemRemoved(i) matches the list as it is after that
			// removal; for example, [local, local, remote] removes index 0 twice.
			for (int i = 0; i < list.size(); i++) {
				UWallpaper wallpaper = list.get(i);
				if (wallpaper.isFromLocal()) {
					list.remove(list.get(i));
					notifyItemRemoved(i);
					i--;
				}
			}
			// The saved non-local items are reinserted at the top once the local ones are gone.
			list.addAll(0, listOFNotLocal);
			notifyItemRangeInserted(0, listOFNotLocal.size());
			// Clearing listLocal makes later calls do nothing until updateFromLocal adds items
			// again.
			listLocal = new ArrayList<>();
		}
	}

	/**
	 * Only registers the callback; loading itself is started from getItemViewType.
	 */
	public void loadMore(LoadMoreCallBack loadMoreCallBack) {
		this.loadMoreCallBack = loadMoreCallBack;
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		public View parent, bottomButtons;
		public TextView title;
		ImageView image, lock;

		public MyViewHolder(View view) {
			super(view);
			parent = view;
			lock = view.findViewById(R.id.lock);
			image = parent.findViewById(R.id.image);
			title = parent.findViewById(R.id.title);
		}
	}

	public class MyViewHolderLoading extends RecyclerView.ViewHolder {
		public MyViewHolderLoading(View view) {
			super(view);
		}
	}


}
