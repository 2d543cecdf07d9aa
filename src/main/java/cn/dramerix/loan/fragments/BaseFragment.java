/*
 * Base fragment that keeps the attached Context and one reusable Toast for its subclasses.
 */
package cn.dramerix.loan.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

public class BaseFragment extends Fragment {
    public Context context;
    private Toast toast;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Reuses a single Toast so rapid calls replace its text rather than queue new toasts; context
     * must already be set by onAttach.
     */
    public void showToast(String tip) {
        if (toast == null) {
            toast = Toast.makeText(context, tip, Toast.LENGTH_SHORT);
        } else {
            toast.setText(tip);
        }
        toast.show();
    }
}
