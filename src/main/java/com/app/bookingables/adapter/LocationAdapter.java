/*
 * Shows a list of places in a RecyclerView, lets the user narrow it by typed text, and returns the
 * tapped place to the calling activity as its result. The constructor keeps the caller's list as
 * the displayed list and copies its contents into a second list. filter rebuilds the displayed
 * list from that copy, and onBindViewHolder and getItemCount read only the displayed one.
 */
package com.app.bookingables.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.bookingables.R;
import com.app.bookingables.model.Place;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationAdapter extends RecyclerView.Adapter {
    Activity activity;
    /**
     * Displayed list; it is the caller's own list object, so filter clears and refills the
     * caller's list too.
     */
    List<Place> items;
    /**
     * Snapshot of the places taken at construction; filter always draws from it, so later
     * additions to the caller's list are not picked up.
     */
    List<Place> allItems;
    String resultFor;

    public LocationAdapter(Activity activity, List<Place> items, String resultFor) {
        this.activity = activity;
        this.items = items;
        this.allItems=new ArrayList<>();
        this.allItems.addAll(items);
        this.resultFor = resultFor;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(activity).inflate(R.layout.bb,parent,false);
        return new LocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder items, int position) {
        final Place place=this.items.get(position);
        LocationViewHolder holder=(LocationViewHolder)items;
        holder.nameText.setText(place.getLocationName());
        // A tap puts id, name and resultFor into an Intent, sets it as RESULT_OK and finishes the
        // activity, so the activity must have been started for a result.
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result=new Intent();
                result.putExtra("id",place.getId());
                result.putExtra("location",place.getLocationName());
                result.putExtra("resultFor",resultFor);
                activity.setResult(Activity.RESULT_OK,result);
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class LocationViewHolder extends RecyclerView.ViewHolder{

        TextView nameText;
        public LocationViewHolder(View itemView) {
            super(itemView);

            nameText=(TextView)itemView.findViewById(R.id.qi);
        }
    }

    public void filter(String text) {
        // Both sides are lowercased with the default locale, so "DEL" becomes "del" and keeps a
        // place named "New Delhi"; empty text restores every place.
        String charText = text.toLowerCase(Locale.getDefault());
        items.clear();

        if (charText.length() == 0) {
            items.addAll(allItems);
        }else {
            for (Place item : allItems) {
                if (item.getLocationName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    items.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }
}
