package net.symemex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.a.a.e_2;
import com.a.a.d.d.b.b_2;
import com.a.a.h.a.c;

import net.symemex.android.R;
import net.symemex.android.utils.LogUtils;

import java.util.List;

/**
 * @描述 图片pvc
 */

public class PhotoPagerAdapter extends PagerAdapter {
    private Context context;
    private SparseArray<View> viewCache;
    private List<String> urls;
    private ViewGroup container;

    public PhotoPagerAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
        viewCache = new SparseArray<View>(urls.size());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (this.container == null) {
            this.container = container;
        }
        View view = viewCache.get(position);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.photo_img_item, container, false);
            view.setTag(Integer.valueOf(position));
            final ImageView image = (ImageView) view.findViewById(R.id.photo_image_item_show);
            final uk.co.senab.photoview.d attacher = new uk.co.senab.photoview.d(image);
            LogUtils.logDebug("" + urls.get(position));
            e_2.b(context).a(urls.get(position))
                    .a(ContextCompat.getDrawable(context, R.drawable.placeholderimage))
                    .b(ContextCompat.getDrawable(context, R.drawable.placeholderimage))
                    .b().a(500)
                    .a(new com.a.a.h.b.d(image) {
                        @Override
                        public void a(b_2 resource, c<? super b_2> transition) {
                            super.a(resource, transition);
                            image.setImageDrawable(resource);
                            attacher.j();
                        }
                    });
            attacher.a(new uk.co.senab.photoview.d.d_2() {
                @Override
                public void a() {

                }

                @Override
                public void a(View view, float v, float v1) {
                    ((Activity) context).finish();
                }
            });
            viewCache.put(position, view);
        }
        container.addView(view);
        return view;
    }
}
