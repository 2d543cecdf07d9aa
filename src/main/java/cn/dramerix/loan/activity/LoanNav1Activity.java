/*
 * Shows the loan_navigation_2 layout in a plain Activity; setupNavigation runs right after the
 * layout is set and adds no behaviour.
 */
package cn.dramerix.loan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.dramerix.loan.R;

public class LoanNav1Activity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loan_navigation_2);
        setupNavigation();
    }

    private void setupNavigation(){
    }
}
