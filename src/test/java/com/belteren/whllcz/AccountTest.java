/*
 * Drives the account screens as a user would, from the launcher entry through the guide pages to
 * login, registration and password reset, checking toasts, saved prefs and which activity opens
 * next. The helpers chain the screens together. welcome starts the launcher activity,
 * firstRunToLogin pages through the guide, opens polls until an activity starts another one and
 * consumes that start, and sms reads the code the backend issued for a phone. Each test begins
 * from the backend reset in AppTest, and several check that account requests did not go over plain
 * http.
 */
package com.belteren.whllcz;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.belteren.util.ui.XyYsDialog;
import com.belteren.whllcz.fragment.activity.HyMapActivity;
import com.belteren.whllcz.fragment.activity.PzglActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, login, registration and password recovery, each from the launcher's WelcomeActivity. */
public class AccountTest extends AppTest {

    /**
     * The prefs file the app stores user data in after login, which several assertions read.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0);
    }

    /** Starts the launcher activity as Android does, the permissions it asks for allowed. */
    private static WelcomeActivity welcome() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Fetches the launch intent from the package manager, so the test also proves that
        // WelcomeActivity is the launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
    }

    /** Waits until the activity opens the next one by itself, and checks which. */
    private static Intent opens(final Activity from, Class<?> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the start queued, so the getNextStartedActivity that follows returns
                // the same intent and removes it.
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A first run: the guide pages to the last one, whose button opens the login screen. */
    private static LoginActivity firstRunToLogin() {
        WelcomeActivity welcome = welcome();
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.rl_frist_show).getVisibility());
        ViewPager pages = (ViewPager) welcome.findViewById(R.id.viewpager);
        assertEquals(3, pages.getAdapter().getCount());
        View start = welcome.findViewById(R.id.ib_start);
        // The start button stays hidden until the last of the three pages, index 2, is shown.
        assertEquals(View.GONE, start.getVisibility());
        pages.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        click(start);
        assertTrue(welcome.isFinishing());
        // next builds the LoginActivity from the intent that the welcome screen has just started.
        return next(welcome, LoginActivity.class);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String sms(String phone) {
        String code = backend("http://stub.local/stub/sms", phone);
        // A reply that is not six digits fails the test here.
        assertTrue(code.matches("\\d{6}"));
        return code;
    }

    @Test
    public void startShowsTheGuideThenLoginOrHomeAndTheAdvert() throws Exception {
        firstRunToLogin();
        // the advert the server offers is downloaded meanwhile
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The advert counts as downloaded once adv_name holds a non-empty value.
                return !"".equals(prefs().getString("adv_name", ""));
            }
        });

        WelcomeActivity later = welcome();
        assertEquals(View.GONE, later.findViewById(R.id.rl_frist_show).getVisibility());
        BitmapDrawable advert = (BitmapDrawable) later.findViewById(R.id.l_welcome).getBackground();
        assertNotNull(advert.getBitmap());
        // On a later start nothing opens at once; opens then waits until the advert screen moves
        // on to login by itself.
        assertNull(shadowOf(later).peekNextStartedActivity());
        opens(later, LoginActivity.class);

        login(CAR_OWNER);
        // A saved car-owner login skips the login screen and opens HyMapActivity.
        opens(welcome(), HyMapActivity.class);

        // Marking the user with is_tms "1" sends the start to PzglActivity instead.
        prefs().edit().putString("userID", "3").putString("hy_id", "3").putString("is_tms", "1").commit();
        opens(welcome(), PzglActivity.class);
    }

    @Test
    public void loginByPasswordOrSmsCode() throws Exception {
        LoginActivity login = firstRunToLogin();
        click(login.findViewById(R.id.btn_login));
        // Clicking with both fields empty must yield the empty-field toast.
        waitForToast("账户或密码不能为空");
        type(login, R.id.et_username, "13800000001");
        type(login, R.id.et_password, "654321");
        click(login.findViewById(R.id.btn_login));
        waitForToast("用户名或密码不正确");
        // The same wrong password on an unregistered number gives the no-such-user toast instead.
        type(login, R.id.et_username, "13800000009");
        click(login.findViewById(R.id.btn_login));
        waitForToast("无此用户");
        // The first third-party login button must report a cancelled login as a toast.
        click(login.findViewById(R.id.imbtn_qq_login));
        waitForToast("用户取消");
        click(login.findViewById(R.id.imbtn_wx_login)); // no WeChat app: nothing is sent
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(login).peekNextStartedActivity());

        String proxyPort = System.getProperty("https.proxyPort");
        // Port 1 makes HTTPS requests fail, so this login click ends in the network-error toast;
        // finally restores the old value before the real login.
        System.setProperty("https.proxyPort", "1");
        try {
            click(login.findViewById(R.id.btn_login));
            waitForToast("网络异常");
        } finally {
            System.setProperty("https.proxyPort", proxyPort);
        }

        type(login, R.id.et_username, "13800000001");
        type(login, R.id.et_password, "123456");
        click(login.findViewById(R.id.btn_login));
        opens(login, HyMapActivity.class);
        assertTrue(login.isFinishing());
        // The successful login stores the seeded car owner's id, phone number and is_vip flag.
        assertEquals("1", prefs().getString("userID", ""));
        assertEquals("13800000001", prefs().getString("hy_phone_no", ""));
        assertEquals("0", prefs().getString("is_vip", ""));
        // Fails if any login request since the reset travelled over plain http.
        assertNotInClear("/api/hy/login/");

        // by SMS code, as the TMS user
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switching the login type shows the code field and hides the password row.
        click(login.findViewById(R.id.tv_login_type));
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_yzm).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.rl_psd).getVisibility());
        type(login, R.id.et_username, "13800000003");
        click(login.findViewById(R.id.tv_get_yzm));
        waitForToast("验证码已发送");
        type(login, R.id.et_yzm, sms("13800000003"));
        click(login.findViewById(R.id.btn_login));
        // The third seeded account is the TMS user, so its code login lands on PzglActivity and
        // saves is_tms "1".
        opens(login, PzglActivity.class);
        assertEquals("3", prefs().getString("userID", ""));
        assertEquals("1", prefs().getString("is_tms", ""));
    }

    @Test
    public void registrationAfterTheAgreement() throws Exception {
        LoginActivity login = firstRunToLogin();
        click(login.findViewById(R.id.tv_change_rl));
        // Opening registration shows the agreement dialog straight away.
        RegisteredActivity reg = next(login, RegisteredActivity.class);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof XyYsDialog && agreement.isShowing());
        // Declining the agreement closes registration and returns to login.
        click(agreement.findViewById(R.id.btn_disagree));
        assertTrue(reg.isFinishing());
        login = next(reg, LoginActivity.class);

        click(login.findViewById(R.id.tv_change_rl));
        reg = next(login, RegisteredActivity.class);
        agreement = ShadowDialog.getLatestDialog();
        click(agreement.findViewById(R.id.btn_agree));
        assertFalse(agreement.isShowing());

        type(reg, R.id.et_username, "13800000001");
        type(reg, R.id.et_password, "abc123");
        click(reg.findViewById(R.id.tv_get_yzm));
        waitForToast("发送验证码成功");
        type(reg, R.id.et_yzm, sms("13800000001"));
        click(reg.findViewById(R.id.btRegister));
        // The car owner's number already exists in the seeded data, so a valid code still fails
        // registration.
        waitForToast("手机号已注册");

        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS); // the code can be asked for again
        // A number absent from the seeded data, so the registration can succeed once the code
        // matches.
        type(reg, R.id.et_username, "19900000099");
        click(reg.findViewById(R.id.tv_get_yzm));
        waitForToast("发送验证码成功");
        String code = sms("19900000099");
        // Guarantees a wrong code: if the real code is 111111 the test types 222222, and for any
        // other code it types 111111.
        type(reg, R.id.et_yzm, code.equals("111111") ? "222222" : "111111");
        click(reg.findViewById(R.id.btRegister));
        waitForToast("验证码错误");
        type(reg, R.id.et_yzm, code);
        click(reg.findViewById(R.id.btRegister));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Registration finishes asynchronously, so the test polls until the newest dialog
                // shows the success text.
                return d.isShowing() && !withText(d.getWindow().getDecorView(), "账户注册成功").isEmpty();
            }
        });
        // Confirming the success dialog closes the registration screen.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btDialogPositive));
        assertTrue(reg.isFinishing());
        assertNotInClear("/api/hy/register");

        // the new account logs in on the next start
        login = Robolectric.buildActivity(LoginActivity.class, opens(welcome(), LoginActivity.class)).setup().get();
        // The account made above signs in with the password it was registered with.
        type(login, R.id.et_username, "19900000099");
        type(login, R.id.et_password, "abc123");
        click(login.findViewById(R.id.btn_login));
        opens(login, HyMapActivity.class);
    }

    @Test
    public void passwordRecoveryWithAnSmsCode() throws Exception {
        LoginActivity login = firstRunToLogin();
        click(login.findViewById(R.id.ForgetPwd));
        ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
        type(forget, R.id.et_username, "13800000001");
        click(forget.findViewById(R.id.tv_get_yzm));
        waitForToast("发送验证码成功");
        type(forget, R.id.et_yzm, sms("13800000001"));
        type(forget, R.id.et_password, "abc456");
        click(forget.findViewById(R.id.btn_comfire));
        // The reset succeeds with the SMS code and the new password abc456.
        waitForToast("密码重置成功");
        assertNotInClear("/api/hy/getPassword");
        login = Robolectric.buildActivity(LoginActivity.class, opens(forget, LoginActivity.class)).setup().get();

        type(login, R.id.et_username, "13800000001");
        // The old password 123456 must now be refused and the new one accepted.
        type(login, R.id.et_password, "123456");
        click(login.findViewById(R.id.btn_login));
        waitForToast("用户名或密码不正确");
        type(login, R.id.et_password, "abc456");
        click(login.findViewById(R.id.btn_login));
        opens(login, HyMapActivity.class);
    }
}
