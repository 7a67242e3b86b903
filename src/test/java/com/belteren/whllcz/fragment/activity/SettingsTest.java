/*
 * Covers the settings screen, the personal screen and both password flows against the stub
 * backend. opens taps a view and checks the class of the next started intent. answer waits for the
 * latest alert dialog with a given message and presses one of its buttons. logsIn fills in the
 * login screen and expects the map home, and shown waits for the avatar to hold a drawable not
 * built from a resource. Every test finishes on the login screen, reached by logging out or by
 * changing or resetting the password.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belteren.server.CarLocationService;
import com.belteren.whllcz.AppTest;
import com.belteren.whllcz.LoginActivity;
import com.belteren.whllcz.R;
import com.belteren.whllcz.WelcomeActivity;
import com.belteren.whllcz.fragment.ModifyPsdActivity;
import com.belteren.whllcz.utils.ApkConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.belteren.whllcz.fragment.activity.WalletTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, the personal centre and the passwords. */
public class SettingsTest extends AppTest {

    /**
     * Queried with the user id to read back the stored profile after the avatar upload.
     */
    private static final String DETAIL = "http://www.freight-api.example/api/hy/getHyDetail";

    private static SharedPreferences prefs() {
        // Mode 0 is private mode; this file holds the session fields that the logout assertions
        // read.
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0);
    }

    /** Taps the view and checks the screen it opens. */
    private static void opens(Activity from, int id, Class<?> type) {
        click(from.findViewById(id));
        // getNextStartedActivity removes the intent it returns, so consecutive opens calls on one
        // screen each see only the intent started by their own tap.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
    }

    /** Presses the button of the alert dialog showing the message. */
    private static void answer(final String message, int button) throws Exception {
        // Polls because the dialog can appear only after a network reply; the message must match
        // exactly, so a dialog left over from an earlier step with another message is not pressed.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing() && message.equals(shadowOf(d).getMessage().toString());
            }
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling lets the button handler, and anything it posts, run before the caller goes on.
        ShadowLooper.idleMainLooper();
    }

    /** Logs in on the login screen the activity opened; the home opens. */
    private static void logsIn(Activity from, String phone, String password) throws Exception {
        final LoginActivity login = next(from, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        click(login.findViewById(R.id.btn_login));
        // Waits until login starts another screen and then requires it to be the map home; a
        // failed login never starts one and never passes this wait.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        assertEquals(HyMapActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Waits until the avatar shows the downloaded photo, not the placeholder (Picasso delivers in batches of 200 ms). */
    private static void shown(final MySettingActivity s) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Advances the main looper by 200 ms on each poll so that delayed image delivery
                // can run.
                ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
                Drawable d = ((ImageView) s.findViewById(R.id.sj_touxiang)).getDrawable();
                // A value of -1 means the drawable was not created from a resource id, so it is
                // the downloaded image and not the placeholder.
                return d != null && shadowOf(d).getCreatedFromResId() == -1;
            }
        });
    }

    @Test
    public void settingsShowTheUserChangeTheAvatarClearTheCacheAndLogOut() throws Exception {
        login(CAR_OWNER);
        // Writes a 2048-byte file into the cache folder so the size label has a known value: 2048
        // / 1024 = 2.00KB before clearing and 0B after.
        File cache = new File(ApkConstant.MyDri);
        cache.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(cache, "a.jpg"));
        out.write(new byte[2048]);
        out.close();
        // Settings are reached through the home menu rather than built directly.
        HyMapActivity map = WalletTest.home();
        WalletTest.menu(map, "设置");
        MySettingActivity setting = next(map, MySettingActivity.class);
        shows(setting, R.id.tv_user_name, "13800000001");
        // The certification icon is checked by the resource id its drawable was created from.
        assertEquals(R.drawable.icon_hy_rz_no,
                shadowOf(((ImageView) setting.findViewById(R.id.image_is_rz)).getDrawable()).getCreatedFromResId());
        assertEquals("2.00KB", ((TextView) setting.findViewById(R.id.tv_clean_sl)).getText().toString());
        click(setting.findViewById(R.id.tv_clean_sl));
        answer("清除当前数据？", AlertDialog.BUTTON_POSITIVE);
        assertEquals("0B", ((TextView) setting.findViewById(R.id.tv_clean_sl)).getText().toString());

        // Each opens call removes the intent it checks, so every tap is judged only by the screen
        // it started.
        opens(setting, R.id.rl_mywallet, MyWalletActivity.class);
        opens(setting, R.id.tv_modify_psd, ModifyPsdActivity.class);
        opens(setting, R.id.tv_setting_car, MyCarListActivity.class);
        opens(setting, R.id.tv_setting_lxkf, MyProtocol.class);
        opens(setting, R.id.rl_kpgl, FpglActivity.class);
        opens(setting, R.id.rl_driver, DriverActivity.class);
        opens(setting, R.id.rl_hy, PersonRzActivity.class);

        click(setting.findViewById(R.id.sj_touxiang));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 相册
        // The gallery choice must start an ACTION_PICK intent.
        Intent pick = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returning a file URI as the pick result sends the photo to the backend, whose profile
        // must then hold a file-store path.
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(CarTest.photo())));
        waitForToast("修改成功");
        assertTrue(backend(DETAIL, CAR_OWNER).contains("/stub/files/"));
        shown(setting);
        // Checks the avatar on this screen and again on a newly built settings screen, so the
        // photo must come from the saved profile as well.
        shown(Robolectric.buildActivity(MySettingActivity.class).setup().get());

        ActivityManager.RunningServiceInfo location = new ActivityManager.RunningServiceInfo();
        location.service = new ComponentName(setting, CarLocationService.class);
        // Registers the location service as running so that its stop on logout can be observed
        // below.
        shadowOf((ActivityManager) setting.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(location));
        click(setting.findViewById(R.id.btn_sys_out));
        waitForToast("操作成功");
        assertEquals(CarLocationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // With x as the default, these fail if logout removed the keys instead of writing empty
        // strings.
        assertEquals("", prefs().getString("userID", "x"));
        assertEquals("", prefs().getString("is_vip", "x"));
        next(setting, LoginActivity.class);
        // Marks the app as not first installed, so the welcome screen goes on to a later screen;
        // that screen must be login, which shows the cleared session is not restored at start-up.
        prefs().edit().putBoolean("is_frist_install", false).commit();
        final WelcomeActivity start = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(start).peekNextStartedActivity() != null;
            }
        });
        next(start, LoginActivity.class);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void profileShowsPhoneCertificationAndMembershipAndLogsOut() throws Exception {
        // Creates a 30.00 charge, adds its trade number to the stub's paid set, then queries the
        // result, so the account is a member before the profile loads.
        String bill = backend("http://www.app.example/api/order/getChargeBillForAlpay", CAR_OWNER, "30.00", "0");
        String no = com.alibaba.fastjson.JSON.parseObject(bill).getString("out_trade_no");
        ((Set<String>) System.getProperties().get("stub.paid")).add(no); // test code pays, for the cashier
        backend("http://www.app.example/api/order/queryResultlForAlpay", no, "1");
        login(CAR_OWNER);
        MyPersonalActivity personal = Robolectric.buildActivity(MyPersonalActivity.class).setup().get();
        assertEquals("13800000001", ((TextView) personal.findViewById(R.id.tvPhone)).getText().toString());
        shows(personal, R.id.tvVip, "已开通");
        // The membership end date is expected one calendar month after today in yyyy-MM-dd format.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MONTH, 1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()),
                ((TextView) personal.findViewById(R.id.tvVipEndDate)).getText().toString());
        assertEquals("待认证", ((TextView) personal.findViewById(R.id.tvRZstate)).getText().toString());

        // tvWallet and rl_chargeforvip both lead to the wallet.
        opens(personal, R.id.tvWallet, MyWalletActivity.class);
        opens(personal, R.id.rl_chargeforvip, MyWalletActivity.class);
        opens(personal, R.id.tvBJ, OfferActivity.class);
        opens(personal, R.id.tvCarRZ, CarActivity.class);
        opens(personal, R.id.tvHYRZ, DriverActivity.class);
        opens(personal, R.id.tvPwd, ModifyPwdActivity.class);
        opens(personal, R.id.tvFpgl, FpglActivity.class);
        opens(personal, R.id.tvFpdz, FpdzActivity.class);
        click(personal.findViewById(R.id.tvExit));
        answer("确认退出当前账户么？", AlertDialog.BUTTON_POSITIVE);
        next(personal, LoginActivity.class);
    }

    @Test
    public void passwordChangedWithTheOldOneOrResetWithAnSmsCode() throws Exception {
        login(CAR_OWNER);
        MyPersonalActivity personal = Robolectric.buildActivity(MyPersonalActivity.class).setup().get();
        click(personal.findViewById(R.id.tvPwd));
        ModifyPwdActivity change = next(personal, ModifyPwdActivity.class);
        click(change.findViewById(R.id.btModify));
        // Submitting with empty fields must stop at the missing-old-password toast.
        waitForToast("请填写原密码");
        ((EditText) change.findViewById(R.id.etPwd)).setText("654321");
        ((EditText) change.findViewById(R.id.etMPwd)).setText("abc123");
        // A wrong old password still shows the confirm dialog but is refused after confirmation.
        click(change.findViewById(R.id.btModify));
        answer("确认修改密码？", AlertDialog.BUTTON_POSITIVE);
        waitForToast("原密码错误修改失败");
        ((EditText) change.findViewById(R.id.etPwd)).setText("123456");
        click(change.findViewById(R.id.btModify));
        answer("确认修改密码？", AlertDialog.BUTTON_POSITIVE);
        answer("密码修改成功，请点击确认重新登录账号", AlertDialog.BUTTON_POSITIVE);
        logsIn(change, "13800000001", "abc123");

        MySettingActivity setting = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        click(setting.findViewById(R.id.tv_modify_psd));
        ModifyPsdActivity reset = next(setting, ModifyPsdActivity.class);
        assertEquals("13800000001", ((EditText) reset.findViewById(R.id.et_username)).getText().toString());
        click(reset.findViewById(R.id.tv_get_yzm));
        waitForToast("发送验证码成功");
        // Reads the code that the stub sent to this phone number.
        String code = backend("http://stub.local/stub/sms", "13800000001");
        ((EditText) reset.findViewById(R.id.et_password)).setText("xyz789");
        ((EditText) reset.findViewById(R.id.et_yzm)).setText(code.equals("111111") ? "222222" : "111111");
        // The wrong code is chosen to differ from the real one: 222222 if the real code is 111111,
        // otherwise 111111.
        click(reset.findViewById(R.id.btn_comfire));
        waitForToast("验证码错误");
        ((EditText) reset.findViewById(R.id.et_yzm)).setText(code);
        click(reset.findViewById(R.id.btn_comfire));
        waitForToast("密码重置成功");
        assertNotInClear("/api/hy/getPassword");
        // After success the reset screen finishes by itself and the session id is cleared, so the
        // user has to log in with the new password.
        final ModifyPsdActivity r = reset;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return r.isFinishing();
            }
        });
        assertEquals("", prefs().getString("userID", "x"));
        logsIn(reset, "13800000001", "xyz789");
    }
}
