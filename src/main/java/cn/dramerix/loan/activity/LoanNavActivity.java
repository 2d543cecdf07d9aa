/*
 * Collects a loan applicant's vocation, loan sum, location and yes/no answers, then starts
 * LoanNav1Activity with them as extras. The location is chosen in a bottom PopupWindow that holds
 * province, city and district wheels. Those wheels read name-keyed maps parsed once from the
 * province_data.xml asset. Wheel changes go through onChanged into updateCity and updateDistrict,
 * which keep the current province, city and district names in step with the wheel positions. The
 * province name is then copied into the location field. The city and district wheels are hidden,
 * so only the province can actually be picked.
 */
package cn.dramerix.loan.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dramerix.loan.R;
import cn.dramerix.loan.widget.SpinerExt;
import cn.dramerix.loan.widget.wheelview.AddressXmlHandler;
import cn.dramerix.loan.widget.wheelview.model.City;
import cn.dramerix.loan.widget.wheelview.model.District;
import cn.dramerix.loan.widget.wheelview.model.Province;
import cn.dramerix.loan.widget.wheelview.wheel.OnWheelChangedListener;
import cn.dramerix.loan.widget.wheelview.wheel.WheelView;
import cn.dramerix.loan.widget.wheelview.wheel.adapters.WheelAdapter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class LoanNavActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {
    private RadioGroup loanerTypeGroup;
    private SpinerExt salarySpinner;
    private EditText sumEdit;
    private TextView locationView;
    private RadioButton fundYes, taobaoYes, cardYes;
    /**
     * Code sent as nav_vocation. Only the loaner_type change listener writes it, so it stays 0
     * until a radio button is checked.
     */
    private int vocation;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loan_navigation_1);
        initViews();
    }

    private void initViews() {
        // Everything below runs only when getIntent() is non-null. The incoming nav_vocation and
        // nav_salary extras default to 0, and nav_salary picks the initial salary entry.
        Intent it = getIntent();
        if (it != null) {
            initVocation(it.getIntExtra("nav_vocation", 0));
            initSalary(it.getIntExtra("nav_salary", 0));
            Button btn = (Button) findViewById(R.id.loan_nav_submit);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit();
                }
            });
            ImageView backIv = (ImageView) findViewById(R.id.loan_nav_back);
            backIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            sumEdit = (EditText) findViewById(R.id.loan_nav_sum);
            locationView = (TextView) findViewById(R.id.loan_nav_location);
            this.fundYes = (RadioButton) findViewById(R.id.loan_fund_yes);
            this.taobaoYes = (RadioButton) findViewById(R.id.loan_taobao_yes);
            this.cardYes = (RadioButton) findViewById(R.id.loan_card_yes);

            // hintView's text later becomes the picker title. Tapping the location row opens or
            // closes the picker through onClick(View).
            hintView = (TextView) findViewById(R.id.text_current_hint);
            locationLayout = (RelativeLayout) findViewById(R.id.current_location);
            locationLayout.setOnClickListener(this);
        }
    }

    private void initVocation(int index) {
        loanerTypeGroup = (RadioGroup) findViewById(R.id.loaner_type);
        loanerTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Fixed codes per radio button: student 5, worker 4, entrepreneur 2, free worker
                // 1. Any other id leaves the previous value in place.
                switch (checkedId) {
                    case R.id.loaner_student:
                        vocation = 5;
                        break;
                    case R.id.loaner_worker:
                        vocation = 4;
                        break;
                    case R.id.loaner_entreprener:
                        vocation = 2;
                        break;
                    case R.id.loaner_freer:
                        vocation = 1;
                        break;
                }
            }
        });
        List<HashMap<String, String>> arr = new ArrayList<>();
        ArrayList<Integer> vocationNameIds = new ArrayList<>();
        vocationNameIds.add(R.string.loaner_student);
        vocationNameIds.add(R.string.loaner_worker);
        vocationNameIds.add(R.string.loaner_entreprener);
        vocationNameIds.add(R.string.loaner_freer);
        for (int i = 0; i < vocationNameIds.size(); i++) {
            String s = getResources().getString(vocationNameIds.get(i));
            HashMap<String, String> hm = new HashMap<>();
            hm.put("text", s);
            arr.add(hm);
        }
    }

    /**
     * Builds four salary entries, each a map with key "text". The last entry appends the
     * loaner_yuan_more string to "10000". select comes from the caller's nav_salary extra.
     */
    private void initSalary(int select) {
        salarySpinner = (SpinerExt) findViewById(R.id.loan_nav_month_salary);
        List<HashMap<String, String>> arr = new ArrayList<>();
        ArrayList<String> salaryTexts = new ArrayList<>();
        salaryTexts.add("2000");
        salaryTexts.add("5000");
        salaryTexts.add("10000");
        salaryTexts.add("10000" + getResources().getString(R.string.loaner_yuan_more));
        for (int i = 0; i < salaryTexts.size(); i++) {
            HashMap<String, String> hm = new HashMap<>();
            hm.put("text", salaryTexts.get(i));
            arr.add(hm);
        }
        salarySpinner.setData(0, arr, select);
        salarySpinner.setBackground(null);
    }

    private void submit() {
        Intent intent = new Intent(this, LoanNav1Activity.class);
        // Default used when parseInt throws: an empty field, non-digits or a value outside int
        // range. For example, "abc" sends 5000 and "20000" sends 20000.
        int sum = 5000;
        try {
            sum = Integer.parseInt(sumEdit.getText().toString());
        } catch (Exception e) {
        }
        intent.putExtra("nav_sum", sum);
        intent.putExtra("nav_vocation", vocation);
        intent.putExtra("nav_salary", salarySpinner.getSelectedItemPosition());
        intent.putExtra("nav_location", locationView.getText());
        // Each question sends 1 only when its yes button is checked, and 0 otherwise, including
        // when neither button of the pair is checked.
        intent.putExtra("nav_fund", this.fundYes.isChecked() ? 1 : 0);
        intent.putExtra("nav_taobao", this.taobaoYes.isChecked() ? 1 : 0);
        intent.putExtra("nav_card", this.cardYes.isChecked() ? 1 : 0);
        startActivity(intent);
    }

    //位置选择器
    WheelView mProvince;
    WheelView mCity;
    WheelView mDistrict;
    TextView mOk;

    /**
     * Picker selection state. loadAddressData seeds these names with the first province, city and
     * district, and updateCity and updateDistrict then rewrite them from the wheel positions.
     */
    protected String mCurrentProviceName;
    protected String mCurrentCityName;
    protected String mCurrentDistrictName ="";
    private RelativeLayout locationLayout;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm writes the chosen province into the location field and closes the popup.
            // mPop is kept, so the next tap on the location row goes through the else branch and
            // rebuilds it.
            case R.id.wheelview_ok:
                updateLocationText();
                if (mPop != null && mPop.isShowing()) {
                    mPop.dismiss();
                }
                break;
            case R.id.current_location:
                // Three states are handled. With no popup yet, one is built. A showing popup is
                // closed and dropped. A popup already dismissed elsewhere, by an outside touch or
                // OK, is replaced by a fresh one, so the wheels always restart at the first
                // province.
                if (mPop == null) {
                    hideSoftInput();
                    showPicker();
                } else if (mPop.isShowing()) {
                    mPop.dismiss();
                    mPop = null;
                } else {
                    mPop = null;
                    hideSoftInput();
                    showPicker();
                }
                break;
        }
    }

    /**
     * 更新区县数据
     */
    private void updateDistrict() {
        // Finds the city name by the city wheel's position within the current province's city
        // array, then resets the district wheel to its first entry. It relies on
        // mCurrentProviceName being set first, which updateCity does.
        int pCurrent = mCity.getCurrentItem();
        mCurrentCityName = mCityDatasMap.get(mCurrentProviceName)[pCurrent];
        mCurrentCityCode = mCityCodeMap.get(mCurrentCityName);
        String[] areas = mDistrictDatasMap.get(mCurrentCityName);
        // A city absent from the map gets a single blank entry, so the district wheel still
        // receives an adapter.
        if (areas == null) {
            areas = new String[]{""};
        }
        mDistrict.setViewAdapter(new WheelAdapter<>(this,
                areas));
        mDistrict.setCurrentItem(0);
        mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[0];
        mCurrentDistrictCode = mDistrictCodeMap.get(mCurrentDistrictName);
    }

    /**
     * 更新城市数据
     */
    private void updateCity() {
        // Reads the province under the wheel, loads its cities into the city wheel at position 0,
        // then cascades to updateDistrict. A single province change therefore refreshes all three
        // names and both codes.
        int pCurrent = mProvince.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        String[] cities = mCityDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            cities = new String[]{""};
        }
        mCity.setViewAdapter(new WheelAdapter<>(this,
                cities));
        mCity.setCurrentItem(0);
        updateDistrict();
    }

    public void hideSoftInput() {
        // The keyboard is hidden only when an input method is active and a focused view with a
        // window token exists.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        if (imm.isActive() && v != null && v.getWindowToken() != null)
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private PopupWindow mPop;

    private void showPicker() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View tempView = inflater.inflate(R.layout.city_picker_layout, null);

        // The address data is parsed only on the first show. Later popups reuse the filled arrays
        // and maps.
        if (mProvinceDatas == null) {
            loadAddressData();
        }
        mProvince = (WheelView) tempView.findViewById(R.id.id_province);
        mCity = (WheelView) tempView.findViewById(R.id.id_city);
        mDistrict = (WheelView) tempView.findViewById(R.id.id_district);

        // Only the province wheel is visible. The hidden wheels are still wired to listeners and
        // updated on every change.
        mCity.setVisibility(View.GONE);
        mDistrict.setVisibility(View.GONE);

        mOk = (TextView) tempView.findViewById(R.id.wheelview_ok);
        mOk.setOnClickListener(this);
        mTitle = (TextView) tempView.findViewById(R.id.accessory_title);
        updateTitle();
        mProvince.addChangingListener(this);
        mCity.addChangingListener(this);
        mDistrict.addChangingListener(this);

        mProvince.setViewAdapter(new WheelAdapter<>(this,
                mProvinceDatas));

        // Order matters: the province adapter must exist before updateCity reads its current item.
        // The following updateDistrict call repeats the district step that updateCity already ran.
        updateCity();
        updateDistrict();
        mProvince.setVisibleItems(7);
        mCity.setVisibleItems(7);
        mDistrict.setVisibleItems(7);

        mPop = new PopupWindow(tempView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and having a background lets outside touches and the back key dismiss
        // the popup. setWindowAlpha is called with 0.5f on show and with 1f from the dismiss
        // listener.
        mPop.setFocusable(true);
        mPop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R
                .color.color_wheel_bg)));
        mPop.setOutsideTouchable(true);
        mPop.setAnimationStyle(R.style.PopupAnimation);
        View parent = findViewById(R.id.container);
        mPop.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        setWindowAlpha(this ,0.5f);
        mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowAlpha(LoanNavActivity.this ,1f);

            }
        });
    }

    private TextView hintView;
    TextView mTitle;

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mProvince) {
            updateCity();
        } else if (wheel == mCity) {
            updateDistrict();
        } else if (wheel == mDistrict) {
            mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
            mCurrentDistrictCode = mDistrictCodeMap.get(mCurrentDistrictName);
        }
        updateLocationText();
    }

    private void updateLocationText() {
        // Only the province name is shown; the city and district selections never reach the text.
        locationView.setText(mCurrentProviceName);
    }

    private void updateTitle() {
        // The picker title copies hintView's current text each time a popup is built.
        mTitle.setText(hintView.getText());
    }



    /**
     * 所有省
     */
    protected String[] mProvinceDatas;
    /**
     * key - 省 value - 市
     */
    protected Map<String, String[]> mCityDatasMap = new HashMap<>();

    /**
     * key - 市 code
     */
    protected Map<String, String> mCityCodeMap = new HashMap<>();
    /**
     * key - 市 values - 区
     */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<>();

    /**
     * key - 区 value - Zipcode
     */
    protected Map<String, String> mDistrictCodeMap = new HashMap<>();

    /**
     * 当前市的代码
     */
    protected String mCurrentCityCode = "";
    /**
     * 当前区的代码
     */
    protected String mCurrentDistrictCode = "";


    /**
     * 解析省市区的XML数据
     */

    protected void loadAddressData() {
        // Streams the asset through a SAX parser with AddressXmlHandler, then flattens the
        // province list into lookups: province to city names, city to district names, city to
        // zipcode, and district to zipcode. All keys are names, so a repeated city or district
        // name overwrites the earlier entry in these shared maps.
        AssetManager manager = this.getAssets();
        InputStream inputStream;
        try {
            inputStream = manager.open("province_data.xml");
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            AddressXmlHandler handler = new AddressXmlHandler();
            parser.parse(inputStream, handler);
            inputStream.close();
            // 获取解析出来的数据
            List<Province> proList = handler.getProvinceList();
            if (proList != null && !proList.isEmpty()) {
                // 初始化当前数据
                mCurrentProviceName = proList.get(0).getName();
                List<City> cityList = proList.get(0).getCityList();
                if (cityList != null && !cityList.isEmpty()) {
                    mCurrentCityName = cityList.get(0).getName();
                    List<District> districtList = cityList.get(0)
                            .getDistrictList();
                    mCurrentDistrictName = districtList.get(0).getName();
                    mCurrentDistrictCode = districtList.get(0).getZipcode();
                }
            }
            // The arrays keep the XML order, so wheel position i maps directly to list index i.
            // Province 0 is also the one the current names were seeded from.
            mProvinceDatas = new String[proList.size()];

            // 所有省
            for (int i = 0; i < proList.size(); i++) {
                // 遍历所有省的数据
                mProvinceDatas[i] = proList.get(i).getName();
                List<City> cityList = proList.get(i).getCityList();
                String[] cityNames = new String[cityList.size()];
                // 遍历省下面的所有市的数据
                for (int j = 0; j < cityList.size(); j++) {
                    cityNames[j] = cityList.get(j).getName();
                    List<District> districtList = cityList.get(j)
                            .getDistrictList();
                    String[] distrinctNameArray = new String[districtList.size()];
                    District[] distrinctArray = new District[districtList.size()];
                    // 遍历市下面所有区/县的数据
                    for (int k = 0; k < districtList.size(); k++) {
                        // 区/县对于的邮编，保存到mDistrictCodeMap
                        District districtModel = new District(districtList.get(k).getName(), districtList.get(k).getZipcode());
                        mDistrictCodeMap.put(districtList.get(k).getName(), districtList.get(k).getZipcode());
                        distrinctArray[k] = districtModel;
                        distrinctNameArray[k] = districtModel.getName();
                    }
                    // 市-区/县的数据，保存到mDistrictDatasMap
                    mDistrictDatasMap.put(cityNames[j], distrinctNameArray);
                    mCityCodeMap.put(cityList.get(j).getName(), cityList.get(j).getZipcode());
                }
                // 省-市的数据，保存到mCityDatasMap
                mCityDatasMap.put(proList.get(i).getName(), cityNames);
            }

        } catch (Throwable e) {
            // Any parse or I/O failure is only printed. Entries filled before the failure stay,
            // and mProvinceDatas stays null if the failure came before this point.
            e.printStackTrace();
        }
    }

}
