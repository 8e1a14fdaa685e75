/*
 * Lists RechargeHistory records as rows showing VIP days, update time, the buyer name from
 * SharedPrefs and the total fee, each with a button that opens BuyActivity. createHolder inflates
 * the row, and the Holder binds its views and stores its Unbinder in the shared field.
 * bindViewHolder fills in the texts and wires the button. The adapter itself is the button's click
 * handler, and its onClick starts BuyActivity for a result with request code 11, so the context
 * passed in must be an Activity.
 */
package net.symemex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.symemex.android.R;
import net.symemex.android.activity.BuyActivity;
import net.symemex.android.entity.RechargeHistory;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.android.views.RoundButton;

public class OrderAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    private LayoutInflater inflater;
    private List<RechargeHistory> items;
    private Context context;
    private Activity activity;
    private ItemClickListener clickListener = null;
    private Unbinder unbinder;
    private SharedPrefs prefs;

    public OrderAdapter(Context context, List<RechargeHistory> items, SharedPrefs prefs) {
        this.context = context;
        // The cast runs in the constructor, so a non-Activity context fails here rather than at
        // the first click.
        this.activity = (Activity)context;
        this.items = items;
        this.prefs = prefs;
        this.inflater = LayoutInflater.from(context);
    }

    public Holder createHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.recharge_history_list_itme, parent, false);
        return new Holder(view);
    }

    public void release() {
        clickListener = null;
        if(unbinder != null){
            unbinder.unbind();
        }
    }

    public void bindViewHolder(final Holder holder, final int position) {
        RechargeHistory history = items.get(position);
        if(clickListener != null){
            holder.refBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the row is bound, so it does not follow later
                    // moves of the row.
                    clickListener.onItemClick(holder.refBtn,position);
                }
            });
        }
        Date date = new Date(history.getUpdated_at());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // For example, 30 VIP days and a total fee of 12 show as 30天VIP会员 and 12元.
        holder.orderType.setText(history.getVip_days()+"天VIP会员");
        holder.orderTime.setText(""+format.format(date));
        // When no nickname is stored, this falls back to the default name given here. Every row
        // shows the same stored nickname, not a buyer taken from the record.
        holder.consumers.setText(prefs.getString("nickname","布友"));
        holder.orderPrice.setText(history.getTotal_fee()+"元");
        // A view keeps only one click listener, so this replaces any listener set above, and taps
        // on refBtn reach onClick below.
        holder.refBtn.setOnClickListener(this);

    }

    public void setOnItemClickListener(ItemClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((Holder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.order_time)
        TextView orderTime;
        @BindView(R.id.order_type)
        TextView orderType;
        @BindView(R.id.order_buy_name)
        TextView consumers;
        @BindView(R.id.order_price)
        TextView orderPrice;
        @BindView(R.id.a_single_again)
        RoundButton refBtn;
        public Holder(View view) {
            super(view);
            unbinder = ButterKnife.bind(this, view);
        }
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, BuyActivity.class), 11);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
