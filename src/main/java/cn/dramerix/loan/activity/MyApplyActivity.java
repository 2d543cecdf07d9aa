/*
 * Shows the user's application history as a vertical RecyclerView. onCreate builds the views and
 * adapter first and then sends one history request. On success, the parsed list replaces
 * applyList, and the inner adapter reads that field directly for its item count and for each row.
 * Each row shows a date, a name, an icon loaded from the image base URL, and a contact line that
 * prefers the phone value over wxmp. Tapping a row shows a toast with its position.
 */
package cn.dramerix.loan.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dramerix.loan.R;
import cn.dramerix.loan.http.HttpUtil;
import cn.dramerix.loan.http.ImageLoaderManager;
import cn.dramerix.loan.http.protocol.ApplyHistoryResponse;
import cn.dramerix.loan.model.ApplyHistory;
import cn.dramerix.loan.utils.CommonUtils;
import cn.dramerix.loan.utils.CryptoUtils;
import cn.dramerix.loan.utils.LogUtil;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyApplyActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private ImageView backButton;
    private RecyclerView historyList;
    private HistoryAdapter adapter;

    /**
     * Shared with HistoryAdapter, which reads this field on every count and bind. It starts empty,
     * so no rows appear until a request succeeds.
     */
    private ArrayList<ApplyHistory> applyList = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle state) {
        super.onCreate(state);

        setContentView(R.layout.layout_history);

        initViews();

        // Runs after initViews because onSuccess calls adapter.notifyDataSetChanged(), which needs
        // the adapter to exist.
        loadApplyHistory();
    }

    /**
     * Posts the mobile number and the base params, encrypted into one "data" field, as request
     * type GAH; the list is replaced only on a 200 response that parses.
     */
    private void loadApplyHistory() {


        JSONObject params = manager.buildBaseParams();

        try {

            // If adding the number fails, the error is only printed and the request still goes out
            // with the base params.
            params.put("mobileNo", manager.getMobileNo());

        } catch (Exception e) {
            e.printStackTrace();
        }


        RequestParams requestParams = new RequestParams();
        requestParams.put("data", CryptoUtils.encryptData(params.toString()));


        HttpUtil.post(MyApplyActivity.this, HttpUtil.HttpRequestType.GAH, requestParams, new JsonHttpResponseHandler() {
            // The spinner is shown in onStart and dismissed in onFinish, so it is cleared after a
            // success and after every failure overload alike.
            @Override
            public void onStart() {

                super.onStart();

                showProgress();
            }

            @Override
            public void onFinish() {

                super.onFinish();

                dismissProgress();
            }

            // The three failure overloads cover an object, a text and an array error body. Each
            // one only logs and leaves the list unchanged.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                super.onFailure(statusCode, headers, throwable, errorResponse);

                LogUtil.logDebug("parseRequest onFailure1: statusCode = " + statusCode + "; errorResponse = " + errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

                LogUtil.logDebug("parseRequest onFailure2: statusCode = " + statusCode + "; responseString = " + responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                LogUtil.logDebug("parseRequest onFailure3: statusCode = " + statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                if (statusCode == 200) {

                    ApplyHistoryResponse historyResponse = new ApplyHistoryResponse();

                    try {

                        historyResponse.onParse(response);
                        // Replaces the field's reference instead of copying into the old list.
                        // This works because getItemCount and binding always read the current
                        // field.
                        applyList = historyResponse.getList();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even when parsing threw, which redraws whatever applyList still holds.
                    // A full refresh is used because the whole list may have been swapped.
                    adapter.notifyDataSetChanged();

                }
            }
        });

    }

    private void initViews() {

        //标题
        titleText = (TextView) findViewById(R.id.header_title);
        backButton = (ImageView) findViewById(R.id.header_back);
        backButton.setOnClickListener(this);
        titleText.setText("我的申请");

        historyList= (RecyclerView) findViewById(R.id.history_list);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        adapter = new HistoryAdapter();

        historyList.setAdapter(adapter);
        // Binding attaches a row click handler only if a listener is set at bind time. Setting it
        // here, before any data arrives, means every bound row gets one.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {

                Toast.makeText(MyApplyActivity.this, pos + " click", Toast.LENGTH_SHORT).show();

            }
        });
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.header_back:

                finish();

                break;
        }
    }

    /**
     * Holds no copy of the data and works straight off the outer applyList. Any change to that
     * field or its contents needs a notify call.
     */
    class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

        private OnItemClickListener listener;
        private String emptyText = "";

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        public HistoryViewHolder inflateViewHolder(ViewGroup parent, int type) {

            // Inflates without attaching to the parent, because RecyclerView adds the view itself.
            View view = LayoutInflater.from(MyApplyActivity.this)
                    .inflate(R.layout.history_item, parent, false);

            HistoryViewHolder viewHolder = new HistoryViewHolder(view);

            return viewHolder;
        }

        public void bindHistoryItem(final HistoryViewHolder holder, int position) {

            holder.dateText.setText(applyList.get(position).getApplyTime());
            holder.nameText.setText(applyList.get(position).getName());

            // Contact line: a non-blank phone wins, then a non-blank wxmp, otherwise the container
            // is hidden. Setting GONE matters because a recycled holder may still be visible from
            // an earlier row.
            if (!CommonUtils.isBlank(applyList.get(position).getPhone())) {
                holder.contactContainer.setVisibility(View.VISIBLE);
                holder.contactDetailText.setText(applyList.get(position).getPhone());
                holder.contactTitleText.setText("客服电话咨询");
            } else if (!CommonUtils.isBlank(applyList.get(position).getWxmp())) {
                holder.contactContainer.setVisibility(View.VISIBLE);
                holder.contactDetailText.setText(applyList.get(position).getWxmp());
                holder.contactTitleText.setText("微信在线客服");
            } else {
                holder.contactContainer.setVisibility(View.GONE);
            }

            // The icon value is a path joined to the base URL from getUrl(IMAGE_PREFIX).
            ImageLoaderManager.getInstance(MyApplyActivity.this).getScaleLoader().displayImage(HttpUtil.getUrl(HttpUtil.HttpRequestType.IMAGE_PREFIX) + applyList.get(position).getIcon(), holder.iconView);

            // The click handler looks up getLayoutPosition when clicked instead of using the bound
            // position. That position can shift after removeItem without a rebind.
            if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        listener.onItemClick(holder.itemView, pos);
                    }
                });

            }
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position) {
            bindHistoryItem(holder, position);
        }

        @Override
        public int getItemCount() {
            return applyList.size();
        }


        /**
         * Removes one entry and animates only that row. An out-of-range pos throws from
         * ArrayList.remove.
         */
        public void removeItem(int pos) {
            applyList.remove(pos);
            notifyItemRemoved(pos);
        }

        /**
         * Looks up each child view once per holder so that binding needs no findViewById calls.
         */
        class HistoryViewHolder extends RecyclerView.ViewHolder {

            TextView dateText;
            TextView nameText;
            ImageView iconView;
            TextView contactTitleText;
            TextView contactDetailText;
            LinearLayout contactContainer;

            public HistoryViewHolder(View itemView) {
                super(itemView);
                dateText = (TextView) itemView.findViewById(R.id.id_date);
                nameText = (TextView) itemView.findViewById(R.id.name);
                iconView = (ImageView) itemView.findViewById(R.id.icon);
                contactTitleText = (TextView) itemView.findViewById(R.id.contact_title);
                contactDetailText = (TextView) itemView.findViewById(R.id.contact_detail);
                contactContainer = (LinearLayout) itemView.findViewById(R.id.contact_container);
            }
        }
    }

    /**
     * Gets the tapped row's view and its layout position at the moment of the click.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }


}
