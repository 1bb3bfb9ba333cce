/*
 * Login screen with two routes: a phone number and password, or scanning a QR code that encodes
 * the H5 login URL plus the current user token. onCreate starts a clock that refreshes every
 * second and, one second later, a poll of verifyForTV that repeats every second. Whichever route
 * succeeds first stores the user in the application and leaves through doFinish, which stops the
 * poll. onDestroy removes both runnables and sets isDestoryed so that late callbacks skip dialog
 * work.
 */
package com.britenor.jumitv.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.britenor.jumitv.ActivityStaticValue;
import com.britenor.jumitv.R;
import com.britenor.jumitv.http.ActionCallbackListener;
import com.britenor.jumitv.model.UserBean;
import com.britenor.jumitv.model.VerifyForTVBean;
import com.britenor.jumitv.mywidget.MyRelativeLayout;
import com.britenor.jumitv.util.EncryptUtil;
import com.britenor.jumitv.util.ImageUtil;
import com.britenor.jumitv.util.QRCodeUtil;
import com.britenor.jumitv.util.StringUtils;

import java.util.Date;

public class LoginActivity extends KBaseActivity implements OnClickListener {

    private EditText editPhoneno;
    private EditText editPassword;
    private MyRelativeLayout layoutBtnLogin;
    private MyRelativeLayout layoutRegist;
    private MyRelativeLayout layoutForgetpassword;
    private TextView txtTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        // Set after super.onCreate, which would otherwise leave the full class name, so that
        // analytics records this short page name.
        mPageName = "LoginActivity";
        initView();
        // Started after initView because myRunnable writes to txtTime straight away.
        timeHandler.post(myRunnable);
        handler.postDelayed(task, 1000);
    }

    @Override
    protected void initView() {

        txtTime = (TextView) findViewById(R.id.txtTime);
        editPhoneno = (EditText) findViewById(R.id.editPhoneno);
        editPassword = (EditText) findViewById(R.id.editPassword);

        layoutBtnLogin = (MyRelativeLayout) findViewById(R.id.layoutBtnLogin);
        layoutBtnLogin.setOnClickListener(this);

        layoutRegist = (MyRelativeLayout) findViewById(R.id.layoutRegist);
        layoutRegist.setOnClickListener(this);

        layoutForgetpassword = (MyRelativeLayout) findViewById(R.id.layoutForgetpassword);
        layoutForgetpassword.setOnClickListener(this);

        Bitmap logoBitmap = ImageUtil.DrawableToBitmap(getResources().getDrawable(R.drawable.zxing_logo));
        // The QR content is the login URL followed by "&token=" and the current token, so
        // application.getUserBean() must be non-null at this point. Size comes from qrW and qrH,
        // and the zxing_logo drawable is passed as the logo.
        Bitmap qrBitmap = QRCodeUtil.createQRImage(
                ActivityStaticValue.Url_TVAPP_H5Login + "&token=" + application.getUserBean().getToken(), ActivityStaticValue.qrW, ActivityStaticValue.qrH,
                logoBitmap);
        ((ImageView) findViewById(R.id.imgvErWeiMa)).setImageBitmap(qrBitmap);
    }

    @Override
    protected void showHideExitGround(boolean isExitting) {

    }

    @Override
    protected void doFinish() {
        // Stops the scan poll before finishing so that no further verifyForTV requests are sent.
        // The clock is removed later in onDestroy.
        handler.removeCallbacks(task);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutBtnLogin: {
                // Checks run in order: blank number, number format, then blank password, and the
                // first failure shows a toast and stops. The password is sent as its MD5 hash, not
                // as typed.
                String username = editPhoneno.getText().toString();
                if (StringUtils.isBlank(username)) {
                    showToast("请输入手机号");
                    return;
                }
                if (!StringUtils.isMobile(username)) {
                    showToast("请输入正确手机号");
                    return;
                }

                String password = editPassword.getText().toString();
                if (StringUtils.isBlank(password)) {
                    showToast("请输入密码");
                    return;
                }
                userLogin(username, EncryptUtil.getMD5(password));
            }
            break;

            case R.id.layoutRegist: {
                // Finishing after starting the new screen means that back from it does not return
                // to this login screen.
                Intent intent = new Intent(this, RegistActivity.class);
                startActivity(intent);
                doFinish();
            }
            break;

            case R.id.layoutForgetpassword: {
                Intent intent = new Intent(this, ResetpasswordActivity.class);
                startActivity(intent);
                doFinish();
            }
            break;
            default:
                break;
        }
    }

    Handler timeHandler = new Handler();
    /**
     * Reschedules itself first, then shows the time as zero-padded HH:MM:SS. For example, 9:05:30
     * becomes "09:05:30".
     */
    private Runnable myRunnable = new Runnable() {

        public void run() {
            Date today = new Date();
            timeHandler.postDelayed(this, 1000);
            int hour = today.getHours();
            int minute = today.getMinutes();
            int second = today.getSeconds();
            txtTime.setText(new StringBuilder().append((hour < 10) ? "0" + hour : hour).append(":")
                    .append((minute < 10) ? "0" + minute : minute).append(":")
                    .append((second < 10) ? "0" + second : second));
        }
    };

    @Override
    protected void onDestroy() {
        isDestoryed = true;
        timeHandler.removeCallbacks(myRunnable);
        handler.removeCallbacks(task);
        super.onDestroy();
    }

    /**
     * 设置用户登录
     */
    private void userLogin(String phoneno, String password) {
        // Does nothing without a user bean. The bean's current token goes with the request, and on
        // success the returned bean replaces the stored one.
        if (application.getUserBean() != null) {
            String token = "";
            if (application.getUserBean() != null) {
                token = application.getUserBean().getToken();
            }
            showProgressDialog(null);
            appAction.userLogin(this, token, phoneno, password, new ActionCallbackListener<UserBean>() {

                @Override
                public void onSuccess(UserBean data, String message) {
                    application.setUserBean(data);
                    dismissProgressDialog();
                    showToast(message);
                    doFinish();
                }

                @Override
                public void onFailure(int errorEvent, String message) {
                    dismissProgressDialog();
                    showToast(message);
                }

            });
        }
    }

    private final Handler handler = new Handler();
    // 每秒轮询一次扫码登录结果
    private final Runnable task = new Runnable() {

        public void run() {
            handler.postDelayed(this, 1 * 1000);
            verifyForTV();
        }
    };

    private void verifyForTV() {
        if (application.getUserBean() != null) {
            String token = "";
            if (application.getUserBean() != null) {
                token = application.getUserBean().getToken();
            }
            appAction.verifyForTV(this, token, new ActionCallbackListener<VerifyForTVBean>() {

                @Override
                public void onSuccess(VerifyForTVBean data, String message) {
                    // Updates the existing bean in place with the new token and user id. The id
                    // string becomes the username and is also parsed as the numeric id, so
                    // Integer.parseInt requires a decimal integer string.
                    UserBean mUserBean = application.getUserBean();
                    mUserBean.setToken(data.getToken());
                    mUserBean.setUsername(data.getUserId());
                    mUserBean.setUserId(Integer.parseInt(data.getUserId()));
                    application.setUserBean(mUserBean);
                    dismissProgressDialog();
                    showToast(message);
                    // doFinish removes the poll task, so a success ends the polling.
                    doFinish();
                }

                @Override
                public void onFailure(int errorEvent, String message) {
                }

            });
        }
    }

}
