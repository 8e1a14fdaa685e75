/*
 * Shows a list of MineMsg notifications in a RecyclerView, one mine_msg_item row per message with
 * the sender's avatar, nickname, time and a type-specific text. onCreateViewHolder and
 * onBindViewHolder delegate to createHolder and bindViewHolder. createHolder wires the row click
 * to clickListener only if the listener is already set. bindViewHolder uses the message type to
 * decide which of the comment, coin and description views are visible. Each Holder constructor
 * stores its Unbinder in the shared unbinder field.
 */
package net.symemex.android.adapter;

import android.app.Activity;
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
import net.symemex.android.entity.MineMsg;
import net.symemex.android.utils.MediaUtils;
import net.symemex.android.views.CircleImageView;

public class MineMsgAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private List<MineMsg> items;
    private Context context;
    private ItemClickListener clickListener = null;
    private Unbinder unbinder;

    public MineMsgAdapter(Context context, List<MineMsg> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public MineMsgAdapter.Holder createHolder(ViewGroup parent, int viewType) {
        final View itemView = inflater.inflate(R.layout.mine_msg_item, parent, false);
        final MineMsgAdapter.Holder holder = new MineMsgAdapter.Holder(itemView);
        if (clickListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, so it follows the row's current
                    // place in the layout.
                    clickListener.onItemViewClick(itemView, holder.getLayoutPosition());
                }
            });
        }
        return holder;
    }

    public void bindViewHolder(Holder holder, int position) {
        MineMsg msg = items.get(position);

        // The Date constructor takes milliseconds since the epoch. The pattern MM-dd HH:mm formats
        // the value in the device's default time zone with no year, e.g. 14 March at 09:05 appears
        // as 03-14 09:05.
        Date date = new Date(msg.getPartTime());
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        holder.pushTime.setText(format.format(date));//时间
        // The context is cast to Activity for MediaUtils, so the adapter must be built with an
        // Activity.
        MediaUtils.loadImage((Activity) context, msg.getUserHead(), holder.userIcon);
        holder.userName.setText(msg.getUserNickname());
        // Every branch sets the visibility of all three optional views, because rows are recycled
        // and a row reused from another type would otherwise keep its old visibility. Only type 0
        // shows commentContent, and only type 1 shows the coin amount with contentDescribe. Types
        // 2 to 5 hide all three.
        if (msg.getType() == 0) {//评论
            holder.msgType.setText("  评论了你:");
            holder.commentContent.setText(msg.getComment());
            holder.commentContent.setVisibility(View.VISIBLE);
            holder.palyMoney.setVisibility(View.GONE);
            holder.contentDescribe.setVisibility(View.GONE);
        } else if (msg.getType() == 1) {
            holder.msgType.setText("  打赏了你:");
            holder.commentContent.setVisibility(View.GONE);
            // The coin count is padded with one space on each side, e.g. 20 becomes " 20 ".
            holder.palyMoney.setText(" "+msg.getCoins()+" ");
            holder.palyMoney.setVisibility(View.VISIBLE);
            holder.contentDescribe.setVisibility(View.VISIBLE);
        } else if (msg.getType() == 2) {
            holder.msgType.setText("  赞了你");
            holder.commentContent.setVisibility(View.GONE);
            holder.palyMoney.setVisibility(View.GONE);
            holder.contentDescribe.setVisibility(View.GONE);
        } else if (msg.getType() == 3) {
            holder.msgType.setText("  踩了你");
            holder.commentContent.setVisibility(View.GONE);
            holder.palyMoney.setVisibility(View.GONE);
            holder.contentDescribe.setVisibility(View.GONE);
        } else if (msg.getType() == 4) {
            holder.msgType.setText("  接受你的表白,快去联系TA吧");
            holder.commentContent.setVisibility(View.GONE);
            holder.palyMoney.setVisibility(View.GONE);
            holder.contentDescribe.setVisibility(View.GONE);
        } else if (msg.getType() == 5) {
            holder.msgType.setText("  拒绝你的表白,不要气馁,小布相信坚持就能成功!");
            holder.commentContent.setVisibility(View.GONE);
            holder.palyMoney.setVisibility(View.GONE);
            holder.contentDescribe.setVisibility(View.GONE);
        }
    }

    public void setOnItemClickListener(ItemClickListener clickListener) {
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
        @BindView(R.id.mine_msg_type)
        TextView msgType;
        @BindView(R.id.mine_msg_user_icon)
        CircleImageView userIcon;
        @BindView(R.id.mine_msg_user_name)
        TextView userName;
        @BindView(R.id.mine_msg_user_time)
        TextView pushTime;
        @BindView(R.id.mine_msg_comment_content)
        TextView commentContent;
        @BindView(R.id.mine_msg_play_money)
        TextView palyMoney;
        @BindView(R.id.mine_msg_content_describe)
        TextView contentDescribe;

        public Holder(View view) {
            super(view);
            unbinder = ButterKnife.bind(this, view);
        }
    }
}
