/*
 * Phone-number sign-in screen offering a password path and an SMS-code path, returning the
 * server's login response to whoever started it. The phone field is kept in a 3-4-4 spaced form,
 * so a full 11-digit number is 13 characters, and the text watchers and the event subscriber
 * enable the buttons from that length. A password login posts the credentials and finishes with
 * RESULT_OK and the raw response. A failed login may come back with a captcha token, which
 * switches on the captcha row for the next attempt. The SMS path opens the captcha-input screen,
 * and onActivityResult forwards that screen's response the same way.
 */
package com.valnorix.higo.ui.account;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.background.model.account.AccountInfoModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.widget.material_edittext.MaterialEditText;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityPhoneLogin extends BaseActivity implements View.OnClickListener {
	public static final int Request_code = 52;

	private EditText passWord;
	private TextView login;
	private TextView register;
	private TextView forgetPwd;
	private TextView tvPwdLogin;
	private TextView tvCodeLogin;
	private ImageView tvHeadLeft;
	private MaterialEditText phoneNumber;
	private LinearLayout layout1;
	private LinearLayout layout2;

	/**
	 * Tracks the show/hide toggle on the password field, starting hidden.
	 */
	private boolean passwordVisible;
	private Account account;
	private EditText tvCaptcha;
	private ImageView ivCaptcha;
	private LinearLayout captchaLayout;
	/**
	 * Set when a failed login returns a captcha token. While true, login() also sends the typed
	 * captcha and captchaToken; a successful login clears it.
	 */
	private boolean isNeedCaptcha;
	private String captchaToken;
	private TextView codelogin;
	private ImageView ivPwdClose;
	private ImageView ivPhoneClose;
	private ImageView ivDisplayPwd;
	private String mobile = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideSoftInputOutsideEditText();
		setContentView(R.layout.activity_phone_login);
		// Paired with the unregister in onDestroy so getCopyString stops receiving events once the
		// activity is gone.
		EventBus.getDefault().register(this);
		account = HiGo.getInstance().getAccount();

		// 增加返回按钮功能
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setSubtitle("手机登录");
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(Util.getNavigationIcon(this));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				setResult(RESULT_CANCELED);
			}
		});
	}

	/**
	 * Runs on the main thread whenever a LoginMessageEvent is posted. It re-applies the same
	 * button rules as the text watchers: the code button and clear icon need a 13-character phone
	 * field, and the login button also needs a password of at least 6 characters.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getCopyString(LoginMessageEvent loginMessageEvent) {
		if (phoneNumber.getText().toString().length() == 13) {
			ivPhoneClose.setVisibility(View.VISIBLE);
			codelogin.setBackgroundResource(R.drawable.bg_login_red);
			codelogin.setEnabled(true);
		} else {
			codelogin.setBackgroundResource(R.drawable.bg_login_code);
			ivPhoneClose.setVisibility(View.GONE);
			codelogin.setEnabled(false);
		}
		if (phoneNumber.getText().toString().length() == 13 && passWord.getText().toString().length() >= 6) {
			login.setBackgroundResource(R.drawable.bg_login_red);
			login.setEnabled(true);
		} else {
			login.setBackgroundResource(R.drawable.bg_login_code);
			login.setEnabled(false);
		}
	}

	@Override
	protected void getViews() {
		phoneNumber = (MaterialEditText) this.findViewById(R.id.phoneNumber);
		passWord = (EditText) this.findViewById(R.id.passWord);
		login = (TextView) this.findViewById(R.id.login);
		codelogin = (TextView) this.findViewById(R.id.codelogin);
		tvPwdLogin = (TextView) this.findViewById(R.id.tv_pwdlogin);
		tvHeadLeft = (ImageView) this.findViewById(R.id.tv_head_left);
		tvCodeLogin = (TextView) this.findViewById(R.id.tv_code_login);
		register = (TextView) this.findViewById(R.id.register);
		forgetPwd = (TextView) this.findViewById(R.id.forgetPwd);
		captchaLayout = (LinearLayout) this.findViewById(R.id.captchaLayout);
		layout1 = (LinearLayout) this.findViewById(R.id.layout1);
		layout2 = (LinearLayout) this.findViewById(R.id.layout2);
		tvCaptcha = (EditText) this.findViewById(R.id.tvCaptcha);
		ivCaptcha = (ImageView) this.findViewById(R.id.ivCaptcha);
		ivPwdClose = (ImageView) this.findViewById(R.id.iv_pwd_close);
		ivPhoneClose = (ImageView) this.findViewById(R.id.iv_phone_close);
		ivDisplayPwd = (ImageView) this.findViewById(R.id.iv_display_pwd);

		openKeyBoard(phoneNumber);
		phoneNumber.onTextContextMenuItem(1);
		// 电话号码输入框监听事件，号码为3-4-4的格式
		phoneNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				if (charSequence == null || charSequence.length() == 0) {
					return;
				}
				StringBuilder stringBuilder = new StringBuilder();
				for (int i = 0; i < charSequence.length(); i++) {
					// Spaces typed anywhere except indexes 3 and 8 are dropped.
					if (i != 3 && i != 8 && charSequence.charAt(i) == ' ') {
						continue;
					} else {
						stringBuilder.append(charSequence.charAt(i));
						// When the builder reaches length 4 or 9 and the last character is not a
						// space, a space goes in before it. For example, typing the fourth digit
						// of "1381" gives "138 1".
						if ((stringBuilder.length() == 4 || stringBuilder.length() == 9)
								&& stringBuilder.charAt(stringBuilder.length() - 1) != ' ') {
							stringBuilder.insert(stringBuilder.length() - 1, ' ');
						}
					}
				}
				if (!stringBuilder.toString().equals(charSequence.toString())) {
					// Cursor example: typing the fourth digit gives start=3 and before=0, and
					// index 3 of "138 1" is a space, so the cursor moves to 5, after the new
					// digit. Deleting the space in "138 1234" gives start=3 and before=1, and the
					// rebuilt "138 1234" has a space at 3, so the cursor goes to 3.
					int index = start + 1;
					if (start < stringBuilder.length() && stringBuilder.charAt(start) == ' ') {
						if (before == 0) {
							index++;
						} else {
							index--;
						}
					} else {
						if (before == 1) {
							index--;
						}
					}
					phoneNumber.setText(stringBuilder.toString());
					// Clamped so the cursor never passes the end of the rebuilt text.
					phoneNumber.setSelection(Math.min(index, stringBuilder.length()));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Length 13 means 11 digits plus the two inserted spaces.
				if (s.length() == 13) {
					ivPhoneClose.setVisibility(View.VISIBLE);
					codelogin.setBackgroundResource(R.drawable.bg_login_red);
					codelogin.setEnabled(true);
				} else {
					codelogin.setBackgroundResource(R.drawable.bg_login_code);
					ivPhoneClose.setVisibility(View.GONE);
					codelogin.setEnabled(false);
				}
				String pwd = passWord.getText().toString();
				if (s.length() == 13 && pwd.length() >= 6) {
					login.setBackgroundResource(R.drawable.bg_login_red);
					login.setEnabled(true);
				} else {
					login.setBackgroundResource(R.drawable.bg_login_code);
					login.setEnabled(false);
				}
			}
		});
		passWord.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon shows for any non-empty password. The login button needs at least
				// 6 characters and a complete 13-character phone number.
				if (s.length() > 0) {
					ivPwdClose.setVisibility(View.VISIBLE);
				}else{
					ivPwdClose.setVisibility(View.GONE);
				}
				String mobile = phoneNumber.getText().toString();
				if (s.length() >= 6 && mobile.length() == 13) {
					login.setBackgroundResource(R.drawable.bg_login_red);
					login.setEnabled(true);
				} else {
					login.setBackgroundResource(R.drawable.bg_login_code);
					login.setEnabled(false);
				}
			}
		});

	}

	/**
	 * Focuses the field at once. After a 200 ms delay on a Timer thread, it asks the input method
	 * to show the keyboard and puts the cursor at the end of the text.
	 */
	public void openKeyBoard(final EditText editText) {

		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) ActivityPhoneLogin.this
						.getApplication().getSystemService(ActivityPhoneLogin.this.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, 0);
				editText.setSelection(editText.getText().length());
			}

		}, 200);
	}

	@Override
	protected void initViews() {
		// Loads the last number saved by login() from preferences, if one is stored.
		if (!TextUtils.isEmpty(CommonPreference.getStringValue(CommonPreference.kUserLoginPhoneNumber, "")))
			mobile = CommonPreference.getStringValue(CommonPreference.kUserLoginPhoneNumber, "");

		// Underlines the two links that switch between the password panel and the code panel.
		tvCodeLogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvCodeLogin.getPaint().setAntiAlias(true);
		tvPwdLogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvPwdLogin.getPaint().setAntiAlias(true);
	}

	@Override
	protected void setListeners() {
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		forgetPwd.setOnClickListener(this);
		tvPwdLogin.setOnClickListener(this);
		tvCodeLogin.setOnClickListener(this);
		ivDisplayPwd.setOnClickListener(this);
		ivPhoneClose.setOnClickListener(this);
		ivPwdClose.setOnClickListener(this);
		codelogin.setOnClickListener(this);
		tvHeadLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_phone_close:
				ivPhoneClose.setVisibility(View.GONE);
				phoneNumber.setText("");
				break;
			case R.id.tv_head_left:
				finish();
				break;
			case R.id.codelogin:
				codeLogin();
				break;
			// tv_pwdlogin and tv_code_login each show one of the two panels and hide the other.
			case R.id.tv_pwdlogin:
				layout1.setVisibility(View.GONE);
				layout2.setVisibility(View.VISIBLE);
				break;
			case R.id.iv_pwd_close:
				ivPwdClose.setVisibility(View.GONE);
				passWord.setText("");
				break;
			case R.id.iv_display_pwd:
				// Flips between a masked and a visible password input type. The cursor is put back
				// at the end after each change so typing carries on from there.
				if (passwordVisible) {
					ivDisplayPwd.setImageDrawable(getResources().getDrawable(R.drawable.icon_login_hide_pwd));
					passWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					passWord.setSelection(passWord.getText().toString().length());
					passwordVisible = false;
				} else {
					ivDisplayPwd.setImageDrawable(getResources().getDrawable(R.drawable.icon_login_display_pwd));
					passWord.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					passWord.setSelection(passWord.getText().toString().length());
					passwordVisible = true;
				}
				break;
			case R.id.login:
				login();
				break;
			case R.id.tv_code_login:
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.GONE);
				break;
			case R.id.forgetPwd:
				// Opens the password-change screen with mode 3.
				ActivityMotifyPwd.open(this, 3);
				break;
			case R.id.register:
				ActivityUserRegisterNew.open(this);
				break;
			default:
				break;
		}

	}




	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			String response = data.getStringExtra("response");
			Intent intent = new Intent(ActivityPhoneLogin.this, ActivityLogin.class);
			intent.putExtra("response", response);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * 去掉手机号码中的空格
	 * @param str
	 */
	private String replaceBlank(String str) {
		// A null input gives an empty string. Otherwise all whitespace is removed, so "138 1234
		// 5678" becomes "13812345678".
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			if (m.find()) {
				dest = m.replaceAll("");
			}
		}
		return dest;
	}

	// 快捷登录
	private void codeLogin() {
		// Spaces are stripped before sending, so the server gets the bare 11 digits.
		final String mobile = replaceBlank(phoneNumber.getText().toString());
		if (TextUtils.isEmpty(mobile))
			return;

		List<NameValuePair> params = new ArrayList<>();
		// Asks the server to send an SMS code for this number, with the source tag
		// "auto_login_register".
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("source", "auto_login_register"));
		APIWrapper.post(this, params, ServerConfig.URL_SEND_SMS, new RequestListener<String>() {

			@Override
			public void onException(RequestException e) {
				// Network or request failure: shows the error with a fallback message.
				ValnorixToast.showErrorMessage(e, "获取验证码失败");
			}

			@Override
			public void onComplete(String response) {
				VerificationCodeModel verificationCodeModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, VerificationCodeModel.class);
				// An unparsable response is ignored. The call passes the
				// returned data, 90, the mobile and 5 to the captcha screen.
				if (verificationCodeModel == null)
					return;
				// A code of 0 means the SMS request was accepted. Any other code shows the
				// server's message and stays on this screen.
				if (verificationCodeModel.code == 0) {
					ActivityInputCaptcha.openOnResult(ActivityPhoneLogin.this, verificationCodeModel.data,
							90, mobile, 5);
				} else {
					ValnorixToast.makeShortText(verificationCodeModel.message);
				}
			}
		});
	}

	/**
	 * 登录
	 */
	private void login() {
		// The password is sent as typed. Only the phone number has its spaces removed.
		final String pwd = passWord.getText().toString();
		final String mobile = replaceBlank(phoneNumber.getText().toString());
		if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(pwd))
			return;

		// The number is saved before the request, so it is remembered even if this login attempt
		// fails.
		CommonPreference.setStringValue(CommonPreference.kUserLoginPhoneNumber, mobile);
		// The progress dialog is dismissed in both callbacks, on failure and on completion.
		showDialog(getString(R.string.register_verify));
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("password", pwd));
		params.add(new BasicNameValuePair("mobile", mobile));
		// The captcha fields are only added after an earlier failure that returned a token.
		if (isNeedCaptcha) {
			params.add(new BasicNameValuePair("captcha", tvCaptcha.getText().toString() + ""));
			params.add(new BasicNameValuePair("captcha_token", captchaToken + ""));
		}
		// Posts the credentials to the login endpoint. The callbacks update this screen's views
		// and state.
		APIWrapper.post(this, params, ServerConfig.URL_Account_Login, new RequestListener<String>() {

			@Override
			public void onException(RequestException e) {
				dismissDialog();
				ValnorixToast.showErrorMessage(e, "登录失败");
			}

			@Override
			public void onComplete(String response) {
				dismissDialog();
				AccountInfoModel accountInfoModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, AccountInfoModel.class);
				if (accountInfoModel == null)
					return;
				if (accountInfoModel != null && accountInfoModel.code == 0) {
					// Success clears the captcha state, hides the keyboard, and returns the raw
					// JSON response to the caller with RESULT_OK.
					isNeedCaptcha = false;
					captchaLayout.setVisibility(View.GONE);
					Util.hideInputMethod(ActivityPhoneLogin.this, passWord);
					Intent intent = new Intent(ActivityPhoneLogin.this, ActivityLogin.class);
					intent.putExtra("response", response);
					ActivityPhoneLogin.this.setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					// Any non-zero code shows the server message and clears the captcha input, so
					// a stale captcha is never resent.
					ValnorixToast.makeShortText(accountInfoModel.message);
					tvCaptcha.setText("");
					// The captcha image URL is the absolute captcha endpoint with the token
					// appended. The same token is kept to be sent back with the typed answer.
					if (accountInfoModel != null && accountInfoModel.data != null && !TextUtils.isEmpty(accountInfoModel.data.captcha_token)) {
						isNeedCaptcha = true;
						captchaLayout.setVisibility(View.VISIBLE);
						String verificationCodeUrl = APIWrapper.getAbsoluteUrl(ServerConfig.URL_Account_Get_Captcha)
								+ accountInfoModel.data.captcha_token;
						ImageWrapper.with(HiGo.getInstance()).load(verificationCodeUrl).into(ivCaptcha);
						captchaToken = accountInfoModel.data.captcha_token;
					}
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		// removeActivity comes from BaseActivity. The EventBus registration from onCreate is
		// released before the superclass tears down.
		removeActivity(this);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
