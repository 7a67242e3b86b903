/*
 * Checks two app rules against the stub backend: binding a phone through the third-party phone
 * dialog, and the rating figures on the ratings fragment. Each test hosts its UI in a bare
 * FragmentActivity built by Robolectric. Each then polls with waitFor until the asynchronous
 * result shows, either as the latest alert dialog's message or as a filled text view.
 */
package com.belteren.whllcz;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.belteren.util.ui.BdPhoneDialog;
import com.belteren.whllcz.fragment.MyPjFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rules the third-party phone binding and the rating figures rest on. */
public class RulesTest extends AppTest {

    /**
     * Polls until the most recent AlertDialog carries exactly this message. An earlier alert with
     * another text keeps the wait going, so each step waits for its own result.
     */
    private static void waitForAlert(final String message) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && message.equals(shadowOf(d).getMessage().toString());
            }
        });
    }

    @Test
    public void bindingAPhoneNeedsAnUnregisteredPhoneAndItsCode() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BdPhoneDialog dialog = new BdPhoneDialog(host, "", "wx-open-1");
        // The dialog is shown before its views are looked up, because a Dialog's content views are
        // created when it is shown.
        dialog.show();
        EditText phone = (EditText) dialog.findViewById(R.id.et_phone_no);
        EditText code = (EditText) dialog.findViewById(R.id.et_yzm);

        // An already registered phone is refused with the registered-phone alert, even with a
        // well-formed code.
        phone.setText("13800000001");
        code.setText("123456");
        dialog.findViewById(R.id.btn_comfrim).performClick();
        waitForAlert("手机号已注册");

        // A new phone first needs a code requested through tv_get_yzm; a wrong code such as 000000
        // then ends in the bind-failure alert.
        phone.setText("13900000099");
        dialog.findViewById(R.id.tv_get_yzm).performClick();
        waitForAlert("验证码已发送");
        code.setText("000000");
        dialog.findViewById(R.id.btn_comfrim).performClick();
        waitForAlert("绑定失败");

        // The right code is the one the stub sent to this phone, read back from its SMS endpoint,
        // so the test never hard-codes it.
        code.setText(backend("http://stub.local/stub/sms", "13900000099"));
        dialog.findViewById(R.id.btn_comfrim).performClick();
        waitForAlert("绑定成功");
        // After success the bound phone and an is_vip of "0" are expected in the userInfo shared
        // preferences.
        assertEquals("13900000099", host.getSharedPreferences("userInfo", 0).getString("hy_phone_no", ""));
        assertEquals("0", host.getSharedPreferences("userInfo", 0).getString("is_vip", ""));
    }

    @Test
    public void ratingFiguresCountMyCompletedAndRatedOrders() throws Exception {
        // The car owner's stub data should give a score of 4.5, 3 orders in all, 2 in t_order_yps
        // and 1 five-star rating.
        login(CAR_OWNER);
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist before the poll below
        // starts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyPjFragment()).commitNow();
        // The score text stays empty until the fragment's request returns, so a non-empty score
        // means the figures are filled.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !((TextView) host.findViewById(R.id.t_pj_score)).getText().toString().isEmpty();
            }
        });
        assertEquals("4.5", ((TextView) host.findViewById(R.id.t_pj_score)).getText().toString());
        assertEquals("3", ((TextView) host.findViewById(R.id.t_all_order)).getText().toString());
        assertEquals("2", ((TextView) host.findViewById(R.id.t_order_yps)).getText().toString());
        assertEquals("1", ((TextView) host.findViewById(R.id.t_five_star)).getText().toString());
    }
}
