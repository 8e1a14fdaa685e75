/*
 * Shows a list of participation records as RecyclerView rows, one per record with its time, target
 * nickname and an action label. onCreateViewHolder inflates a row and wraps it in a Holder, whose
 * constructor binds the views through ButterKnife and stores the Unbinder on the adapter.
 * onBindViewHolder then fills that row from the record at the given position, and the type code
 * 0–3 selects the label and which of the comment, coin and description views are shown. A click
 * listener is attached only to rows created after setItemClickListener, and unbind() releases the
 * stored binding and drops the listener.
 */
package net.symemex.android.adapter;

import android.content.Context;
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
import net.symemex.android.adapter.listener.ItemClickListener;
import net.symemex.android.entity.Paryticipation;

public class ParticipationAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept by reference, not copied, so the row count and contents follow whatever the caller does
     * to this list.
     */
    private List<Paryticipation> participations;
    /**
     * Butterknife接口，UnBind资源的接口
     */
    private Unbinder unbinder;
    /**
     * 个点击listener
     */
    private ItemClickListener itemClickListener = null;


    public ParticipationAdapter(Context context, List<Paryticipation> participations) {
        this.context = context;
        this.participations = participations;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((Holder) holder, position);
    }

    @Override
    public int getItemCount() {
        return participations.size();
    }

    public Holder createHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.participation_list_item, parent, false);
        final Holder holder = new Holder(view);
        // The listener is checked only when a row is created, so setItemClickListener must be
        // called before rows are created for clicks to be reported.
        if (itemClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // The position is read at click time, so it reflects the holder's current
                    // layout position rather than the one it was first bound at.
                    itemClickListener.onItemViewClick(view, holder.getLayoutPosition());
                }
            });
        }
        return holder;
    }

    /**
     * 释放Butterknife的资源
     */
    public void unbind() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Also drops the listener, so rows created after this get no click handler.
        this.unbinder = null;
        this.itemClickListener = null;
    }

    public void bindHolder(Holder holder, int position) {
        Paryticipation paryticipation = participations.get(position);
        // partTime is taken as milliseconds since the epoch and printed in the default time zone
        // without a year, e.g. 5 March 14:07 becomes "03-05 14:07".
        Date date = new Date(paryticipation.getPartTime());
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        holder.participationTime.setText(format.format(date));
        // Types 0 and 1 keep this trailing colon; types 2 and 3 overwrite the name without it.
        holder.objectName.setText(paryticipation.getTargetNickname() + ": ");
        // Holders are recycled, so each branch resets all three optional views; a type outside 0–3
        // keeps the label and visibility left from the row's previous binding.
        if (paryticipation.getType() == 0) {
            holder.participationType.setText("评论了  ");
            holder.commentContent.setText(paryticipation.getComment());
            holder.commentContent.setVisibility(View.VISIBLE);
            holder.palyMoney.setVisibility(View.GONE);
            holder.contentDescribe.setVisibility(View.GONE);
        } else if (paryticipation.getType() == 1) {
            holder.participationType.setText("打赏了   ");
            holder.commentContent.setVisibility(View.GONE);
            // Coins are padded with a space on each side, e.g. 5 shows as " 5 ".
            holder.palyMoney.setText(" " + paryticipation.getCoins() + " ");
            holder.palyMoney.setVisibility(View.VISIBLE);
            holder.contentDescribe.setVisibility(View.VISIBLE);
        } else if (paryticipation.getType() == 2) {
            holder.objectName.setText(paryticipation.getTargetNickname());
            holder.participationType.setText("赞了  ");
            holder.commentContent.setVisibility(View.GONE);
            holder.palyMoney.setVisibility(View.GONE);
            holder.contentDescribe.setVisibility(View.GONE);
        } else if (paryticipation.getType() == 3) {
            holder.objectName.setText(paryticipation.getTargetNickname());
            holder.participationType.setText("踩了  ");
            holder.commentContent.setVisibility(View.GONE);
            holder.palyMoney.setVisibility(View.GONE);
            holder.contentDescribe.setVisibility(View.GONE);
        }
    }


    /**
     * 设置点击监听器
     *
     * @param Listener 监听器
     */
    public void setItemClickListener(ItemClickListener Listener) {
        itemClickListener = Listener;
    }

    /**
     * Non-static inner class so its constructor can store its Unbinder in the adapter's unbinder
     * field.
     */
    class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.participation_type)
        TextView participationType;
        /**
         * 评论对象名字
         */
        @BindView(R.id.participation_object_name)
        TextView objectName;
        /**
         * 打赏金额
         */
        @BindView(R.id.participation_play_money)
        TextView palyMoney;
        /**
         * 打赏内容描述
         */
        @BindView(R.id.participation_content_describe)
        TextView contentDescribe;
        /**
         * 参与动作时间
         */
        @BindView(R.id.participation_time)
        TextView participationTime;
        /**
         * 评论内容
         */
        @BindView(R.id.participation_comment_content)
        TextView commentContent;

        public Holder(View view) {
            super(view);
            unbinder = ButterKnife.bind(this, view);
        }
    }
}
