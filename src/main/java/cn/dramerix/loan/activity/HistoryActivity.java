/*
 * Shows the user's loan-product browsing history in a RecyclerView and opens a product's detail
 * when a row is tapped. onCreate builds the views and calls loadHistory. loadHistory posts the
 * base params plus the mobile number as one encrypted data field, and on a 200 reply replaces
 * historyItems with the parsed list and refreshes the adapter. A tap asks the shared InfoManager
 * for that product's detail; connectionListener, registered in onCreate and removed in onDestroy,
 * shows progress and opens LoanDetailActivity when a detail result arrives. The adapter reads
 * historyItems directly, so that one list feeds both rendering and click lookups.
 */
package cn.dramerix.loan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dramerix.loan.R;
import cn.dramerix.loan.http.HttpUtil;
import cn.dramerix.loan.http.ImageLoaderManager;
import cn.dramerix.loan.http.protocol.BrowseHistoryResponse;
import cn.dramerix.loan.model.BrowseHistory;
import cn.dramerix.loan.utils.CryptoUtils;
import cn.dramerix.loan.utils.DateUtils;
import cn.dramerix.loan.utils.InfoManager;
import cn.dramerix.loan.utils.LogUtil;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryActivity extends BaseActivity implements View.OnClickListener{

    private RecyclerView historyList;
    private ImageView backButton;
    private TextView titleText;
    private HistoryAdapter adapter;

    private InfoManager connectionMonitor;
    /**
     * Starts empty so the list shows no rows before the reply; a successful parse replaces the
     * whole list rather than adding to it.
     */
    private ArrayList<BrowseHistory> historyItems = new ArrayList<BrowseHistory>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_history);
        initViews();
        // loadHistory runs before connectionMonitor is assigned; it does not use the monitor, so
        // the order is harmless here.
        loadHistory();

        connectionMonitor = InfoManager.getInstance(this);
        connectionMonitor.addListener(connectionListener);
    }

    private void loadHistory() {

        // If adding mobileNo throws, the exception is only printed and the request still goes out
        // with the base params alone.
        JSONObject jsonObject = manager.buildBaseParams();
        try {
            jsonObject.put("mobileNo", manager.getMobileNo());
        }catch(Exception e){
            e.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();
        // The whole JSON object is sent as one encrypted string under the single key data.
        requestParams.put("data", CryptoUtils.encryptData(jsonObject.toString()));
        HttpUtil.post(this, HttpUtil.HttpRequestType.HISTORY, requestParams, new JsonHttpResponseHandler() {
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

            // The failure overloads only log, with no toast; progress is still dismissed because
            // onFinish runs after them.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                LogUtil.logDebug("parseRequest onFailure1: statusCode = "+ statusCode + "; errorResponse = "+ errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.logDebug("parseRequest onFailure2: statusCode = "+ statusCode + "; responseString = "+ responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                LogUtil.logDebug("parseRequest onFailure3: statusCode = "+ statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                //解析浏览记录返回的数据
                if (statusCode == 200) {
                    BrowseHistoryResponse responsePaser = new BrowseHistoryResponse();
                    try {
                        responsePaser.onParse(response);
                        // historyItems is only replaced after onParse succeeds; if parsing throws,
                        // the old list stays and notifyDataSetChanged still redraws it.
                        historyItems = responsePaser.getList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initViews(){
        titleText = (TextView)findViewById(R.id.header_title);
        backButton = (ImageView)findViewById(R.id.header_back);
        backButton.setOnClickListener(this);

        titleText.setText("浏览记录");

        historyList = (RecyclerView)findViewById(R.id.history_list);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyList.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));

        adapter = new HistoryAdapter();
        historyList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position comes from the holder at click time and indexes the same
                // historyItems the adapter reads.
                openDetail(historyItems.get(position).getAppId());
            }
        });
    }

    /**
     * The result does not come back here; it arrives through connectionListener's callbacks.
     */
    public void openDetail(int appId){
        connectionMonitor.requestDetail(appId,manager.getMobileNo());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers an onCreate that ended before the monitor was assigned.
        if(connectionMonitor != null){
            connectionMonitor.removeListener(connectionListener);
        }
        super.onDestroy();
    }

    /**
     * Progress shows on onStart2 and hides on onFinish2, onFailure2 shows the disconnect toast, a
     * non-200 in onSuccess2 shows the blocked toast, and onResult only acts on typeDetail.
     */
    private InfoManager.InfoListener connectionListener = new InfoManager.InfoListener() {
        @Override
        public void onResult(int type) {
            switch(type){
                case InfoManager.typeDetail:

                    //打开借款详情界面
                    Intent intent = new Intent(getApplicationContext(), LoanDetailActivity.class);
                    // Started with request code 0 and no extras; other result types fall through
                    // to default and do nothing.
                    startActivityForResult(intent, 0);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onStart2() {
            showProgress();
        }

        @Override
        public void onFinish2() {
            dismissProgress();
        }

        @Override
        public void onFailure2(int statusCode) {
            showToast(getString(R.string.internet_disconnect));
        }

        @Override
        public void onSuccess2(int statusCode) {
            if(statusCode != 200) {
                showToast(getString(R.string.internet_block));
            }
        }
    };

    public interface OnItemClickListener{
        void onItemClick(View view,int position);
    }

    /**
     * Uses a single view type and holds no list of its own; getItemCount and bindItem read the
     * outer historyItems.
     */
    class HistoryAdapter extends RecyclerView.Adapter{

        private OnItemClickListener listener;

        private String lastDate = "";

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent,viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((HistoryViewHolder)holder,position);
        }

        @Override
        public int getItemCount() {
            return historyItems.size();
        }

        public void setOnItemClickListener(OnItemClickListener listener){
            this.listener = listener;
        }

        public HistoryViewHolder createItemHolder(ViewGroup parent, int viewType){
            View itemView = LayoutInflater.from(HistoryActivity.this).inflate(R.layout.history_item,parent,false);
            HistoryViewHolder holder = new HistoryViewHolder(itemView);
            return holder;
        }

        public void bindItem(final HistoryViewHolder holder, int position){
            // A date header shows only when the date differs from the row above: for dates A, A,
            // B, row 0 shows A, row 1 hides its header and row 2 shows B, so equal dates group
            // only when they sit next to each other.
            if(position > 0 && historyItems.get(position).getBrowseDate().equals(historyItems.get(position - 1).getBrowseDate())){
                holder.dateText.setVisibility(View.GONE);
            }else{
                lastDate = historyItems.get(position).getBrowseDate();
                holder.dateText.setVisibility(View.VISIBLE);
                holder.dateText.setText(lastDate);
            }
            holder.nameText.setText(historyItems.get(position).getName());
            holder.subtitleText.setText(historyItems.get(position).getSubtitle());
            // Builds the range as min-max plus the yuan sign, for example 500 and 5000 give
            // "500-5000元".
            holder.limitText.setText(historyItems.get(position).getMinAmounts() + "-" +
                    historyItems.get(position).getMaxAmounts() + "元");
            holder.termText.setText(DateUtils.formatPeriod(historyItems.get(position).getLimitedMinDays(),
                    historyItems.get(position).getLimitedMaxDays()));
            // The image URL is the IMAGE_PREFIX base joined directly to the item's icon path,
            // loaded through the shared scaling loader.
            ImageLoaderManager.getInstance(HistoryActivity.this).getScaleLoader()
                    .displayImage(HttpUtil.getUrl(HttpUtil.HttpRequestType.IMAGE_PREFIX) + historyItems.get(position).getIcon(), holder.iconView);

            // initViews sets the listener before any data arrives, so rows bound later get a click
            // handler; getLayoutPosition is read at click time so the index matches the row's
            // current place.
            if(listener != null){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = holder.getLayoutPosition();
                        listener.onItemClick(holder.itemView,pos);
                    }
                });
            }
        }

        /**
         * Removes from the backing list first, then reports that single removal so the
         * RecyclerView can animate it instead of redrawing everything.
         */
        public void removeItem(int position){
            historyItems.remove(position);
            notifyItemRemoved(position);
        }

        class HistoryViewHolder extends RecyclerView.ViewHolder{
            TextView dateText;
            ImageView iconView;
            TextView nameText;
            TextView subtitleText;
            TextView limitText;
            TextView termText;

            /**
             * Child views are looked up once per holder and reused every time bindItem rebinds it.
             */
            public HistoryViewHolder(View itemView) {
                super(itemView);
                dateText = (TextView)itemView.findViewById(R.id.id_date);
                nameText= (TextView) itemView.findViewById(R.id.name);
                subtitleText = (TextView)itemView.findViewById(R.id.sub_title);
                limitText = (TextView)itemView.findViewById(R.id.limit_range);
                termText = (TextView)itemView.findViewById(R.id.term_range);
                iconView = (ImageView)itemView.findViewById(R.id.icon);
            }
        }
    }
}
