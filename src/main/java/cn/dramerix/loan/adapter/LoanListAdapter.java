/*
 * Turns a list of product maps into list rows. Each row shows a name, a subtitle, an amount range,
 * a formatted day range and an icon loaded through the caller's ImageDisplayer. The row view's id
 * is set to the product id so click handlers can read it from the view. The map keys come from
 * LoanKeys.
 */
package cn.dramerix.loan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dramerix.loan.R;
import cn.dramerix.loan.http.HttpUtil;
import cn.dramerix.loan.utils.DateUtils;
import cn.dramerix.loan.utils.LoanKeys;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 贷款产品列表，每行的id即产品id
 */
public class LoanListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<HashMap<String, String>> list;
    /**
     * May be null, in which case no icon is requested.
     */
    private ImageDisplayer displayer;

    public LoanListAdapter(Context context, ArrayList<HashMap<String, String>> list, ImageDisplayer displayer) {
        this.context = context;
        this.list = list;
        this.displayer = displayer;
    }

    @Override
    public int getCount() {
        // A null list shows as empty rather than failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // This is the position, not the product id; the product id travels on the row view's id
        // instead.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every field below, the view id included, is rewritten for each
        // position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.loan_list_item, parent, false);
        }
        // The id and both day values must parse as ints or parseInt throws; for example, min 500
        // and max 5000 show as 500-5000元.
        HashMap<String, String> item = list.get(position);
        // 打开详情时取行的id
        convertView.setId(Integer.parseInt(item.get(LoanKeys.idKey)));
        ((TextView) convertView.findViewById(R.id.loan_item_name)).setText(item.get(LoanKeys.nameKey));
        ((TextView) convertView.findViewById(R.id.loan_item_subtitle)).setText(item.get(LoanKeys.subtitleKey));
        ((TextView) convertView.findViewById(R.id.loan_item_amount)).setText(item.get(LoanKeys.minAmountsKey)
                + "-" + item.get(LoanKeys.maxAmountsKey) + "元");
        ((TextView) convertView.findViewById(R.id.loan_item_period)).setText(DateUtils.formatPeriod(
                Integer.parseInt(item.get(LoanKeys.limitedMinDaysKey)), Integer.parseInt(item.get(LoanKeys.limitedMaxDaysKey))));
        if (displayer != null) {
            // The icon value is appended to the image prefix URL from HttpUtil.
            displayer.displayImage(HttpUtil.getUrl(HttpUtil.HttpRequestType.IMAGE_PREFIX) + item.get(LoanKeys.iconKey),
                    (ImageView) convertView.findViewById(R.id.loan_item_icon));
        }
        return convertView;
    }

    /**
     * Lets the owner choose how icons are loaded; the adapter only builds the URL and picks the
     * target view.
     */
    public interface ImageDisplayer {
        void displayImage(String url, ImageView iv);
    }
}
