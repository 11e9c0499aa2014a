/*
 * Shows the user's invoice application records, or a placeholder image when there are none.
 * onCreate starts a server request, and the success callback stores the available amount. It then
 * replaces the account's rows in the local database with the returned list and posts a message to
 * a Handler, which redraws the list from the database rather than from the response. Failures take
 * the same Handler path as an error string shown in a toast. The menu opens ReceiptActivity for a
 * result, and an OK return triggers a refresh without the loading dialog.
 */
package com.valdador.ep.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdador.ep.R;
import com.valdador.ep.adapters.InvoiceApplyAdapter;
import com.valdador.ep.app.EPApp;
import com.valdador.ep.db.InvoiceApplyDao;
import com.valdador.ep.fragments.DownloadTipDialogFragment;
import com.valdador.ep.http.ApiClient;
import com.valdador.ep.http.ApiResponseHandler;
import com.valdador.ep.utils.AmountFormatter;
import com.valdador.ep.models.InvoiceApply;
import com.valdador.ep.views.SpaceItemDecoration;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptManageActivity extends BaseActivity {

    @BindView(R.id.receiptmanageactivity_rv_record)
    RecyclerView rvRecord;
    @BindView(R.id.receiptmanageactivity_iv_no_data)
    ImageView ivNoData;

    private Context context;

    /**
     * Created in onCreate on the main thread, so messages posted from the network callback are
     * handled on the UI thread.
     */
    private ReceiptManageHandler handler;

    private InvoiceApplyAdapter adapter;
    private List<InvoiceApply> records;

    /**
     * Formatted amount from the last successful response. It stays null until one arrives and is
     * passed on to ReceiptActivity.
     */
    private String availableAmount;

    private DownloadTipDialogFragment progressDialog;

    private InvoiceApplyDao invoiceApplyDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiptmanage);
        ButterKnife.bind(this);

        setToolbarTitle(getString(R.string.activity_title_receipt_manager));

        context = this;

        handler = new ReceiptManageHandler();

        invoiceApplyDao = new InvoiceApplyDao(context);

        records = new ArrayList<>();

        fetchRecords(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 256 equals 0x100, the request code used when ReceiptActivity is started from the menu,
        // so only that screen's OK result reloads the records.
        if (256 == requestCode) {
            if (resultCode == RESULT_OK) {
                fetchRecords(false);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_receipt_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (R.id.receiptactivity_menu_manage == id) {
            Intent intent = new Intent(context, ReceiptActivity.class);
            intent.putExtra("receipt_available_amount", availableAmount);
            startActivityForResult(intent, 0x100);
        }

        return true;
    }

    /**
     * Deletes every stored record of the current account before inserting the parsed list, so the
     * table mirrors the latest server list instead of piling up duplicates. With no account,
     * nothing is written.
     */
    private void saveRecords(JSONArray itemArray) {
        if (EPApp.getUserAccount() != null) {
            invoiceApplyDao.deleteByAccount(EPApp.getUserAccount());
            invoiceApplyDao.insertAll(InvoiceApply.parseList(itemArray));
        }
    }

    /**
     * With showLoadingJg false, as after returning from ReceiptActivity, the refresh runs without
     * opening a dialog. The handler still dismisses any dialog left from an earlier call.
     */
    private void fetchRecords(boolean showLoadingJg) {
        if (showLoadingJg) {
            showLoadingDialog();
        }

        String url = String.format("Invoice/Records/%s", EPApp.getUserId());

        ApiClient.getInstance().request(url, 2, (RequestParams) null
                , new ApiResponseHandler() {
                    @Override
                    protected void onSuccess(JSONObject jsonDetailSuccess) {
                        try {
                            availableAmount = AmountFormatter.format(jsonDetailSuccess.getString("AvailableAmount"));

                            JSONArray itemArray = jsonDetailSuccess.getJSONArray("List");

                            saveRecords(itemArray);

                            // Message 0 is sent only after the database write, because showRecords
                            // reads the records back from the database.
                            handler.sendEmptyMessage(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed response is reported through the same failure message as
                            // a network error, carrying the exception text for the toast.
                            handler.sendMessage(handler.obtainMessage(1, e.getMessage()));
                        }
                    }

                    @Override
                    protected void onFailure(String failureMsg) {
                        Message msg = handler.obtainMessage(1, failureMsg);
                        handler.sendMessage(msg);
                    }
                });
    }

    private void showRecords() {
        if (EPApp.getUserAccount() != null) {

            records = invoiceApplyDao.queryByAccount(EPApp.getUserAccount());

            if (records.size() > 0) {
                ivNoData.setVisibility(View.GONE);
                rvRecord.setVisibility(View.VISIBLE);
                // The adapter, layout manager and spacing decoration are set up only on the first
                // non-empty load. Later loads swap the data into the existing adapter, so the
                // decoration is not added again on every refresh.
                if (adapter == null) {
                    adapter = new InvoiceApplyAdapter(records);
                    rvRecord.setAdapter(adapter);
                    rvRecord.setLayoutManager(new LinearLayoutManager(this));

                    int spacingInPixels = 28;
                    SpaceItemDecoration itemDecoration = new SpaceItemDecoration(spacingInPixels);
                    rvRecord.addItemDecoration(itemDecoration);
                } else {
                    adapter.setData(records);
                    adapter.notifyDataSetChanged();
                }
            } else {
                rvRecord.setVisibility(View.GONE);
                ivNoData.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showLoadingDialog() {
        progressDialog = DownloadTipDialogFragment.newInstance(getResources().getString(R.string.parking_lot_detail_activity_dialog_title));
        progressDialog.show(getSupportFragmentManager(),
                "DownloadTipDialogFragment");
    }

    private final class ReceiptManageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0: //查询发票记录响应成功
                {
                    // The dialog exists only if a loading call opened it. dismissAllowingStateLoss
                    // avoids an error if the response arrives after the activity's state has been
                    // saved.
                    if (progressDialog != null) {
                        progressDialog.dismissAllowingStateLoss();
                    }

                    showRecords();
                }
                break;
                case 1: //查询发票记录响应失败
                {
                    if (progressDialog != null) {
                        progressDialog.dismissAllowingStateLoss();
                    }

                    String responseErr = (String) msg.obj;
                    Toast.makeText(context, responseErr, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }
}
