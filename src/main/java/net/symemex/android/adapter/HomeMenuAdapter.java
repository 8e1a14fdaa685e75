/*
 * Feeds a home-screen RecyclerView whose first six positions are reserved for header, banner,
 * grid, slider, list and footer views supplied through setters, followed by one thumbnail row per
 * menu item. getItemViewType gives a reserved position its own type when its view is set, and the
 * plain item type otherwise. onCreateViewHolder wraps the supplied view or inflates a new row, and
 * onBindViewHolder loads a thumbnail only from position six onward.
 */
package net.symemex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

import net.symemex.android.R;
import net.symemex.android.adapter.listener.ItemClickListener;
import net.symemex.android.entity.MenuItme;
import net.symemex.android.utils.MediaUtils;

/**
 * 一句话描述：首页菜单的RecyclerView适配类，前六项为外部设置的视图
 */

public class HomeMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<MenuItme> items;

    /**
     * Each view set from outside fills one fixed position, 0 to 5 in field order, and is wrapped
     * as it is.
     */
    private View headerView;
    private View bannerView;
    private View gridView;
    private View sliderView;
    private View listView;
    private View footerView;
    private Unbinder unbinder;
    private ItemClickListener itemClickListener = null;
    /**
     * Number of reserved leading positions: item i of items shows at position i + 6.
     */
    private int headerCount = 6;
    private int headerType = 0;
    private int bannerType = 1;
    private int gridType = 2;
    private int sliderType = 3;
    private int listType = 4;
    private int footerType = 5;
    /**
     * Kept distinct from 0 to 5 so plain rows never share a type with the supplied views.
     */
    private int itemType = 100;// 普通列表项


    public HomeMenuAdapter(Context context, List<MenuItme> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from ( context );
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setBannerView(View bannerView) {
        this.bannerView = bannerView;
    }

    public void setGridView(View gridView) {
        this.gridView = gridView;
    }

    public void setSliderView(View sliderView) {
        this.sliderView = sliderView;
    }

    public void setListView(View listView) {
        this.listView = listView;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }


    @Override
    public int getItemCount() {
        // Always counts six reserved positions, whether or not their views are set; for example, 3
        // items give 9 rows.
        return this.items.size ( ) + headerCount;
    }

    @Override
    public int getItemViewType(int position) {
        // A reserved position whose view is null gets the plain item type, so it is inflated as a
        // normal row.
        if (position == 0 && headerView != null) {
            return headerType;
        } else if (position == 1 && bannerView != null) {
            return bannerType;
        } else if (position == 2 && gridView != null) {
            return gridType;
        } else if (position == 3 && sliderView != null) {
            return sliderType;

        } else if (position == 4 && listView != null) {

            return listType;
        } else if (position == 5 && footerView != null) {

            return footerType;

        } else {
            return itemType;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The supplied views are only hosted, so their types bind nothing here.
        int type = getItemViewType ( position );
        if (type == headerType) {
        } else if (type == bannerType) {

        } else if (type == gridType) {

        } else if (type == sliderType) {

        } else if (type == listType) {

        }
        else if (type == footerType) {

        } else if (type == itemType && position >= headerCount) {
            // The position check keeps a reserved position with a null view from reading items at
            // a negative index; such a row stays without a thumbnail. Position 6 loads
            // items.get(0). The context must be an Activity for the cast.
            Holder holderStyle = (Holder) holder;
            MediaUtils.loadImage ( (Activity) context, items.get ( position - headerCount ).isIcon ( ), holderStyle.thumbnail );

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Each reserved type wraps its single supplied view; only the plain type inflates a new
        // row. That row gets the click listener only if one was set before it was created, and the
        // listener reports a position that counts the six reserved positions.
        if (viewType == headerType) {
            holder = new HeaderHolder ( headerView );
        } else if (viewType == bannerType) {
            holder = new BannerHolder ( bannerView );

        } else if (viewType == gridType) {
            holder = new ChannelHolder ( gridView );
        } else if (viewType == sliderType) {
            holder = new AdHolder ( sliderView );

        } else if (viewType == listType) {
            holder = new SpacerHolder ( listView );

        } else if (viewType == footerType) {
            holder = new FooterHolder ( footerView );

        } else {
            View view = inflater.inflate ( R.layout.news_list_itme, parent, false );

            Holder contentHolder = new Holder ( view );
            holder = contentHolder;
            if (itemClickListener != null) {
                view.setOnClickListener ( new View.OnClickListener ( ) {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemViewClick ( view , contentHolder.getLayoutPosition () );
                    }
                } );
            }
        }

        return holder;
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super ( itemView );


        }
    }
     class BannerHolder extends RecyclerView.ViewHolder {
        public BannerHolder(View itemView) {
            super( itemView );
        }
    }
     class ChannelHolder extends RecyclerView.ViewHolder {
        public ChannelHolder(View itemView) {
            super( itemView );
        }
    }
    class AdHolder extends RecyclerView.ViewHolder {
        public AdHolder(View itemView) {
            super( itemView );
        }
    }
     class SpacerHolder extends RecyclerView.ViewHolder {
        public SpacerHolder(View itemView) {
            super( itemView );
        }
    }
    class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View itemView) {
            super( itemView );
        }
    }

    /**
     * Row for one menu item. Butter Knife fills thumbnail, and the returned Unbinder replaces the
     * one the adapter stored before.
     */
    class Holder extends RecyclerView.ViewHolder {

        @BindView(R.id.news_thumbnail)
        ImageView thumbnail;

        public Holder(View view) {
            super (view);
            unbinder = ButterKnife.bind(this, view);

        }

    }
}
