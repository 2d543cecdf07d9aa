/*
 * Shows the account page. It has a login row whose text follows the current login state, rows that
 * each open another activity, and a share row. All rows share one click listener that switches on
 * the view id. The share row needs MainActivity as host.
 */
package cn.dramerix.loan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dramerix.loan.R;
import cn.dramerix.loan.activity.HistoryActivity;
import cn.dramerix.loan.activity.LoanNavActivity;
import cn.dramerix.loan.activity.LoginActivity;
import cn.dramerix.loan.activity.MainActivity;
import cn.dramerix.loan.activity.MoreActivity;
import cn.dramerix.loan.activity.MyApplyActivity;
import cn.dramerix.loan.activity.SecureActivity;
import cn.dramerix.loan.manager.LoginManager;

/**
 * 我
 */
public class MeFragment extends BaseFragment {
    /**
     * Kept so that onResume can update the login row text.
     */
    private TextView loginText;

    /**
     * The title is stored in the arguments under the info key.
     */
    public static MeFragment newInstance(String title) {
        Bundle bundle = new Bundle();
        MeFragment fragment = new MeFragment();
        bundle.putString("info", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_me, null);

        loginText = (TextView) rootView.findViewById(R.id.me_login);
        loginText.setOnClickListener(rowClickListener);
        rootView.findViewById(R.id.me_apply).setOnClickListener(rowClickListener);
        rootView.findViewById(R.id.me_history).setOnClickListener(rowClickListener);
        rootView.findViewById(R.id.me_loan_nav).setOnClickListener(rowClickListener);
        rootView.findViewById(R.id.me_secure).setOnClickListener(rowClickListener);
        rootView.findViewById(R.id.me_more).setOnClickListener(rowClickListener);
        rootView.findViewById(R.id.me_share).setOnClickListener(rowClickListener);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from login, the row shows the number.
        LoginManager loginManager = LoginManager.getInstance(context);
        // Reading the state here rather than in onCreateView keeps the row current whenever a
        // screen above it returns.
        loginText.setText(loginManager.isLoggedIn() ? loginManager.getMobileNo() : getString(R.string.tab_me_login));
    }

    private View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.me_login:
                    // When the user is logged in, tapping the login row does nothing.
                    if (!LoginManager.getInstance(context).isLoggedIn()) {
                        open(LoginActivity.class);
                    }
                    break;
                case R.id.me_apply:
                    open(MyApplyActivity.class);
                    break;
                case R.id.me_history:
                    open(HistoryActivity.class);
                    break;
                case R.id.me_loan_nav:
                    open(LoanNavActivity.class);
                    break;
                case R.id.me_secure:
                    open(SecureActivity.class);
                    break;
                case R.id.me_more:
                    open(MoreActivity.class);
                    break;
                case R.id.me_share:
                    // initShare runs before showShareBoard on every tap; the cast fails unless the
                    // host is MainActivity.
                    MainActivity activity = (MainActivity) getActivity();
                    activity.initShare();
                    activity.showShareBoard();
                    break;
            }
        }
    };

    /**
     * Opens the screen as a new activity above the host, which stays on the back stack.
     */
    private void open(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }
}
