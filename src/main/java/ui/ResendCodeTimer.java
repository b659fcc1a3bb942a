/*
 * Counts down on a TextView. Each tick makes it unclickable and shows the whole seconds left; at
 * the end it restores the retry label and clickability.
 */
package ui;

import android.os.CountDownTimer;
import android.widget.TextView;

public class ResendCodeTimer extends CountDownTimer {

    public TextView button;

    public ResendCodeTimer(TextView button,long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button=button;
    }

    @Override
    public void onFinish() {
        button.setText("重新获取");
        button.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setClickable(false);
        // Integer division truncates, so 59500 ms left shows as 59.
        button.setText(millisUntilFinished / 1000 + "s后重新获取");
    }
}
