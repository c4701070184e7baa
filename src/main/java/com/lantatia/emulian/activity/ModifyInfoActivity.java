/*
 * Lets the signed-in user edit one profile field at a time and save it to the server. A caller
 * starts it through launch with a type code and the current value. initViews reads both from the
 * Intent, prefills the editor and sets hints, keyboard and length limits for that type, showing
 * the second input only for passwords. Pressing the save menu item checks the trimmed text for
 * that type, shows a cancelable wait and calls submitInfo, which maps the type code to a field
 * name for AuthApi. On success the returned user replaces the application's current user and the
 * screen finishes with RESULT_OK.
 */
package com.lantatia.emulian.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.bean.User;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.Md5Utils;
import com.lantatia.emulian.utils.StringUtils;

import com.google.gson.Gson;

import org.json.JSONException;

/**
 * 修改个人信息
 */
public class ModifyInfoActivity extends BaseActivity {

	/** 传递过来的请求的修改类型 */
	private static final String MODIFY_TYPE_KEY = "modify_type";
    /**
     * Intent extra key for the current value shown in the editor when the screen opens.
     */
    private static final String DEF_VALUE_KEY = "def_value";
	
	/** 请求修改的类型 */
	public static final int TYPE_TRUENAME = 101;
	/**
	 * Each code from 101 to 112 has its own branch in initViews, in the empty check and in
	 * submitInfo; any other code gets no title or hint and never reaches AuthApi.
	 */
	public static final int TYPE_NICKNAME = 102;
	public static final int TYPE_PASSWORD = 103;
	public static final int TYPE_EMAIL = 104;
	public static final int TYPE_TELEPHONE = 105;
	public static final int TYPE_FAX = 106;
    public static final int TYPE_ADDRESS = 107;
    public static final int TYPE_COMPANY = 108;
    public static final int TYPE_BUSINESS = 109;
    public static final int TYPE_INTRODUCE = 110;
    public static final int TYPE_REGYEAR = 111;
    public static final int TYPE_QQ = 112;
	
	/** 修改的文本EditText */
	private EditText editText;
	/** 提示文本 */
	private TextView tipText;
	/** 二级布局。用于密码修改 */
	private LinearLayout secondLayout;
	/**
	 * Confirmation input; its text is read on every save but compared only for the password type.
	 */
	private EditText secondEditText;
	private TextView secondTipText;
	/** 清除文本按钮 */
	private ImageView clearButton;
	
	/**
	 * Type code from the launching Intent, -1 when the extra is absent; it drives initViews, the
	 * save checks and the field name in submitInfo.
	 */
	private int modifyType;
	
	/**
	 * 对密码进行编码
	 */
	private String encodeUrl(String password) {
		// Hashes the password to MD5 over its UTF-8 bytes; for the password type, submitInfo
		// receives this hash rather than the typed text.
		return Md5Utils.md5OfString(password, "UTF-8");
	}

