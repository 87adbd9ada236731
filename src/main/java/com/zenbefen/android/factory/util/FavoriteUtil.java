package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.util.HGLNet;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Favourites of the news, picture-set and video modules ("news", "tuji", "video"): the local ones,
 * rows those modules save in the FinalDb table of FavorBean under that name as app_uniqueid, and
 * the removal of cloud favourites on the server (cloudCollection/favorite_delete).
 */
public class FavoriteUtil {

    public interface FavorListener {
        void success(String result);

        void error();
    }

    /**
     * The module's local favourites, the latest saved first.
     */
    public static List<FavorBean> getFavorListByModule(FinalDb fdb, String module) {
        List<FavorBean> list = new ArrayList<>();
        for (FavorBean bean : fdb.findAll(FavorBean.class)) {
            if (TextUtils.equals(module, bean.getApp_uniqueid())) {
                list.add(0, bean);
            }
        }
        return list;
    }

    /**
     * Deletes the module's local favourites that have one of these data ids.
     */
    public static void removeFavors(FinalDb fdb, List<String> dataIds, String module) {
        for (FavorBean bean : fdb.findAll(FavorBean.class)) {
            if (TextUtils.equals(module, bean.getApp_uniqueid()) && dataIds.contains(bean.getData_id())) {
                fdb.delete(bean);
            }
        }
    }

    /**
     * Asks the server to remove the signed-in user's favourites of the bean's app_uniqueid whose
     * data ids are listed, comma-separated, in the bean's content_id. A refusal or a failed
     * request calls error().
     */
    public static void removeNetFavor(final Context context, String sign, FavorBean bean, final FavorListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_uniqueid", bean.getApp_uniqueid());
        params.put("mod_uniqueid", bean.getMod_uniqueid());
        params.put("content_id", bean.getContent_id());
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "cloudCollection/favorite_delete", params);
        DataRequestUtil.getInstance(context).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isValidData(context, response, false)) {
                    listener.success(response);
                } else {
                    listener.error();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                listener.error();
            }
        });
    }
}
