/*
 * Checks that the login chooser's WeChat button reports a missing WeChat client, that the
 * personal-info and user-agreement screens open with their titles, and that the agreement's back
 * button finishes it.
 */
package com.belteren.whllcz;

import android.content.Intent;

import com.belteren.whllcz.fragment.activity.MyProtocol;
import com.belteren.whllcz.fragment.activity.PersonalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SelectSfLoginActivityTest extends AppTest {

    @Test
    public void weChatLoginTellsItIsNotInstalled() throws Exception {
        SelectSfLoginActivity select = Robolectric.buildActivity(SelectSfLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectSfLoginActivity.class)).setup().get();
        click(select.findViewById(R.id.tv_wx_login));
        // The Robolectric environment has no WeChat package installed, so the click must end in
        // the not-installed toast.
        waitForToast("您还未安装微信客户端");

        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // Each screen is identified by a visible title text anywhere in its window rather than by
        // a view id.
        assertFalse(withText(personal.getWindow().getDecorView(), "个人信息").isEmpty());
        MyProtocol protocol = Robolectric.buildActivity(MyProtocol.class).setup().get();
        assertFalse(withText(protocol.getWindow().getDecorView(), "用户协议").isEmpty());
        click(protocol.findViewById(R.id.ibBack));
        // Back finishes the agreement screen instead of starting another activity, which
        // isFinishing confirms.
        assertTrue(protocol.isFinishing());
    }
}
