/*
 * Shows a dialog without a title bar whose content is the cooperation layout; its OK button only
 * dismisses the dialog.
 */
package cn.dramerix.loan.fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.dramerix.loan.R;

public class CooperationDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog's content is set, which is why
        // this comes first.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent; the DialogFragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.layout_cooperation, null, false);
        View okBtn = view.findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }
}
