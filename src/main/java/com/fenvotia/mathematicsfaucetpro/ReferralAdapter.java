/*
 * Binds a list of DataReferral rows to item_referral views, one row per element, putting the date,
 * name and earning into three text views.
 */
package com.fenvotia.mathematicsfaucetpro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class ReferralAdapter extends RecyclerView.Adapter<ReferralAdapter.ViewHolder> {

    private Context context;
    private List<DataReferral> my_data;

    public ReferralAdapter(Context context, List<DataReferral> my_data) {
        this.context = context;
        // Keeps the caller's list itself, not a copy, so items the caller adds later show after
        // notifyDataSetChanged, as LeaderActivity relies on.
        this.my_data = my_data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_referral, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DataReferral item = my_data.get(position);
        holder.date.setText(item.getDate());
        holder.name.setText(item.getName());
        holder.earning.setText(item.getEarning());
    }

    @Override
    public int getItemCount() {
        // Counts the shared list at call time, so an empty list shows no rows.
        return my_data.size();
    }

    /**
     * Looks up the three text views once per inflated item, so binding only has to set texts.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView date, name, earning;

        public ViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.txtDate);
            name = itemView.findViewById(R.id.txtName);
            earning = itemView.findViewById(R.id.txtEarning);
        }
    }
}
