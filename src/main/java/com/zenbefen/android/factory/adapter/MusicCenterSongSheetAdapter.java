/*
 * Builds each row of a song-sheet list from the adapter's items, each cast to
 * MusicCenterSongSheetBean. A row view is inflated only when no recycled one is passed in, and
 * ViewHolder.getView finds its icon and two text fields. The sheet's name and intro fill the text
 * fields, and its index picture loads into a 44dp icon behind a loading placeholder. Tapping a row
 * opens the song-menu detail for that sheet's id, passing the adapter's sign along.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.MusicCenterSongSheetBean;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.util.MusicCenterUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ViewHolder;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.util.ConvertUtils;

import java.util.Map;

public class MusicCenterSongSheetAdapter extends DataListAdapter{
    private Context context;
    private Map<String, String> module_data;//父模块接口返回的数据
    private String sign;

    /**
     * This constructor leaves sign null, and that null is what goSongMenuDetail receives when a
     * row is tapped.
     */
    public MusicCenterSongSheetAdapter(Context context) {
        super();
        this.context = context;
    }

    public MusicCenterSongSheetAdapter(Context context, String sign, Map<String, String> data) {
        super();
        this.context = context;
        this.module_data = data;
        this.sign = sign;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // items comes from DataListAdapter, and every entry must be a MusicCenterSongSheetBean or
        // this cast throws ClassCastException.
        final MusicCenterSongSheetBean bean = (MusicCenterSongSheetBean) items.get(position);
        if (view == null) {
            // With a null parent, the layout params on the item layout's root are not applied to
            // the inflated view.
            view = LayoutInflater.from(context).inflate(R.layout.musiccenter_songlist_item, null);
        }
        ImageView iconIV = ViewHolder.getView(view, R.id.songlist_icon);
        TextView name = ViewHolder.getView(view, R.id.songlist_name);
        TextView title = ViewHolder.getView(view, R.id.songlist_title);
        name.setText(bean.getList_name());
        title.setText(bean.getList_intro());
        // With no index picture the icon shows the placeholder, not a recycled row's picture.
        if (bean.getIndexpic() != null) {
            // The picture's own width and height go to setImageLoadMap next to the fixed 44dp by
            // 44dp target box.
            int width = ConvertUtils.toInt(bean.getIndexpic().getImgwidth());
            int height = ConvertUtils.toInt(bean.getIndexpic().getImgheight());
            ImageLoaderUtil.loadingImg(context, iconIV, ImageLoaderUtil.setImageLoadMap(bean.getIndexpic().getUrl(), ImageLoaderUtil.loading_50, Util.toDip(44), Util.toDip(44), width, height), null);
        } else {
            ImageLoaderUtil.loadingImg(context, iconIV, ImageLoaderUtil.setImageLoadMap(null, ImageLoaderUtil.loading_50, Util.toDip(44), Util.toDip(44), 0, 0), null);
        }
        // A fresh listener is set on every bind, so a recycled row always opens the bean captured
        // for its current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MusicCenterUtil.goSongMenuDetail(context, sign, bean.getId(), null);
            }
        });

        return view;
    }


}
