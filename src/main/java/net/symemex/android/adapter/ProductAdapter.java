/*
 * Shows a list of products, with one row inflated from vip_list_item per entry showing a name, a
 * price and a struck-through list price. onCreateViewHolder delegates to createHolder, which
 * inflates the row and attaches the item click listener. onBindViewHolder delegates to bindHolder
 * to fill the row. Every holder stores its ButterKnife binding in the shared unbinder field, and
 * clear releases that binding together with the click listener.
 */
package net.symemex.android.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

import net.symemex.android.R;
import net.symemex.android.adapter.listener.ItemClickListener;
import net.symemex.android.entity.Product;

public class ProductAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<Product> products;
    private LayoutInflater inflater;

    /**
     * Read when each holder is created, so setting it later does not reach rows that already
     * exist.
     */
    private ItemClickListener onItemClickListener = null;
    private Unbinder unbinder;
    public ProductAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
        this.inflater= LayoutInflater.from(this.context);
    }

    /**
     * Nulls unbinder after unbinding so a second clear does not unbind twice and throw.
     */
    public void clear(){
        onItemClickListener=null;
        if(unbinder!=null){
            unbinder.unbind();
        }
        unbinder=null;
    }
    @Override
    public int getItemCount() {
        return this.products.size();
    }
    public void bindHolder(Holder holder, int position){
        Product product= products.get(position);
        holder.goodsType.setText(product.getProduct_name());
        holder.listPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Numbers are turned into strings first because setText with an int would be taken as a
        // resource id.
        holder.goodsPrice.setText(product.getPrice()+"");
        holder.listPrice.setText(""+product.getList_price());
    }

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Holder holder2=(Holder)holder;
        bindHolder(holder2, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public Holder createHolder(ViewGroup parent, int viewType){
        final View inflate= inflater.inflate(R.layout.vip_list_item, parent, false);
        final Holder holder= new Holder(inflate);
        if(onItemClickListener!=null){
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position is used directly as the product index, since this list
                    // has no header rows.
                    onItemClickListener.onItemViewClick(inflate, holder.getLayoutPosition());
                }
            });
        }
        return holder;
    }

    class Holder extends RecyclerView.ViewHolder{
        @BindView(R.id.goods_type_data_day)
        TextView goodsType;
        @BindView(R.id.goods_price)
        TextView goodsPrice;
        @BindView(R.id.goods_list_price)
        TextView listPrice;
        public Holder(View view) {
            super(view);
            // Each holder overwrites the adapter's unbinder, so clear releases only the latest
            // holder's binding.
            unbinder=ButterKnife.bind(this, view);
        }
    }
}
