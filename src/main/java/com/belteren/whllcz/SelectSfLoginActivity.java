/*
 * Offers a WeChat login. init registers the app id with WeChat, and tapping the WeChat entry
 * checks that the WeChat app is installed before sending a SendAuth request for the user-info
 * scope. Tapping the QQ entry does nothing.
 */
package com.belteren.whllcz;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belteren.whllcz.utils.BaseActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 选择登录方式
 */

public class SelectSfLoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_qq_login;//QQ登录
    private TextView tv_wx_login;//WX登录
    private IWXAPI api;
    private static final String APP_ID = "YOUR_WX_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sf_login);

        init();
    }

    /**
     * 初始化
     */
    public void init() {
        tv_qq_login = (TextView) findViewById(R.id.tv_qq_login);
        tv_qq_login.setOnClickListener(this);
        tv_wx_login = (TextView) findViewById(R.id.tv_wx_login);
        tv_wx_login.setOnClickListener(this);

        regToWx();
    }

    /**
     * 注册微信
     */
    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        // 将应用的appId注册到微信
        api.registerApp(APP_ID);
    }

    /**
     * 登录微信
     */
    private void LoginWx() {
        if (!api.isWXAppInstalled()) {
            showToast("您还未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for profile access; WeChat echoes state back in its response, so
        // the receiver can match the response to this request.
        req.scope = "snsapi_userinfo";
        req.state = "com_belteren_whllcz_login";
        api.sendReq(req);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wx_login: //微信登录
                LoginWx();
                break;
            case R.id.tv_qq_login: //qq登录
                break;
        }
    }
}
