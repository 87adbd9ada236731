/*
 * Holds the shared edit-profile flow, while the subclass supplies the layout, the avatar view and
 * the bound-platform views. onCreate reads the user before calling setContentView and
 * setBindPlats, so both hooks can fill their views from userBean. The text edits go through save,
 * and the avatar goes through a direct upload in onActivityResult. Both routes end in the same two
 * listeners: saved replaces userBean with the server's reply and calls updateChangedInfo, and
 * failed shows a generic error and leaves userBean as it was.
 */
package com.zenbefen.android.factory;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.usercenter2.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.util.HGLNet;

import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Base of an edit profile screen. userBean is the user handed in (bundle "bean"), userLoginType the
 * app's login style (config attrs/userLoginType). updateHead, updateName, updateSex and
 * updateBirthDay let the user change a value (picked picture, nickname dialog, male / female,
 * date picker); each saves it on the server (userInfo/avatar upload, userInfo/update), takes the
 * profile the server answers as userBean and calls updateChangedInfo.
 */
public abstract class ModUserCenterBaseUpdateInfoActivity extends BaseSimpleActivity {
    /**
     * This request code lets onActivityResult ignore results that belong to other requests.
     */
    private static final int PICK_PICTURE = 1;
    protected UserBean userBean;
    protected String userLoginType;

    abstract void setContentView();

    abstract void updateChangedInfo();

    abstract ImageView getImageView();

    abstract void setBindPlats();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bundle comes from BaseSimpleActivity's getModuleData and is never null, but userBean is
        // null when "bean" is absent; updateName and updateBirthDay allow for that.
        userBean = (UserBean) bundle.getSerializable("bean");
        // Falls back to "1" when the config has no attrs/userLoginType.
        userLoginType = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/userLoginType", "1");
        // Called after userBean is set so the layout can show the current values; setBindPlats
        // follows because it needs the views to exist.
        setContentView();
        setBindPlats();
    }

    /** Asks the system picker for a picture; onActivityResult uploads it. */
    protected void updateHead() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns quietly on another request code, a cancelled picker or a result without a
        // content URI.
        if (requestCode != PICK_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            // The picked picture's content stream is posted to userInfo/avatar and handled by the
            // same saved and failed listeners as the text edits.
            mDataRequestUtil.post(ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/avatar"),
                    getContentResolver().openInputStream(data.getData()), saved, failed);
        } catch (FileNotFoundException e) {
            // openInputStream throws this when the URI cannot be opened, and the user sees the
            // same generic failure as a network error.
            ValidateHelper.showFailureError(mContext, null);
        }
    }

    protected void updateName() {
        final EditText nameEdit = new EditText(mContext);
        nameEdit.setSingleLine(true);
        // The field starts with the current nickname, or empty when no user was passed in.
        nameEdit.setText(userBean == null ? "" : userBean.getNick_name());
        new AlertDialog.Builder(mContext).setTitle(R.string.user_nickname).setView(nameEdit)
                .setNegativeButton(R.string.cancle, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameEdit.getText().toString().trim();
                        // The name is trimmed first, so a blank or spaces-only entry such as "  "
                        // becomes "" and sends no request.
                        if (!TextUtils.isEmpty(name)) {
                            save("nick_name", name);
                        }
                    }
                }).show();
    }

    protected void updateSex() {
        final String[] sexes = {getString(R.string.user_male), getString(R.string.user_female)};
        new AlertDialog.Builder(mContext).setTitle(R.string.user_sex)
                .setItems(sexes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The label text itself, in the current language, is sent as the value
                        // rather than an index.
                        save("sex", sexes[which]);
                    }
                }).show();
    }

    /** A date picker on the user's birthday (yyyy-MM-dd), or on today when there is none. */
    protected void updateBirthDay() {
        Calendar day = Calendar.getInstance();
        String birthday = userBean == null ? null : userBean.getBirthday();
        // Only the exact yyyy-MM-dd shape is parsed; a missing or differently formatted birthday
        // leaves the picker on today.
        if (birthday != null && birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
            String[] ymd = birthday.split("-");
            // Calendar months count from 0, so "1990-05-20" becomes set(1990, 4, 20).
            day.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        }
        new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month also counts from 0 and is shifted back: (1990, 4, 3) becomes
                // "1990-05-03". Locale.US keeps the digits ASCII.
                save("birthday", String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Sends one field per request through getUrl's params, with the value passed through
     * Uri.encode, so for example a space is sent as "%20".
     */
    private void save(String key, String value) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(key, Uri.encode(value));
        mDataRequestUtil.request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/update", params), saved, failed);
    }

    private final HGLNet.SuccessResponseListener saved = new HGLNet.SuccessResponseListener() {
        @Override
        public void successResponse(String response) {
            // Only a validated reply replaces userBean; the whole object is taken from the
            // server's answer, not merged with the edited field.
            if (ValidateHelper.isHogeValidData(mContext, response)) {
                userBean = JsonUtil.getJsonBean(response, UserBean.class);
                updateChangedInfo();
            }
        }
    };

    private final HGLNet.ErrorResponseListener failed = new HGLNet.ErrorResponseListener() {
        @Override
        public void errorResponse(String error) {
            // userBean is left untouched, so the screen keeps showing the old value.
            ValidateHelper.showFailureError(mContext, null);
        }
    };
}
