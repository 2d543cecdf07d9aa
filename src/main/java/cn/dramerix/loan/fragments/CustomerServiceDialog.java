/*
 * Shows a title-less customer service dialog: the dial button tries to open a QQ chat, cancel
 * dismisses, and the number shown in the layout is copied into a static field for building a tel:
 * URI. Problems reaching QQ are reported through one reused Toast, and the dialog dismisses itself
 * whenever it stops.
 */
package cn.dramerix.loan.fragments;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.dramerix.loan.R;
import cn.dramerix.loan.utils.CommonUtils;

public class CustomerServiceDialog extends DialogFragment {
    private Toast toast;

    /**
     * Static, so it holds the text from the most recently created view and is shared by every
     * instance.
     */
    private static String serviceNumber;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.layout_customer_service, null, false);
        View dialBtn = view.findViewById(R.id.btn_dial);
        dialBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQq();
            }
        });
        View cancelBtn = view.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView serviceNumberView = (TextView) view.findViewById(R.id.service_number);
        serviceNumber = serviceNumberView.getText().toString();

        return view;
    }

    private void dialServiceNumber() {
        // Hyphens are stripped before dialing, so a shown "12-34" becomes "tel:1234".
        Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+serviceNumber.replace("-", "")));
        startActivity(intent);
    }

    private void openQq() {
        // Checks the QQ package first so a missing app gets a toast instead of an activity launch.
        if (!CommonUtils.isAppInstalled(getActivity(), "com.tencent.mobileqq")) {
            showToast("本机未安装QQ应用");
            return;
        }

        // The chat URI may still fail to launch with QQ installed, so the start is wrapped and any
        // failure toasted.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=12345678&version=1")));
        } catch (Exception e) {
            showToast("无法启动QQ,请手动打开QQ,联系客服(12345678)");
        }
    }

    private void showToast(String tip) {
        if (toast == null) {
            toast = Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT);
        } else {
            toast.setText(tip);
        }
        toast.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The state-loss variant avoids the exception a plain dismiss throws once state has been
        // saved.
        dismissAllowingStateLoss();
    }
}
