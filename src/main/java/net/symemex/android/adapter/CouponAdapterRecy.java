/*
 * Shows a list of coupons in a RecyclerView, one inflated coupon_item row per entry, with Butter
 * Knife filling each Holder's views. onCreateViewHolder builds a row and wires item clicks;
 * onBindViewHolder styles it by coupon state: used or expired rows get a status label and a delete
 * button, the rest get the redeem button and a background picked by VIP days. Click and delete
 * listeners must be set before rows are created or bound, and release drops them along with the
 * stored binding.
 */
package net.symemex.android.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.symemex.android.R;
import net.symemex.android.adapter.listener.ItemClickListener;
import net.symemex.android.entity.Coupon;
import net.symemex.android.views.RoundButton;

public class CouponAdapterRecy extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private ItemClickListener itemClickListener = null;

    private Context context;

    private LayoutInflater inflater;
    private List<Coupon> coupons;
    private OnDeleteListener deleteListener;
    /**
     * Each Holder constructor overwrites this, so it holds the binding of the most recently
     * created holder.
     */
    private Unbinder unbinder;


    private View itemView;


    public CouponAdapterRecy(Context context, List<Coupon> coupons) {
        this.context = context;
        this.coupons = coupons;
        inflater = LayoutInflater.from(context);

    }

    /**
     * 释放接口等资源引用
     */
    public void release() {
        itemClickListener = null;
        // Unbinding can run only once per binding, so the reference is cleared afterwards to stop
        // a second release from unbinding it again.
        if (unbinder != null) {
            unbinder.unbind();
        }
        unbinder = null;
        deleteListener = null;
    }


    public void setOnDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }


    public interface OnDeleteListener {
        void onDelete(View v, int positon);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // The result is always coupons.size(); a null list throws here.
        return coupons.size() > 0 ? coupons.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Holder h = (Holder) holder;
        Coupon coupon = coupons.get(position);
        h.couponName.setText(coupon.getName());
        // Appending to a string hands setText text, so an int day count is shown as digits rather
        // than read as a resource id.
        h.couponDes.setText(coupon.getVipDays() + "");

        if (coupon.isUsed() || coupon.isExpired()) {
            h.deleteBtn.setVisibility(View.VISIBLE);

            h.backIocn.setBackgroundResource(R.mipmap.use_coupon_bj);
            h.backIocn.setAlpha(0.85f);
            h.couponDes.setTextColor(ContextCompat.getColor(context, R.color.aaabbb));

            String str = "已兑换";

            // Expired takes precedence, so a coupon both used and expired shows the expired label.
            if (coupon.isExpired())
                str = "已过期";

            h.mRoundButton.setText(str);
            h.mUseRoundButton.setVisibility(View.GONE);
            h.mRoundButton.setVisibility(View.VISIBLE);

            // The listener keeps the position from bind time, and deleteListener is read at click
            // time, so setting it later still takes effect.
            h.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (deleteListener != null)
                        deleteListener.onDelete(v, position);

                }
            });


            // Type 1 shows no limit here; any other type formats getEndAt as epoch milliseconds.
            if (coupon.getType()==1){
                h.deadline.setText("兑换截止日期: " + "无限制");
            }else {

                Date date = new Date(coupon.getEndAt());
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
                String dateString = formatter.format(date);

                h.deadline.setText("有效期至: " + dateString);
            }

        } else {
            // Rows are recycled, so this branch resets the alpha, visibility and colours the used
            // or expired branch changed; without it an active coupon could keep a dimmed look.
            h.mLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent));
            h.backIocn.setAlpha(1f);
            h.deleteBtn.setVisibility(View.GONE);
            h.mRoundButton.setText("兑换");
            h.mUseRoundButton.setVisibility(View.VISIBLE);
            h.mRoundButton.setVisibility(View.GONE);

            //颜色调至正常
            h.couponDes.setTextColor(ContextCompat.getColor(context,
                    R.color.white));
            h.couponName.setTextColor(ContextCompat.getColor(context,
                    R.color.white));
            h.deadline.setTextColor(ContextCompat.getColor(context,
                    R.color.btn_confirm_colors));


            // Only exact day counts match: 7, 30 and 90 pick their own images, and any other
            // value, such as 14, falls to default_coupon.
            if (coupon.getVipDays() == 7)
                h.backIocn.setBackgroundResource(R.mipmap.seven_days);
            else if (coupon.getVipDays() == 30)
                h.backIocn.setBackgroundResource(R.mipmap.three_days);
            else if (coupon.getVipDays() == 90)
                h.backIocn.setBackgroundResource(R.mipmap.nine_days);
            else
                h.backIocn.setBackgroundResource(R.mipmap.default_coupon);


            // For active coupons both type 1 and type 2 show no limit, while the used or expired
            // branch does this only for type 1.
            if (coupon.getType() == 1 || coupon.getType() == 2) {
                h.deadline.setText("兑换截止日期: " + "无限制");
            } else {

                Date date = new Date(coupon.getEndAt());
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
                String dateString = formatter.format(date);

                h.deadline.setText("有效期至: " + dateString);
            }

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = inflater.inflate(R.layout.coupon_item, parent, false);
        final Holder holder = new Holder(itemView);
        // Before binding, getLayoutPosition returns NO_POSITION, so this tag holds -1 rather than
        // a row index.
        itemView.setTag(holder.getLayoutPosition());
        // The click listener is attached only if one is set when the row is created; rows built
        // earlier never report clicks.
        if (itemClickListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, so it follows the row after
                    // inserts or moves.
                    int layoutPosition = holder.getLayoutPosition();
                    itemClickListener.onItemViewClick(itemView, layoutPosition);
                }
            });
        }
        return holder;
    }

    class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.coupon_item_bj)
        RelativeLayout backIocn;

        @BindView(R.id.coupon_item_name)
        TextView couponName;

        @BindView(R.id.coupon_item_des)
        TextView couponDes;

        @BindView(R.id.coupon_item_deadline)
        TextView deadline;

        @BindView(R.id.coupon_item_delete)
        ImageView deleteBtn;

        @BindView(R.id.coupon_item_use_btn)
        RoundButton mRoundButton;

        @BindView(R.id.coupon_item_not_use_btn)
        RoundButton mUseRoundButton;

        @BindView(R.id.time_coupon_bj)
        LinearLayout mLayout;

        public Holder(View itemView) {
            super(itemView);
            // Fills the annotated fields from itemView and replaces the adapter's single stored
            // unbinder.
            unbinder = ButterKnife.bind(this, itemView);
        }
    }


}
