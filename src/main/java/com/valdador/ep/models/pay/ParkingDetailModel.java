/*
 * Loads one parking record's detail from the server, stores it locally and hands it to the view,
 * and builds the payment prompt for a record from the user's stored points. The constructor reads
 * the user identity and balance-pay flag from preferences and sets the view's refreshing state
 * right away. updateElapsed must store the record id before setRefreshable builds the request
 * path, or the int field's default 0 is sent. updateRecord caps the points to spend at the user's
 * own points and passes them to showPaymentDialog, which asks the view to show the prompt.
 */
package com.valdador.ep.models.pay;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valdador.ep.config.UrlConfig;
import com.valdador.ep.contract.ParkingDetailContract;
import com.valdador.ep.dao.ParkingRecordDao;
import com.valdador.ep.dao.UserInfoDao;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.http.HttpClient;
import com.valdador.ep.http.JsonCallback;
import com.valdador.ep.models.ParkingRecord;
import com.valdador.ep.option.type.OptionTypeEvent;

import java.lang.reflect.Type;
import java.math.BigDecimal;

import org.slf4j.LoggerFactory;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.slf4j.Logger;
import com.google.gson.reflect.TypeToken;

/**
 * 停车详情页逻辑
 */
public class ParkingDetailModel implements ParkingDetailContract.ParkingDetailModelOps
{
    private static final Logger log = LoggerFactory.getLogger(ParkingDetailModel.class);

    private ParkingDetailContract.ParkingDetailPresenterOps view;

    private String mUserIdentity;
    private int recordId;

    /**
     * 构造函数
     */
    public ParkingDetailModel(ParkingDetailContract.ParkingDetailPresenterOps view)
    {
        this.view = view;
        // Needs a non-null view, because loadSettings reads preferences through the view's
        // context.
        loadSettings();
    }

    @Override
    public void setLoadingState(boolean isExecuting)
    {
        // A finished load keeps the view. Callbacks arriving after it is dropped skip it.
        if(!isExecuting)
        {
            view = null;
        }
    }

    @Override
    public void updateElapsed(int id)
    {
        this.recordId = id;
    }

    @Override
    public void setRefreshable(boolean isVisible)
    {
        // After updateElapsed(7) the path ends in Parking/Detail/{identity}/7.
        String url = UrlConfig.getApiUrl(2) + "Parking/Detail/" +
                     mUserIdentity + "/" + recordId;
        log.error("URL= " + url);

        HttpClient.getInstance().getAsync(url, new JsonCallback()
        {
            @Override
            public void onSuccess(JSONObject jsonObject)
            {
                log.error("下载详情成功s >>>");
                if(view == null)
                {
                    return;
                }

                Gson gson = new GsonBuilder().serializeNulls().create();
                Type typeOfT = new TypeToken<ParkingRecord>(){}.getType();

                // The JSON body is mapped onto ParkingRecord; the order is persist, post an event
                // carrying the record id as a string, then pass isVisible through to the view.
                ParkingRecord pRecord = (ParkingRecord) gson.fromJson(jsonObject.toString(), typeOfT);

                //保存停车记录
                ParkingRecordDao prDao = new ParkingRecordDao(view.getContext());
                prDao.save(pRecord);

                EventBus.getDefault().post(new OptionTypeEvent(
                        256,
                        String.valueOf(pRecord.getRecordId())));

                view.notifyRefresh(isVisible, pRecord);
            }

            @Override
            public void onError(String errorInfo, int errorCode)
            {
                log.error("下载详情失败");
                if(view == null)
                {
                    return;
                }
                // Error code 1 only dismisses the dialog; every other code hands errorInfo to the
                // view.
                if(1 == errorCode)
                {
                    view.dismissDialog();
                }
                else
                {
                    view.onObtainFailure(errorInfo);
                }
            }
        });
    }

    @Override
    public void updateRecord(ParkingRecord record)
    {
        String userId = PreferenceStore.getInstance(view.getContext()).getString("PREF_USER_ID");
        // The user's row is looked up by the id saved in preferences, so the view must still be
        // set here.
        int integral = new UserInfoDao(view.getContext()).findByUserId(userId).getIntegral();      //用户当前拥有的积分
        int integralCost = record.getIntegralUse(); //用户当前需要消耗的积分

        // Spends no more than the user owns: a cost of 30 with 12 owned passes 12, and a cost of 8
        // with 12 owned passes 8.
        if(integralCost > integral)
        {
            showPaymentDialog(integral, record);
        }
        else
        {
            showPaymentDialog(integralCost, record);
        }
    }

    /**
     * 加载配置信息
     */
    private void loadSettings()
    {
        mUserIdentity = PreferenceStore.getInstance(view.getContext()).
                            getString("PREF_USER_IDENTITY");
        boolean isBalancePayOpened = PreferenceStore.getInstance(view.getContext()).
                            getBoolean("PREF_IS_OPEN_BALANCE_PAY");
        // Refreshing is switched on exactly when the balance-pay flag is false.
        view.setRefreshing(!isBalancePayOpened);
    }

    /**
     * 显示交费询问Dialog
     *
     *
     * @param integral 消耗的积分
     * @param record 数据
     */
    private void showPaymentDialog(int integral, ParkingRecord record)
    {
        BigDecimal totalFee = record.getBilling();
        // Points are spent in whole blocks of four: 12 gives 3 blocks and 12 points, 10 gives 2
        // blocks and 8 points, and 3 gives 0, so only the fee is asked for.
        int pointCharge = integral / 4;

        //积分不足4时只显示停车费, 否则显示要使用的积分和金额
        String message = "确定使用";
        if(0 == pointCharge)
            message += "%s" + totalFee.toString() + "元停车费?";
        else
            message += pointCharge*4 + "积分和"
                       + (totalFee.subtract(record.getBalanceUse()).toString()) + "元支付停车费?";

        // In both branches the amount passed is the fee minus the record's balance use, and the
        // points passed are rounded down to a multiple of four.
        view.showPayDialog(message,
                pointCharge * 4,
                totalFee.subtract(record.getBalanceUse()),
                record);
    }
}
