/*
 * Shows a list of UCategory items as RecyclerView cards with a rounded thumbnail. Tapping a card
 * first goes through AdsLoader.showInter, and only inside its callback does navigation happen:
 * items flagged isAds open their jsonFilePath as a web link, and other items start
 * ActivityCategoryViewer, which receives the category through a static field. The constructor
 * keeps the caller's list object itself, and update appends to that same object.
 */
package Adapters;

import Interfaces.IRun;

import Models.UCategory;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.welneza.art.ActivityCategoryViewer;
import com.welneza.art.AdsLoader;
import com.welneza.art.App;
import com.welneza.art.R;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {

    public boolean fileTypeCheck = false, allowDownload = false, allowDelete = false;
    public List<UCategory> list;
    Activity activity;

    public CategoryAdapter(List<UCategory> arrayList, Activity activity1) {
        list = arrayList;
        activity = activity1;
    }

    /**
     * Appends to the end of the shared list, then redraws every row because no specific inserted
     * range is reported.
     */
    public void update(List<UCategory> list1) {
        list.addAll(list1);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {


        UCategory category = list.get(position);

        // The placeholder shows until the thumbnail loads; the image is center-cropped before its
        // corners are rounded to a 15 px radius, so the corners follow the cropped bounds.
        Glide.with(App.c())
                .load(category.getThumbnail())
                .placeholder(R.drawable.loading2)
                .transform(new CenterCrop(), new RoundedCorners(15))
                .into(holder.image);


        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens unless showInter calls run on the callback passed here.
                AdsLoader.showInter(activity, new IRun() {
                    @Override
                    public void run(Object file) {
                        if (category.isAds) {
                            openLink(category.jsonFilePath);
                        } else {
                            Intent intent = new Intent(activity, ActivityCategoryViewer.class);
                            // The category is handed over through a static field rather than an
                            // intent extra, so it must be set before startActivity, and the viewer
                            // sees whichever category was assigned last.
                            ActivityCategoryViewer.category = category;
                            // Needed because the adapter may start the activity from a context
                            // that expects a new task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }
                    }
                });
            }
        });
    }


    void openLink(String url) {
        if (url.startsWith("https://") || url.startsWith("http://")) {
            Uri webpage = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "Invalid Url", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public int getItemCount() {
        // A null list shows as zero rows instead of failing.
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View parent, bottomButtons;
        ImageView image;

        public MyViewHolder(View view) {
            super(view);
            parent = view;
            image = view.findViewById(R.id.image);
        }
    }

}
