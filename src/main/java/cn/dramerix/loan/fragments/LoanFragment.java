/*
 * Shows the product list with a row of term buttons above it. Both kinds of tap are handed to the
 * hosting MainActivity, which must be the host or the casts fail. Data and button visibility may
 * arrive before the view exists, so the setters store them in fields and onCreateView applies
 * them; once the view exists, each call applies at once. Row taps pass the row view's id as the
 * product id.
 */
package cn.dramerix.loan.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.dramerix.loan.R;
import cn.dramerix.loan.activity.MainActivity;
import cn.dramerix.loan.adapter.LoanListAdapter;
import cn.dramerix.loan.http.ImageLoaderManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 产品列表
 */
public class LoanFragment extends BaseFragment {
    /**
     * Null until onCreateView runs; both view updates below check it first.
     */
    private View rootView;
    private ArrayList<HashMap<String, String>> loanList;
    /**
     * Remembered so that a visibility set before the view is built still applies.
     */
    private boolean typeButtonsVisible = true;

    /**
     * The title is stored in the arguments under the info key.
     */
    public static LoanFragment newInstance(String title) {
        Bundle bundle = new Bundle();
        LoanFragment fragment = new LoanFragment();
        bundle.putString("info", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_loan, null);

        rootView.findViewById(R.id.loan_type_30).setOnClickListener(typeClickListener);
        rootView.findViewById(R.id.loan_type_90).setOnClickListener(typeClickListener);
        rootView.findViewById(R.id.loan_type_180).setOnClickListener(typeClickListener);
        rootView.findViewById(R.id.loan_type_360).setOnClickListener(typeClickListener);

        ListView listView = (ListView) rootView.findViewById(R.id.loan_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row view's id is the product id, as on the home list.
                ((MainActivity) getActivity()).requestWithPhone(view.getId());
            }
        });

        // Data set before the view existed (network callbacks) is applied here.
        setTypeButtonsVisible(typeButtonsVisible);
        initLoanListView();

        return rootView;
    }

    private View.OnClickListener typeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each button searches its loan term in days.
            int days;
            // Maps the clicked button's id to a term in days; the other two arguments are the same
            // for every button.
            switch (v.getId()) {
                case R.id.loan_type_30:
                    days = 30;
                    break;
                case R.id.loan_type_90:
                    days = 90;
                    break;
                case R.id.loan_type_180:
                    days = 180;
                    break;
                // The 360 button, and any other id, lands here.
                default:
                    days = 360;
                    break;
            }
            ((MainActivity) getActivity()).requestWithParams(days, 5000, 0);
        }
    };

    private LoanListAdapter.ImageDisplayer thumbListener = new LoanListAdapter.ImageDisplayer() {
        @Override
        public void displayImage(String url, ImageView iv) {
            // Icons load through ImageLoaderManager's scale loader into the given ImageView.
            ImageLoaderManager.getInstance(context).getScaleLoader().displayImage(url, iv);
        }
    };

    /**
     * Hiding uses GONE, so the list moves up into the space the buttons took.
     */
    public void setTypeButtonsVisible(boolean visible) {
        typeButtonsVisible = visible;
        if (rootView != null) {
            rootView.findViewById(R.id.loan_type_layout).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A null list clears the shown list.
     */
    public void setLoanList(ArrayList<HashMap<String, String>> loanList) {
        this.loanList = loanList;
        initLoanListView();
    }

    /**
     * Same as setLoanList: it builds a fresh adapter rather than updating the old one.
     */
    public void updateLoanList(ArrayList<HashMap<String, String>> loanList) {
        setLoanList(loanList);
    }

    private void initLoanListView() {
        if (rootView == null) {
            return;
        }
        ListView listView = (ListView) rootView.findViewById(R.id.loan_list);
        // A new adapter is built on every call and holds the list by reference; a null list sets
        // no adapter, so the list shows nothing.
        listView.setAdapter(loanList == null ? null : new LoanListAdapter(context, loanList, thumbListener));
    }
}