	private void bindTextWatcher() {
		// Keeps the clear button in step with the text: shown while there is at least one
		// character, hidden when empty. beforeTextChanged sees the old text, so the later two
		// callbacks settle the final state.
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});
	}

	/** 提交信息到服务器 */
	private void submitInfo(String content) {
		// Field name passed to AuthApi.updateAuthParam, chosen from the type code.
		String infoType;

		switch (modifyType) {
		case TYPE_TRUENAME:
			infoType = "truename";
			break;
		case TYPE_NICKNAME:
			infoType = "nickname";
			break;
		case TYPE_PASSWORD:
			infoType = "password";
			break;
		case TYPE_EMAIL:
			infoType = "email";
			break;
		case TYPE_TELEPHONE:
			infoType = "telephone";
			break;
		case TYPE_FAX:
			infoType = "fax";
			break;
        case TYPE_ADDRESS:
            infoType = "address";
            break;
        case TYPE_COMPANY:
            infoType = "company";
            break;
        case TYPE_BUSINESS:
            infoType = "business";
            break;
        case TYPE_INTRODUCE:
            infoType = "introduce";
            break;
        case TYPE_REGYEAR:
            infoType = "regyear";
            break;
        case TYPE_QQ:
            infoType = "qq";
            break;
        default:
            // Unknown type: returns without sending any request.
            return;
		}

		// Sends the current user's userid and regid with the field name and value; both callbacks
		// close the waiting dialog started in onOptionsItemSelected.
		AuthApi.updateAuthParam(mContext, MainApplication.getCurrentUser().userid, MainApplication.getCurrentUser().regid, infoType, content, new ApiClient.Callback() {

			@Override
			public void onFail(String reason) {
				stopWaiting();
				// On failure the screen stays open with the user's input, and the reason is shown
				// as a toast.
				toast(reason);
			}

			@Override
			public void onSuccess(String body) throws JSONException {
				stopWaiting();
				// The response body is parsed as a full User and becomes the current user;
				// mb_token is copied from the previous user, so the stored token is kept whatever
				// the body holds.
				User user = new Gson().fromJson(body, User.class);
				user.mb_token = MainApplication.getCurrentUser().mb_token;
				MainApplication.setCurrentUser(user);
                // RESULT_OK reaches the activity that called launch under its request code; this
                // is the only place a result is set.
                setResult(RESULT_OK);
				finish();
			}
		});
	}

	private void showEmptyTip(String fieldName) {
		// Fills the not_input_tip string resource with the field's display name, e.g. the nickname
		// label when the nickname is left empty.
		toast(getString(R.string.not_input_tip, fieldName));
	}
	
	/**
	 * 带有修改类型的参数启动修改页面
	 * @param type 请求修改的类型
     * @param defContent 默认的内容，需要显示的
	 */
    public static void launch(Activity context, int type, String defContent, int requestCode) {
        Intent intent = new Intent(context, ModifyInfoActivity.class);
        intent.putExtra(MODIFY_TYPE_KEY, type);
        intent.putExtra(DEF_VALUE_KEY, defContent);
        // startActivityForResult needs an Activity, hence the parameter type; requestCode comes
        // back unchanged to the caller's onActivityResult.
        context.startActivityForResult(intent, requestCode);
    }

	@Override
	protected void findViews() {
		// initViews, the watcher and the save handler use these fields without null checks, so
		// every id must exist in activity_modify_info.
		editText = (EditText) findViewById(R.id.edit_text);
		tipText = (TextView) findViewById(R.id.tip_tv);
		secondLayout = (LinearLayout) findViewById(R.id.second_layout);
		secondEditText = (EditText) findViewById(R.id.second_edit_text);
		secondTipText = (TextView) findViewById(R.id.second_tip_tv);
		clearButton = (ImageView) findViewById(R.id.clear_content_iv);

		// The clear button is the only view given this listener, so onClick does not check which
		// view was clicked.
		clearButton.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
        // May be null when launch was given no default.
        String defName = getIntent().getStringExtra(DEF_VALUE_KEY);
		modifyType = getIntent().getIntExtra(MODIFY_TYPE_KEY, -1);

        // Prefill is skipped only for an email value ending in "@mail.example", leaving that field
        // empty with its hint. Any other value goes into the editor with the cursor at its end,
        // e.g. "Tom" puts the cursor at 3; a null or empty value puts it at 0.
        if (modifyType != TYPE_EMAIL || !defName.endsWith("@mail.example")) {
            editText.setText(defName);
            editText.setSelection(TextUtils.isEmpty(defName) ? 0 : defName.length());
        }

		switch (modifyType) {
			case TYPE_TRUENAME:
				secondLayout.setVisibility(View.GONE);
				setTitle(R.string.modify_name);
				editText.setHint(R.string.name_hint);
				tipText.setText(R.string.modify_name_tip);
				break;
			case TYPE_NICKNAME:
				secondLayout.setVisibility(View.GONE);
				setTitle(R.string.modify_nickname);
				editText.setHint(R.string.nickname_hint);
				tipText.setText(R.string.modify_nickname_tip);
				// Caps nickname input at 16 characters.
				editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(16)});
				break;
			case TYPE_PASSWORD:
				secondLayout.setVisibility(View.VISIBLE);
				setTitle(R.string.modify_password);
				editText.setHint(R.string.password_hint);
				// The password variation masks typed characters; both inputs get it, so the
				// confirmation is masked too.
				editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				tipText.setText(R.string.password_length_hint);
				secondEditText.setHint(R.string.confirm_password_hint);
				secondEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				secondTipText.setText(R.string.password_length_hint);
				break;
			case TYPE_EMAIL:
				secondLayout.setVisibility(View.GONE);
				setTitle(R.string.modify_email);
				editText.setHint(R.string.email_hint);
				editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				tipText.setText(R.string.modify_email_tip);
				break;
			case TYPE_TELEPHONE:
				secondLayout.setVisibility(View.GONE);
				setTitle(R.string.modify_telephone);
				editText.setInputType(InputType.TYPE_CLASS_PHONE);
				editText.setHint(R.string.telephone_number_hint);
				tipText.setText(R.string.modify_telephone_tip);
				break;
			case TYPE_FAX:
				secondLayout.setVisibility(View.GONE);
				setTitle(R.string.modify_fax);
				editText.setInputType(InputType.TYPE_CLASS_PHONE);
				editText.setHint(R.string.fax_number_hint);
				tipText.setText(R.string.modify_fax_tip);
				break;
            case TYPE_ADDRESS:
                secondLayout.setVisibility(View.GONE);
                setTitle(R.string.modify_company_addr);
                editText.setHint(R.string.company_address_hint);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                tipText.setText(R.string.modify_company_addrress_tip);
                break;
            case TYPE_COMPANY:
                secondLayout.setVisibility(View.GONE);
                setTitle(R.string.modify_company_name);
                editText.setHint(R.string.auth_company_name_hint);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                tipText.setText(R.string.modify_company_name_tip);
                break;
            case TYPE_BUSINESS:
                secondLayout.setVisibility(View.GONE);
                setTitle(R.string.modify_company_business);
                editText.setHint(R.string.business_hint);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                tipText.setText(R.string.modify_company_business_tip);
                break;
            case TYPE_INTRODUCE:
                secondLayout.setVisibility(View.GONE);
                setTitle(R.string.modify_company_introduction);
                editText.setHint(R.string.company_introduction_hint);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                tipText.setText(R.string.modify_company_introduction_tip);
                break;
            case TYPE_REGYEAR:
                secondLayout.setVisibility(View.GONE);
                setTitle(R.string.modify_company_reg_year);
                editText.setHint(R.string.reg_year_hint);
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                tipText.setText(R.string.modify_company_reg_year_tip);
                break;
            case TYPE_QQ:
                secondLayout.setVisibility(View.GONE);
                setTitle(R.string.modify_qq);
                editText.setHint(R.string.qq_hint);
                // QQ values use the phone keypad and at most 10 characters; this type has no tip,
                // so the tip line is hidden.
                editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                tipText.setVisibility(View.GONE);
                break;
			// Unknown type code: no title or hint is set, and both the tip and the confirmation
			// row are hidden.
			default:
				tipText.setVisibility(View.GONE);
				secondLayout.setVisibility(View.GONE);
				break;
		}

		// setText above ran before any watcher was attached, so the clear button is set here for
		// the prefilled text.
		clearButton.setVisibility(editText.getText().length() > 0 ? View.VISIBLE : View.GONE);
		bindTextWatcher();
	}

	/**
	 * No data is loaded here; everything comes from the Intent in initViews.
	 */
	@Override
	protected void initData() {}

	@Override
	public void onClick(View v) {
		// Empties only the first input; the confirmation field keeps its text.
		editText.setText("");
		clearButton.setVisibility(View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.modify_info_menu, menu);
		// Returning true shows the menu that holds the save action.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_save) {
			// Both inputs are trimmed, so input of only spaces counts as empty and surrounding
			// spaces never reach the server or the password length check.
			String content = editText.getText().toString().trim();
            String secondContent = secondEditText.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				// Each type names its own field in the empty message; an unknown type matches no
				// case and no message is shown.
				switch (modifyType) {
                    case TYPE_BUSINESS:
                        showEmptyTip(getString(R.string.business));
                        break;
                    case TYPE_COMPANY:
                        showEmptyTip(getString(R.string.auth_company_name));
                        break;
                    case TYPE_EMAIL:
                        showEmptyTip(getString(R.string.email));
                        break;
                    case TYPE_FAX:
                        showEmptyTip(getString(R.string.fax));
                        break;
                    case TYPE_INTRODUCE:
                        showEmptyTip(getString(R.string.company_introduction));
                        break;
                    case TYPE_QQ:
                        showEmptyTip(getString(R.string.qq));
                        break;
                    case TYPE_REGYEAR:
                        showEmptyTip(getString(R.string.reg_year));
                        break;
                    case TYPE_TELEPHONE:
                        showEmptyTip(getString(R.string.phone_number));
                        break;
                    case TYPE_ADDRESS:
                        showEmptyTip(getString(R.string.company_address));
                        break;
                    case TYPE_TRUENAME:
                        showEmptyTip(getString(R.string.name));
                        break;
                    case TYPE_NICKNAME:
                        showEmptyTip(getString(R.string.nickname));
                        break;
                    case TYPE_PASSWORD:
                        showEmptyTip(getString(R.string.password));
                        break;
                }
			} else {
				// Only password, email and nickname get extra checks; every other type is sent as
				// typed once it is non-empty.
				if (modifyType == TYPE_PASSWORD) {
					// Password rules in order: the two entries must match, then the trimmed length
					// must be 6 to 12. For example, "abc12" (5 characters) is rejected, and
					// "abc123" (6) is sent as its MD5 hash.
					if (!content.equals(secondContent)) {
						toast("密码不匹配");
					} else if (content.length() < 6 || content.length() > 12) {
						toast(R.string.password_length_tip);
					} else {
						waitingSomethingCancelable(getString(R.string.working));
						submitInfo(encodeUrl(content));
					}
                } else if (modifyType == TYPE_EMAIL && !StringUtils.isEmail(content)) {
                    toast("请输入正确的邮箱");
                } else if (modifyType == TYPE_NICKNAME && !StringUtils.isValidNickname(content)) {
                    toast("请输入正确的昵称");
				} else {
					// Shows a cancelable waiting dialog, which submitInfo's callbacks close.
					waitingSomethingCancelable(getString(R.string.working));
					submitInfo(content);
				}
			}
		}
		
		// The super result is returned for every item, save included, so items other than save
		// fall through to the base handling.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void setContentView() {
		// Supplies the layout whose ids findViews looks up.
		setContentView(R.layout.activity_modify_info);
	}
}
