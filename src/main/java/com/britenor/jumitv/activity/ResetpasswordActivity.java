/*
 * Drives a password-reset screen: the user enters a phone number, asks for a verification code,
 * then submits the code with a new password typed twice. A code request goes through
 * appAction.mobileValidate, and each success starts a per-second countdown on the get-code button,
 * during which the button stays unclickable. The reset goes through appAction.retrievePassword
 * with an MD5 digest of the password. A self-reposting runnable on timeHandler shows the
 * wall-clock time in txtTime. onDestroy stops both the clock and the countdown.
 */
package com.britenor.jumitv.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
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

public class ResetpasswordActivity extends KBaseActivity implements
		View.OnClickListener {
	private TextView txtTime;
	private EditText editPhoneno;
	private EditText editCheckcode;
	private MyRelativeLayout layoutBtnGetcheckcode;
	private TextView btnGetCheckcode;
	private EditText editPassword1;
	private EditText editPassword;
	private MyRelativeLayout layoutBtnResetpassword;
	private CountDownTimer countDownTimer;
	/**
	 * Remaining countdown seconds, written by each timer tick and put back to MaxWaitTime by
	 * resetCodeTime; its value is read as the timer length only when the timer is first built.
	 */
	private int countDownTime = ActivityStaticValue.MaxWaitTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_resetpassword);
		mPageName = "ResetpasswordActivity";
		initView();
		// One post is enough, because the runnable reschedules itself every second until onDestroy
		// removes it.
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
		editPassword1 = (EditText) findViewById(R.id.editPassword1);
		layoutBtnResetpassword = (MyRelativeLayout) findViewById(R.id.layoutBtnResetpassword);
		layoutBtnResetpassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutBtnGetcheckcode:
			// The number must be non-blank and pass isMobile; on either failure the user gets a
			// prompt and no request is sent.
			String checkPhoneno = editPhoneno.getText().toString();
			if (StringUtils.isBlank(checkPhoneno)) {
				showToast("请输入手机号");
				break;
			}
			if (!StringUtils.isMobile(checkPhoneno)) {
				showToast("请输入手机号");
				break;
			}
			// Blocks repeated taps while a request is in flight; onFailure or the end of the
			// countdown (resetCodeTime) makes it clickable again.
			layoutBtnGetcheckcode.setClickable(false);
			getCheckcode(checkPhoneno);
			break;
		case R.id.layoutBtnResetpassword:
			String phoneno = editPhoneno.getText().toString();
			if (StringUtils.isBlank(phoneno)) {
				showToast("请输入手机号");
				break;
			}
			if (!StringUtils.isMobile(phoneno)) {
				showToast("请输入手机号");
				break;
			}
			String checkcode = editCheckcode.getText().toString();
			if (StringUtils.isBlank(checkcode)) {
				showToast("请输入验证码");
				break;
			}
			String password = editPassword.getText().toString();
			if (StringUtils.isBlank(password)) {
				showToast("请输入新密码");
				break;
			}
			String password1 = editPassword1.getText().toString();
			if (StringUtils.isBlank(password1)) {
				showToast("请再次输入新密码");
				break;
			}
			if (!password.equals(password1)) {
				showToast("两次输入的密码不一致");
				break;
			}
			// Reached only when every field is non-blank and both password entries match; the
			// password is sent as its MD5 digest, while the phone and code are sent as typed.
			retrievePassword(phoneno, EncryptUtil.getMD5(password), checkcode);
			break;
		default:
			break;
		}
	}

	@Override
	protected void doFinish() {
		finish();
	}

	@Override
	protected void onDestroy() {
		isDestoryed = true;
		// Both the clock runnable and the countdown would otherwise keep writing to this
		// activity's views after it is destroyed.
		timeHandler.removeCallbacks(myRunnable);
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void showHideExitGround(boolean isShow) {
	}

	/**
	 * 重置验证码获取时间
	 */
	private void resetCodeTime() {
		// Called from the timer's onFinish; it re-enables the button and its layout and restores
		// the button label.
		countDownTime = ActivityStaticValue.MaxWaitTime;
		layoutBtnGetcheckcode.setEnabled(true);
		btnGetCheckcode.setEnabled(true);
		layoutBtnGetcheckcode.setClickable(true);
		btnGetCheckcode.setText("获取验证码");
	}
	
	private void getCheckcode(String phoneno) {
		// The token sent with the request comes from the application's user bean; with no bean,
		// nothing is requested.
		if (application.getUserBean() == null) {
			return;
		}
		String token = "";
		if(application.getUserBean() !=null){
			token = application.getUserBean().getToken();
		}
		appAction.mobileValidate(this,token, phoneno,
				1, new ActionCallbackListener<String>() {
					@Override
					public void onSuccess(String data, String message) {
						dismissProgressDialog();
						showToast(message);
						// After the first success the existing timer is cancelled and restarted,
						// so it runs again for the length fixed when it was built; with 60 seconds
						// that is 60000 ms, and a tick with 59500 ms left shows 59秒.
						if (countDownTimer != null) {
							countDownTimer.cancel();
							countDownTimer.start();
						} else {
							countDownTimer = new CountDownTimer(
									countDownTime * 1000, 1000) {

								@Override
								public void onTick(long millisUntilFinished) {
									countDownTime = (int) (millisUntilFinished / 1000);
									btnGetCheckcode
											.setText(countDownTime + "秒");
								}

								@Override
								public void onFinish() {
									resetCodeTime();
								}
							};
							countDownTimer.start();
						}
					}

					@Override
					public void onFailure(int errorEvent, String message) {
						dismissProgressDialog();
						showToast(message);
						// Lets the user try again after a failed request.
						layoutBtnGetcheckcode.setClickable(true);
					}
				});
	}

	private void retrievePassword(String mobile, String password, String code) {
		if (application.getUserBean() == null) {
			return;
		}
		String token = "";
		if(application.getUserBean() !=null){
			token = application.getUserBean().getToken();
		}
		appAction.retrievePassword(this, token, mobile, password, code,
				new ActionCallbackListener<UserBean>() {
					@Override
					public void onSuccess(UserBean data, String message) {
						// The returned bean replaces the application's current user before the
						// screen closes.
						application.setUserBean(data);
						dismissProgressDialog();
						showToast(message);
						finish();
					}

					@Override
					public void onFailure(int errorEvent, String message) {
						dismissProgressDialog();
						showToast(message);
					}
				});
	}

	Handler timeHandler = new Handler();
	/**
	 * Schedules its next run before formatting, then zero-pads each part; 9:05:03 is shown as
	 * 09:05:03.
	 */
	private Runnable myRunnable = new Runnable() {
		@Override
		public void run() {
			Date date = new Date();
			timeHandler.postDelayed(this, 1000);
			int hour = date.getHours();
			int minute = date.getMinutes();
			int seconds = date.getSeconds();
			txtTime.setText((hour < 10 ? ("0" + hour) : (hour)) + ":"
					+ (minute < 10 ? ("0" + minute) : (minute)) + ":"
					+ (seconds < 10 ? ("0" + seconds) : (seconds)));
		}

	};

}
