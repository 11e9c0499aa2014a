/*
 * Collects the card numbers, card holder name and phone number for a card refund reservation on a
 * date chosen earlier, then posts them to the server. The ReservationParam arrives in the intent
 * already carrying the date and slot. Each text watcher and list edit writes into it or into
 * cardNumbers and then calls updateSubmitState, which keeps the submit button enabled only while
 * the form is complete. Submitting asks for confirmation, joins the cards into one string and
 * posts a JSON body. On success it returns RESULT_OK, so the calling date page closes as well.
 */
package com.valdador.ep.activity.card;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdador.ep.R;
import com.valdador.ep.activity.main.BaseActivity;
import com.valdador.ep.adapters.ReservationApplyCardAdapter;
import com.valdador.ep.config.UrlConfig;
import com.valdador.ep.dao.ReservationRecordDao;
import com.valdador.ep.dao.UserLoginDao;
import com.valdador.ep.fragment.common.DialogLoadingFragment;
import com.valdador.ep.helper.DateUtils;
import com.valdador.ep.helper.KeyboardUtils;
import com.valdador.ep.helper.PhoneUtils;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.helper.ToastUtils;
import com.valdador.ep.http.HttpClient;
import com.valdador.ep.http.JsonCallback;
import com.valdador.ep.listener.OnItemClickListener;
import com.valdador.ep.models.ReservationParam;
import com.valdador.ep.models.UserLogin;
import com.valdador.ep.service.DownloadReservationService;
import com.valdador.ep.views.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.LoggerFactory;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;
import org.slf4j.Logger;

/**
 * 预约申请
 *
 */
public class ReservationApplyActivity extends BaseActivity implements OnItemClickListener {
    private static final Logger logger = LoggerFactory.getLogger(ReservationApplyActivity.class);

    @BindView(R.id.activity_reservation_apply_recycler_card)
    RecyclerView recyclerCard;

    @BindView(R.id.activity_reservation_apply_edit_user)
    EditText editUser;

    @BindView(R.id.activity_reservation_apply_edit_phonenumber)
    EditText editPhonenumber;

    @BindView(R.id.activity_reservation_apply_tv_card_add)
    TextView tvCardAdd;//添加按钮

    @BindView(R.id.activity_reservation_apply_btn_submit)
    Button btnSubmit;//提交按钮

    @BindView(R.id.activity_reservation_apply_tv_max_cards)
    TextView tvMaxCards;

    @BindView(R.id.activity_reservation_apply_tv_label_card_add)
    TextView tvLabelCardAdd;//添加

    @BindView(R.id.activity_reservation_apply_rl_main)
    RelativeLayout rlMain;

    private Context context;
    /**
     * Number of cards that may still be added for the chosen date, computed once in setupViews;
     * the add handler compares it with cardNumbers.size().
     */
    private int maxCards;
    /**
     * This is the same list instance the adapter displays, so every add or remove here must be
     * followed by the matching notify call or the RecyclerView goes out of step.
     */
    private List<String> cardNumbers;//卡号列表
    private ReservationApplyCardAdapter cardAdapter;
    private DialogLoadingFragment loadingDialog;
    /**
     * Unwrapped from the intent in onCreate, then filled in further by the text watchers and the
     * submit step before it is sent.
     */
    private ReservationParam reservationParam;//退卡预约参数类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_apply);
        ButterKnife.bind(this);
        setToolbarTitle("退卡预约");
        context = this;

