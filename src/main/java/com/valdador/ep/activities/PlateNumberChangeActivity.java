/*
 * Loads plate number change records for the user id from EPApp and shows them in a list, or shows
 * an empty-state image with a toast on failure. onCreate binds views and calls initFields before
 * fetchPlateNumberChanges, since the fetch uses context and handler. The request callbacks only
 * store results and post messages. The handler, running on the thread that created it, stops the
 * spinner and updates the views.
 */
package com.valdador.ep.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdador.ep.R;
import com.valdador.ep.adapters.PlateNumberAdapter;
import com.valdador.ep.app.EPApp;
import com.valdador.ep.http.ApiClient;
import com.valdador.ep.http.ApiResponseHandler;
import com.valdador.ep.util.NetworkUtils;
import com.valdador.ep.models.PlateNumberChange;
import com.valdador.ep.views.SpaceItemDecoration;
import com.loopj.android.http.RequestParams;
import com.victor.loading.rotate.RotateLoading;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PlateNumberChangeActivity extends BaseActivity {

    @BindView(R.id.platenumber_change_activity_rotate)
    RotateLoading rotateLoading;

    @BindView(R.id.platenumber_change_activity_rc_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.platenumber_change_activity_iv_no_data)
    ImageView ivNoData;

    private Context context;

    private PlateNumberChangeHandler handler;

    private List<PlateNumberChange> plateNumberChanges;

    /**
     * A what of 0 means the records are ready in plateNumberChanges, and a what of 1 carries a
     * String in obj to toast; other codes are ignored.
     */
    private class PlateNumberChangeHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    rotateLoading.stop();
                    showPlateNumberList();
                    break;
                case 1:
                    rotateLoading.stop();
                    ivNoData.setVisibility(View.VISIBLE);
                    Toast.makeText(context, (String)msg.obj, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;

            }
        }
    }

    private void initFields(){
        context = this;

        // Created here during onCreate, so it is tied to the main thread's looper and
        // handleMessage may touch views.
        handler = new PlateNumberChangeHandler();

        // Starts empty and is replaced wholesale when the JSON response is parsed.
        plateNumberChanges = new ArrayList<>();
    }

    private void fetchPlateNumberChanges(){
        rotateLoading.start();
        if(!NetworkUtils.isNetworkAvailable(context)) {
            Message msg = handler.obtainMessage(1, getString(R.string.common_network_error));
            // The spinner runs for one second before the network error reaches the handler as
            // message 1.
            handler.sendMessageDelayed(msg, 1000L);
        }else{
            // 发送获取车牌变更信息的请求
            String url = "PlateNumber/Changes/" + EPApp.getUserId();
            ApiClient.getInstance().get(url, 2, (RequestParams)null, new ApiResponseHandler(){
                @Override
                protected void onTextSuccess(String body) {
                    Message message = handler.obtainMessage(1, body);
                    handler.sendMessage(message);
                }

                @Override
                protected void onJsonSuccess(JSONArray jsonArray) {
                    // Assigned before message 0 is sent, so showPlateNumberList sees the parsed
                    // list.
                    plateNumberChanges = PlateNumberChange.parseList(jsonArray);
                    handler.sendEmptyMessage(0);
                }
            });
        }
    }

    private void showPlateNumberList(){
        // An empty parsed array shows the image, and no adapter is set.
        if(plateNumberChanges.size() == 0){
            ivNoData.setVisibility(View.VISIBLE);
        }else{
            final PlateNumberAdapter adapter = new PlateNumberAdapter(context, plateNumberChanges);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            SpaceItemDecoration decoration = new SpaceItemDecoration(56);
            mRecyclerView.addItemDecoration(decoration);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platenumber_change);
        setToolbarTitle(getString(R.string.activity_title_platenumber_change_list));
        ButterKnife.bind(this);
        initFields();
        fetchPlateNumberChanges();
    }
}
