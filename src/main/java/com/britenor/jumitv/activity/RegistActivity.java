/*
 * Registration screen. The user requests an SMS check code for a phone number, then submits the
 * phone number, the code and the MD5 hash of the password to userReg. Requesting a code makes the
 * button unclickable and runs a CountDownTimer that shows the seconds left; when it finishes,
 * resetCodeTime re-enables the button. A one-second clock updates txtTime until onDestroy, which
 * also cancels the countdown. A successful registration stores the returned user in the
 * application and finishes.
 */
package com.britenor.jumitv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.britenor.jumitv.ActivityStaticValue;
import com.britenor.jumitv.R;
import com.britenor.jumitv.http.ActionCallbackListener;
import com.britenor.jumitv.model.UserBean;
import com.britenor.jumitv.mywidget.MyRelativeLayout;
import com.britenor.jumitv.util.EncryptUtil;
import com.britenor.jumitv.util.StringUtils;

import java.util.Date;

public class RegistActivity extends KBaseActivity implements OnClickListener {

    private EditText editPhoneno;
    private EditText editCheckcode;
    private MyRelativeLayout layoutBtnGetcheckcode;
    private TextView btnGetCheckcode;
    private EditText editPassword;
    private MyRelativeLayout layoutBtnRegist;
    private MyRelativeLayout layoutBtnLogin;
    private TextView txtTime;

    /**
     * Seconds on the countdown. It starts at MaxWaitTime, is overwritten on every tick, and
     * resetCodeTime restores it.
     */
    private int countDownTime = ActivityStaticValue.MaxWaitTime;
    /**
     * Created on the first code request and restarted on later ones.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_regist);
        mPageName = "RegistActivity";
        initView();
        timeHandler.post(myRunnable);
    }

    @Override
    protected void initView() {

        txtTime = (TextView) findViewById(R.id.txtTime);
        editPhoneno = (EditText) findViewById(R.id.editPhoneno);
        editCheckcode = (EditText) findViewById(R.id.editCheckcode);
        layoutBtnGetcheckcode = (MyRelativeLayout) findViewById(R.id.layoutBtnGetcheckcode);
        layoutBtnGetcheckcode.setOnClickListener(this);
        btnGetCheckcode = (TextView) findViewById(R.id.btnGetCheckcode);
        editPassword = (EditText) findViewById(R.id.editPassword);

        layoutBtnRegist = (MyRelativeLayout) findViewById(R.id.layoutBtnRegist);
        layoutBtnRegist.setOnClickListener(this);

        layoutBtnLogin = (MyRelativeLayout) findViewById(R.id.layoutBtnLogin);
        layoutBtnLogin.setOnClickListener(this);
    }

    @Override
    protected void showHideExitGround(boolean isExitting) {

    }

    @Override
    protected void doFinish() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutBtnLogin: {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                doFinish();
            }
            break;
            case R.id.layoutBtnGetcheckcode: {
                String phoneno = editPhoneno.getText().toString();
                if (StringUtils.isBlank(phoneno)) {
                    showToast("请输入手机号");
                    return;
                }
                if (!StringUtils.isMobile(phoneno)) {
                    showToast("请输入手机号");
                    return;
                }
                // Blocks repeated requests until resetCodeTime runs from the timer's onFinish.
                layoutBtnGetcheckcode.setClickable(false);
                getCheckcode(phoneno);
            }
            break;
            case R.id.layoutBtnRegist: {
                String phoneno = editPhoneno.getText().toString();
                if (StringUtils.isBlank(phoneno)) {
                    showToast("请输入手机号");
                    return;
                }
                if (!StringUtils.isMobile(phoneno)) {
                    showToast("请输入手机号");
                    return;
                }
                String checkcode = editCheckcode.getText().toString();
                if (StringUtils.isBlank(checkcode)) {
                    showToast("请输入验证码");
                    return;
                }

                String password = editPassword.getText().toString();
                if (StringUtils.isBlank(password)) {
                    showToast("请输入密码");
                    return;
                }

                userRegist(phoneno, checkcode, EncryptUtil.getMD5(password));
            }
            break;
            default:
                break;
        }
    }

    /**
     * Puts the countdown length, the button state and the button label back to their starting
     * values once the timer ends.
     */
    private void resetCodeTime() {
        countDownTime = ActivityStaticValue.MaxWaitTime;
        layoutBtnGetcheckcode.setEnabled(true);
        layoutBtnGetcheckcode.setClickable(true);
        btnGetCheckcode.setText("获取验证码");
    }

    Handler timeHandler = new Handler();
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
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 获取验证码
     */
    private void getCheckcode(String phoneno) {
        if (application.getUserBean() != null) {

            String token = "";
            if (application.getUserBean() != null) {
                token = application.getUserBean().getToken();
            }
            // Restarting reuses the duration fixed when the timer was built, not the current
            // countDownTime. A timer created with a value of N always runs N*1000 ms again.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer.start();
            } else {
                // Ticks every 1000 ms. Integer division turns the remaining milliseconds into
                // whole seconds, for example 59600 gives 59, which is shown with the seconds
                // suffix.
                countDownTimer = new CountDownTimer(countDownTime * 1000, 1000) {
                    // 计数过程
                    @Override
                    public void onTick(long millisUntilFinished) {
                        countDownTime = (int) (millisUntilFinished / 1000);
                        btnGetCheckcode.setText(countDownTime + "秒");
                    }

                    @Override
                    public void onFinish() {
                        resetCodeTime();
                    }
                };
                countDownTimer.start();
            }
            // The code request is sent after the countdown has started. Success and failure both
            // show the server's message.
            appAction.mobileValidate(this, token, phoneno, 0, new ActionCallbackListener<String>() {

                @Override
                public void onSuccess(String data, String message) {

                    dismissProgressDialog();
                    showToast(message);
                }

                @Override
                public void onFailure(int errorEvent, String message) {

                    dismissProgressDialog();
                    showToast(message);
                }

            });
        }
    }

    /**
     * 设置用户注册
     */
    private void userRegist(String phoneno, String code, String password) {
        // The loading dialog is shown before the user bean check. The callbacks below dismiss it.
        showProgressDialog(null);
        if (application.getUserBean() != null) {

            String token = "";
            if (application.getUserBean() != null) {
                token = application.getUserBean().getToken();
            }

            // The phone number fills two argument positions of userReg, next to the MD5 hash of
            // the password and the typed check code.
            appAction.userReg(this, token, phoneno, phoneno, password, 13, code,
                    new ActionCallbackListener<UserBean>() {

                        @Override
                        public void onSuccess(UserBean data, String message) {
                            // On success, replaces the stored user with the registered one before
                            // finishing.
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
}
