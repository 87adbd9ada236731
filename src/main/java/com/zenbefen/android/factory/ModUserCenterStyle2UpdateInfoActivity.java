/*
 * Profile editing screen built on ModUserCenterBaseUpdateInfoActivity, through the hooks it
 * overrides. The setContentView hook inflates the layout, binds the views, fills nickname, avatar,
 * sex and birthday from userBean, and then wires each row to the matching inherited update method.
 * The password row is shown only when userBean reports an existing password, and this is checked
 * again on every resume. Tapping that row opens a password settings page whose name is chosen from
 * userLoginType.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.usercenter2.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

public class ModUserCenterStyle2UpdateInfoActivity extends ModUserCenterBaseUpdateInfoActivity {
    private LinearLayout updateBirthLl;
    private TextView updateBirthTv;
    private CircleImageView updateHeadImg;
    private LinearLayout updateHeadLayout;
    private LinearLayout updateNicknameLl;
    private TextView updateNicknameTv;
    private LinearLayout updatePwdLayout;
    private LinearLayout updateSexLl;
    private TextView updateSexTv;

    @Override
    void setContentView() {
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.usercenter2_update_layout);
        actionBar.setTitle(Util.getString(R.string.user_info));
        // The order matters: views must be bound before updateChangedInfo writes into them and
        // before setListener attaches listeners to them.
        assignViews();
        updateChangedInfo();
        setListener();
    }

    @Override
    void updateChangedInfo() {
        // With no userBean the layout's own texts stay in place; each field is also overwritten
        // only when its value is non-empty, so an empty value keeps whatever was shown before.
        if (userBean != null) {
            if (!TextUtils.isEmpty(userBean.getNick_name())) {
                updateNicknameTv.setText(userBean.getNick_name());
            }
            if (!TextUtils.isEmpty(userBean.getAvatar())) {
                // The avatar is loaded at 50 dp by 50 dp, converted to pixels, into the circular
                // image view.
                ImageLoaderUtil.loadingImg(mContext, userBean.getAvatar(), updateHeadImg, Util.toDip(50), Util.toDip(50));
            }
            if (!TextUtils.isEmpty(userBean.getSex())) {
                updateSexTv.setText(userBean.getSex());
            }
            if (!TextUtils.isEmpty(userBean.getBirthday())) {
                // Appending an empty string turns the birthday value into text.
                updateBirthTv.setText(userBean.getBirthday() + "");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done in onResume rather than once at creation, so the row's visibility follows the
        // current userBean each time the screen comes back to the front; only the exact value "1"
        // shows it.
        if (userBean != null && TextUtils.equals("1", userBean.getIs_exist_password())) {
            Util.setVisibility(updatePwdLayout, View.VISIBLE);
        } else {
            Util.setVisibility(updatePwdLayout, View.GONE);
        }
    }

    @Override
    ImageView getImageView() {
        // Gives the base class's getImageView hook the avatar view bound in assignViews.
        return updateHeadImg;
    }

    @Override
    void setBindPlats() {

    }

    private void setListener() {
        updateHeadLayout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                updateHead();
            }
        });
        updateNicknameLl.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                updateName();
            }
        });

        updateSexLl.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                updateSex();
            }
        });
        updateBirthLl.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                updateBirthDay();
            }
        });
        updatePwdLayout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                Bundle bundle = new Bundle();
                // Sends operation type 11 when userBean reports an existing password, otherwise 8;
                // because the row is visible only for "1", a tap normally sends 11.
                bundle.putInt("opration_type", "1".equals(userBean.getIs_exist_password()) ? 11 : 8);
                // Style 1 is the fallback for any userLoginType other than "2" or "3", including
                // null.
                String targetName = "PasswordSettingStyle1";
                if (TextUtils.equals(userLoginType, "1")) {
                    targetName = "PasswordSettingStyle1";
                } else if (TextUtils.equals(userLoginType, "2")) {
                    targetName = "PasswordSettingStyle2";
                } else if (TextUtils.equals(userLoginType, "3")) {
                    targetName = "PasswordSettingStyle3";
                }
                // The target is built from this module's sign and the chosen page name, and the
                // bundle carries the operation type.
                Go2Util.goTo(mContext, Go2Util.join(sign, targetName, null), "", "", bundle);
            }
        });
    }

    private void assignViews() {
        updateHeadLayout = (LinearLayout) findViewById(R.id.update_head_layout);
        updateHeadImg = (CircleImageView) findViewById(R.id.update_head_img);
        updateNicknameLl = (LinearLayout) findViewById(R.id.update_nickname_ll);
        updateNicknameTv = (TextView) findViewById(R.id.update_nickname_tv);
        updateSexLl = (LinearLayout) findViewById(R.id.update_sex_ll);
        updateSexTv = (TextView) findViewById(R.id.update_sex_tv);
        updateBirthLl = (LinearLayout) findViewById(R.id.update_birth_ll);
        updateBirthTv = (TextView) findViewById(R.id.update_birth_tv);
        updatePwdLayout = (LinearLayout) findViewById(R.id.update_pwd_layout);
    }
}
