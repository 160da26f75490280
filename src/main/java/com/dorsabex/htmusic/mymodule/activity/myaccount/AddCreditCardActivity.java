/*
 * Lets the user add a bank card: a code is requested for the entered phone number, then the card
 * number, phone and code are posted to add the card. All wiring happens in initView. The get-code
 * button sends its request and starts a 60-second countdown on itself. Three text watchers keep
 * one not-empty flag per field and enable the confirm button only while all three hold. On a reply
 * without code 400 that carries a data object, the whole response is parsed into a BankCardBean
 * and returned to the caller under CARD_BEAN with RESULT_OK, and the activity finishes.
 */
package com.dorsabex.htmusic.mymodule.activity.myaccount;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.mymodule.activity.myaccount.bean.BankCardBean;
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity;
import com.dorsabex.htmusic.toolmodule.net.NetWork;
import com.dorsabex.htmusic.toolmodule.utils.StatusBarUtil;
import com.dorsabex.htmusic.toolmodule.utils.Toast;
import com.dorsabex.htmusic.toolmodule.utils.app.CountDownTimerUtils;
import com.dorsabex.htmusic.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Headers;

public class AddCreditCardActivity extends StandardUiActivity {

    EditText et_card_number;
    EditText et_code;
    EditText et_number;
    EditText et_cardid_number;
    TextView tv_ensure_cash;
    TextView getCode;
    /**
     * One flag per required input, each set only by that field's watcher; the confirm button is
     * enabled only when all three are true.
     */
    private boolean et_card_number_not_null, et_code_not_null, et_number_not_null;
    private CountDownTimerUtils countDownTimerUtils;
    TextView tv_choose_bank;
    /**
     * Intent extra key under which the added card is handed back to the activity that started this
     * one for a result.
     */
    public static final String CARD_BEAN = "CARD_BEAN";
    @Override
    protected int setLayoutId() {
        // Applies the transparent status bar as a side effect before the layout is inflated.
        StatusBarUtil.baseTransparentStatusBar(this);
        return R.layout.activity_add_credit_card;
    }

    @Override
    protected void initView() {
        hideTitle(true);
        getCode = findViewById(R.id.get_code);
        et_cardid_number = findViewById(R.id.et_cardid_number);
        et_number = findViewById(R.id.et_cxmm_jc_new);
        tv_ensure_cash = findViewById(R.id.tv_ensure_cash);
        tv_choose_bank = findViewById(R.id.tv_choose_bank);
        iv_back = findViewById(R.id.iv_back);
        et_card_number = findViewById(R.id.et_card_number);
        et_code = findViewById(R.id.et_code);
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty phone field shows a failure snackbar and sends nothing, so no countdown
                // starts either.
                if (TextUtils.isEmpty(et_number.getText())) {
                    setSnackBar("手机号不能为空", "", R.drawable.icon_fails);
                } else {
                    MobclickAgent.onEvent(AddCreditCardActivity.this, "forget_get_code");
                    NetWork.INSTANCE.getCode("", "5", "", et_number.getText().toString(), AddCreditCardActivity.this, new NetWork.TokenCallBack() {
                        @Override
                        public void doNext(String jsons, Headers headers) {
                            JSONObject jsonObject = JSON.parseObject(jsons);
                            // getInteger yields a boxed Integer, so a reply without a "code" key
                            // throws on unboxing here.
                            int code = jsonObject.getInteger("code");
                            if (code == 400) {
                                String msg = jsonObject.getString("msg");
                                setSnackBar(msg, "", R.drawable.icon_fails);
                            } else {
                                Toast.create(AddCreditCardActivity.this).show("验证码已发送");
                            }
                        }

                        @Override
                        public void doError(String message) {
                            // The countdown was started right after the request was dispatched; a
                            // failed request ends it early through onFinish, and the null check
                            // covers a timer that was never created.
                            if (countDownTimerUtils != null)
                                countDownTimerUtils.onFinish();
                        }

                        @Override
                        public void doResult() {

                        }
                    });
                    // A fresh timer is created on each accepted click: 60000 ms total ticking
                    // every 1000 ms, driving the getCode view.
                    countDownTimerUtils = new CountDownTimerUtils(getCode, 60000, 1000);
                    countDownTimerUtils.start();
                }
            }
        });
        tv_ensure_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // doError and a refusal (code 400) hide this again. On success the activity
                // finishes instead.
                showLoadingView();
                // Arguments are phone, an empty string, the verification code and the card number;
                // only the card number is trimmed, so surrounding spaces in phone or code are sent
                // as typed.
                NetWork.INSTANCE.addCard(AddCreditCardActivity.this, et_number.getText().toString(), "", et_code.getText().toString(),
                        et_card_number.getText().toString().trim(), new NetWork.TokenCallBack() {
                            @Override
                            public void doNext(String jsons, Headers headers) {
                                JSONObject json = JSON.parseObject(jsons);
                                int code = json.getInteger("code");
                                if (code == 400) {
                                    String msg = json.getString("msg");
                                    hideLoadingView();
                                    setSnackBar(msg, "", R.drawable.icon_fails);
                                } else {
                                    // A non-400 reply with no data object returns here, so no
                                    // result is set and the activity stays open.
                                    if (json.getJSONObject("data") == null) {
                                        return;
                                    }
                                    String msg = json.getString("msg");
                                    setSnackBar(msg, "", R.drawable.icon_fails);
                                    // The full response text, not just its data object, is parsed
                                    // into the bean passed back to the caller.
                                    BankCardBean cardBean = JSON.parseObject(jsons, BankCardBean.class);
                                    Intent intent = new Intent();
                                    intent.putExtra(CARD_BEAN, cardBean);
                                    // RESULT_OK plus the CARD_BEAN extra lets the caller read the
                                    // new card from onActivityResult.
                                    setResult(RESULT_OK,intent);
                                    finish();
                                }
                            }

                            @Override
                            public void doError(String message) {
                                // Transport failures show the message as a toast rather than the
                                // snackbar used for refusals.
                                ToastUtil.showToast(message);
                                hideLoadingView();
                            }

                            @Override
                            public void doResult() {

                            }
                        }
                );
            }
        });
        //银行卡输入框的监听
        et_card_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing the first digit sets the flag to true; deleting the last
                // character sets it to false and disables the button even if the other two fields
                // are filled.
                if (TextUtils.isEmpty(s.toString())) {
                    et_card_number_not_null = false;
                } else {
                    et_card_number_not_null = true;
                }
                // The same three-way check is repeated in each watcher, so any field can be filled
                // last and still enable the button.
                if (et_card_number_not_null && et_code_not_null && et_number_not_null) {
                    tv_ensure_cash.setEnabled(true);
                } else {
                    tv_ensure_cash.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    et_code_not_null = false;
                } else {
                    et_code_not_null = true;
                }
                if (et_card_number_not_null && et_code_not_null && et_number_not_null) {

                    tv_ensure_cash.setEnabled(true);
                } else {
                    tv_ensure_cash.setEnabled(false);


                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    et_number_not_null = false;
                } else {
                    et_number_not_null = true;
                }
                if (et_card_number_not_null && et_code_not_null && et_number_not_null) {
                    tv_ensure_cash.setEnabled(true);
                } else {
                    tv_ensure_cash.setEnabled(false);


                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with the default cancelled result.
                finish();
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    public boolean isVisibilityBottomPlayer() {
        return false;
    }
    /**
     * Assigned in initView before the back listener is attached, although declared down here.
     */
    private ImageView iv_back;
    @Override
    protected void initEvent() {

    }
}