        // The extra key is this class's simple name plus "_reservation_param", the same key
        // ReservationChooseDateActivity uses when it starts this page; this must run before
        // setupViews, which reads the appointment date from it.
        reservationParam = Parcels.unwrap(getIntent().getParcelableExtra(ReservationApplyActivity.class.getSimpleName() + "_reservation_param"));//解析页面传过来的参数
        setupViews();//初始化
    }

    /**
     * Called by the card adapter for the delete action; removing and then notifying at the same
     * position keeps adapter and list in step, and the button is re-checked because the list may
     * now be empty.
     */
    @Override
    public void onItemClick(View view, int position) {
        //删除
        cardNumbers.remove(position);
        cardAdapter.notifyItemRemoved(position);
        updateSubmitState();
    }

    @OnClick({R.id.activity_reservation_apply_rl_main,
              R.id.activity_reservation_apply_tv_card_add,
              R.id.activity_reservation_apply_btn_submit,
              R.id.activity_reservation_apply_recycler_card,
              R.id.activity_reservation_apply_tv_label_card_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.activity_reservation_apply_rl_main:
            case R.id.activity_reservation_apply_tv_label_card_add:
            case R.id.activity_reservation_apply_recycler_card:
                // Taps on the background, the card list and the add label only dismiss the soft
                // keyboard, and only when it is showing.
                if (KeyboardUtils.isKeyboardActive(context)) {
                    KeyboardUtils.hideKeyboard(this);
                }
                break;
            // Example: with maxCards 3 and 3 cards already listed, 3 <= 3 holds, so the toast
            // shows instead of the input dialog; a maxCards of zero or below blocks every add.
            case R.id.activity_reservation_apply_tv_card_add:
                //添加:点击弹出输入对话框,显示添加到卡号列表
                if (maxCards <= cardNumbers.size()) {
                    //超过最大可预约数量
                    ToastUtils.showCenteredToast(context, getString(R.string.reservation_apply_activity_toast_max_cards));
                } else {
                    showAddCardDialog();
                }
                break;
            case R.id.activity_reservation_apply_btn_submit:
                //弹框提示确认
                //提交成功后关闭取卡预约申请页面，关闭【预约日期页面】
                StringBuilder stringBuilder = new StringBuilder();
                // The button is only enabled with at least one card, so the loop always leaves a
                // trailing ";" that the substring below strips: cards "123" and "456" give
                // "123;456;" and then "123;456".
                for (String cardNum : cardNumbers) {
                    stringBuilder.append(cardNum);
                    stringBuilder.append(";");
                }
                String cardStr = stringBuilder.toString();
                reservationParam.setCardNo(cardStr.substring(0, cardStr.length() - 1));

                // Only the positive button submits; cancelling leaves the form as it was, with
                // cardNo already set to the joined string.
                new MaterialDialog.Builder(context)
                        .content(String.format(context.getString(R.string.reservation_apply_activity_content_dialog_submit),
                                DateUtils.format2("yyyy-MM-dd", reservationParam.getAppointmentDate())))
                        .positiveText(context.getString(R.string.common_button_sure))
                        .negativeText(context.getString(R.string.common_button_cancle))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                submitReservation();
                            }
                        })
                        .show();
                break;
        }
    }

    @OnTextChanged(value = R.id.activity_reservation_apply_edit_user, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onTextChangedUser(CharSequence text) {
        // Each edit stores the current name in the parameter object, and updateSubmitState and
        // submitReservation read it from there rather than from the EditText.
        reservationParam.setCarUserName(text.toString());
        updateSubmitState();
    }

    @OnTextChanged(value = R.id.activity_reservation_apply_edit_phonenumber, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onTextChangedPhone(CharSequence text) {
        // Works like the name watcher; it also fires when setupViews fills in the logged-in user's
        // number.
        reservationParam.setCarPhoneNumber(text.toString());
        updateSubmitState();
    }

    /**
     * 初始化
     */
    private void setupViews() {
        // Remaining slots are the stored maximum minus the reservations already recorded locally
        // for the chosen date; for example, a maximum of 5 with 2 records gives 3.
        maxCards = PreferenceStore.getInstance(context).getInt("PREF_MAX_RESERVATION_CARDS") -
                (int) new ReservationRecordDao(context).countByDate(reservationParam.getAppointmentDate());
        // Joins the formatted date text and the remaining-slot text into the single string shown
        // in tvMaxCards.
        String appointDateText = String.format(getString(R.string.reservation_apply_activity_tv_appoint_date),
                DateUtils.format2("yyyy-MM-dd", reservationParam.getAppointmentDate())) +
                String.format(getString(R.string.reservation_apply_activity_tv_max_cards), maxCards);
        tvMaxCards.setText(appointDateText);

        // cardNumbers must exist before the setText below, because the phone watcher is already
        // bound and calls updateSubmitState, which reads its size.
        cardNumbers = new ArrayList<>();
        UserLogin userLogin = new UserLoginDao(context).findLoggedIn();//获取登录用户信息
        // Setting this text runs onTextChangedPhone straight away, so the stored phone number and
        // the button state follow the prefilled value.
        editPhonenumber.setText(userLogin.getPhoneNumber());//填充手机号
        reservationParam.setCarPhoneNumber(userLogin.getPhoneNumber());//初始化预约类的手机号
        cardAdapter = new ReservationApplyCardAdapter(cardNumbers, this);
        recyclerCard.setLayoutManager(new LinearLayoutManager(context));
        recyclerCard.addItemDecoration(new SpaceItemDecoration(16, 16, 0, 0, true));
        recyclerCard.setAdapter(cardAdapter);
    }

    /**
     * 弹出输入，添加到卡号列表
     */
    private void showAddCardDialog() {
        new MaterialDialog.Builder(context)
                .title(getString(R.string.reservation_apply_activity_title_dialog_add_card))
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input("", "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        addCard(input.toString());
                    }
                })
                .positiveText(getString(R.string.reservation_apply_activity_btn_positive_dialog_add_card))
                .negativeText(getString(R.string.common_button_cancle))
                .show();
    }

    /**
     * 添加到卡号列表，并更新提交按钮状态
     *
     * @param input 输入框输入的卡号
     */
    private void addCard(String input) {
        // Empty input adds nothing; no duplicate check is made, so the same number can be added
        // more than once.
        if (TextUtils.isEmpty(input)) {
            return;
        }
        // The old size is the index where the new card lands; for example, with two cards already
        // listed the insert is announced at position 2.
        int index = cardNumbers.size();
        cardNumbers.add(input);
        cardAdapter.notifyItemInserted(index);
        updateSubmitState();
    }

    /**
     * 更新提交按钮状态
     * 1.预约卡人员输入框有内容
     * 2.手机号输入框有内容且格式正确
     * 3.有卡号输入
     */
    private void updateSubmitState() {
        // Runs after every change to the name, phone or card list, so the button always reflects
        // the current form; any one failing condition disables it.
        if (TextUtils.isEmpty(reservationParam.getCarUserName()) ||
                TextUtils.isEmpty(reservationParam.getCarPhoneNumber()) ||
                !PhoneUtils.isValidPhone(reservationParam.getCarPhoneNumber()) ||
                cardNumbers.size() == 0) {
            btnSubmit.setEnabled(false);
        } else {
            //可以提交
            btnSubmit.setEnabled(true);
        }
    }

    /**
     * 提交预约
     */
    private void submitReservation() {
        // The body carries the stored user identity along with the form values; the date goes as
        // yyyy-MM-dd text and the slot as set on the date page, 0 for morning and 1 for afternoon.
        String identity = PreferenceStore.getInstance(context).getString("PREF_USER_IDENTITY");
        String submitUrl = UrlConfig.getApiUrl(2) + "Card/RefundAppointment";

        JSONObject postObj = new JSONObject();
        try {
            postObj.put("identity", identity);
            postObj.put("carUserName", reservationParam.getCarUserName());
            postObj.put("cardNo", reservationParam.getCardNo());
            postObj.put("appointmentDate", DateUtils.format2("yyyy-MM-dd", reservationParam.getAppointmentDate()));
            postObj.put("appointmentSlot", reservationParam.getAppointmentSlot());
            postObj.put("phoneNo", reservationParam.getCarPhoneNumber());
        } catch (JSONException e) {
            logger.error(e.getMessage());
            e.printStackTrace();
        }

        // The loading dialog stays up until either callback dismisses it; dismissAllowingStateLoss
        // lets that happen even after the activity state has been saved.
        loadingDialog = DialogLoadingFragment.newInstance(getString(R.string.reservation_apply_activity_content_dialog_loading));
        loadingDialog.showDialog(getSupportFragmentManager(), ReservationChooseDateActivity.class.getSimpleName());

        HttpClient.getInstance().postAsync(submitUrl, postObj.toString(), new JsonCallback() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                loadingDialog.dismissAllowingStateLoss();
                ToastUtils.showCenteredToast(context, getString(R.string.reservation_apply_activity_toast_submit_success));
                // On success the page starts DownloadReservationService with 0 and then reports
                // RESULT_OK, which ReservationChooseDateActivity treats as the cue to finish
                // itself too.
                DownloadReservationService.start(context, 0);
                //提交成功返回到日期页面
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(String errorMessage, int errorCode) {
                loadingDialog.dismissAllowingStateLoss();
                // Error code 1 goes through forceLogoutOnOtherLogin and closes this page; any
                // other code shows the server's message and keeps the form for another try.
                if (1 == errorCode) {
                    forceLogoutOnOtherLogin();
                    finish();
                } else {
                    ToastUtils.showCenteredToast(context, errorMessage);
                }
            }
        });
    }
}
