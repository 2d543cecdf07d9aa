package cn.dramerix.loan.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Resend countdown on the get-code view: disabled with the seconds left while it runs,
 * enabled again when it ends.
 */
public class ResendCodeTimer extends CountDownTimer {
    private TextView view;

    public ResendCodeTimer(long millisInFuture, long countDownInterval, TextView view) {
        super(millisInFuture, countDownInterval);
        this.view = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setEnabled(false);
        view.setText((millisUntilFinished + 999) / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        view.setEnabled(true);
        view.setText("重新获取");
    }
}
