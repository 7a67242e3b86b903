/*
 * Static helpers for user feedback. ShowInfo shows a short toast or vibrates, depending on
 * AlertShowType. SelectInfo builds two- or three-button alert dialogs, MakeSureInfo builds
 * single-button dialogs, and ExitShow wires SelectInfo to finish the current activity, optionally
 * starting another first. Shorter overloads fill in defaults and delegate to a fuller overload, so
 * a change to a dialog's look belongs in the fullest overload of that name. The only shared state
 * is the cached vibrator.
 */
package com.belteren.whllcz.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.Toast;

public class Alert {
    // 震动器
    private static Vibrator mVibrator;

    /**
     * 显示消息
     *
     * @param show_type 显示的类型--系统默认，震动（长、短）
     */
    public static void ShowInfo(Context context, String info,
                                AlertShowType show_type) {
        // The vibrator is fetched and cached on every call, even for Show_Sys. The three checks
        // compare the same value, so at most one branch runs, and for the vibration types the info
        // text is never shown.
        mVibrator = (Vibrator) context.getApplicationContext()
                .getSystemService(Context.VIBRATOR_SERVICE);
        if (show_type == AlertShowType.Show_Sys)
            Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
        // The pattern waits 0 ms, vibrates 100, pauses 50, vibrates 2000 and pauses 50, about 2.2
        // seconds in all; -1 means it plays once without repeating.
        if (show_type == AlertShowType.Show_Worn_Long)
            mVibrator.vibrate(new long[]{0, 100, 50, 2000, 50},
                    -1); // 震动，第一个参数为阻塞状态，第二个为震动状态，第三个同第一个,第四个同第二个,以此类推
        if (show_type == AlertShowType.Show_Worn_Short)
            mVibrator.vibrate(100);
    }

    public static void ShowInfo(Context context, String info) {
        ShowInfo(context, info, AlertShowType.Show_Sys);
    }

    /**
     * The resource-id overloads resolve the text with getString and then take the same path as the
     * string versions.
     */
    public static void ShowInfo(Context context, int ResId) {
        String info = context.getString(ResId);
        ShowInfo(context, info);
    }

    public static void ShowInfo(Context context, int ResId,
                                AlertShowType show_type) {
        String info = context.getString(ResId);
        ShowInfo(context, info, show_type);
    }

    /**
     * 显示带确定取消的提示框
     *
     * @param info     需要显示的信息
     * @param title    对话框标题
     * @param yesLabel 确定文本
     * @param noLabel  取消文本
     * @param yesEvent 确定事件
     * @param noEvent  取消事件
     */
    public static void SelectInfo(Activity activity, String info, String title,
                                  String yesLabel, String noLabel, OnClickListener yesEvent,
                                  OnClickListener noEvent) {
        // The dialog is built and shown at once; the method returns without waiting for a choice,
        // and the outcome reaches the caller only through the listeners.
        Builder Binfo = new AlertDialog.Builder(activity);
        Binfo.setMessage(info);
        Binfo.setTitle(title);
        Binfo.setPositiveButton(noLabel, noEvent);
        Binfo.setNegativeButton(yesLabel, yesEvent);
        Binfo.create().show();
    }

    /**
     * 一个警告类对话框
     */
    public static void SelectInfo(Activity activity, String info, String title,
                                  String yesLabel, String otherLabel, String noLabel,
                                  OnClickListener yesEvent, OnClickListener otherEvent,
                                  OnClickListener noEvent) {
        // Same pattern with a third, neutral button and a system star icon.
        Builder build = new AlertDialog.Builder(activity)
                .setMessage(info)
                .setIcon(android.R.drawable.btn_star)
                .setTitle(title)
                .setPositiveButton(noLabel, noEvent)
                .setNegativeButton(yesLabel, yesEvent) // 设置确定，取消键，并监听
                .setNeutralButton(otherLabel, otherEvent);
        AlertDialog dialog = build.create();
        dialog.show();
    }

    public static void SelectInfo(Activity activity, String info, String title,
                                  OnClickListener yesEvent, OnClickListener noEvent) {
        // Supplies the default confirm and cancel labels.
        SelectInfo(activity, info, title, "确定", "取消", yesEvent, noEvent);
    }

    /**
     * 提示框，只有一个确认按钮
     */
    public static void MakeSureInfo(Context context, String info, String title,
                                    OnClickListener yesEvent) {
        Builder Binfo = new AlertDialog.Builder(context);
        Binfo.setMessage(info);
        Binfo.setTitle(title);
        Binfo.setPositiveButton("确认", yesEvent);
        Binfo.create().show();
    }

    /**
     * 提示框，默认点击后返回
     */
    public static void MakeSureInfo(Context context, String info, String title) {
        // The default single-button action only closes the dialog.
        OnClickListener yesEvent = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        };
        MakeSureInfo(context, info, title, yesEvent);
    }

    /**
     * 提示框--提供一个字符串重载函数，将null改成“未知”
     */
    public static void MakeSureInfo(Context context, String info) {
        // Replaces every occurrence of the substring, so "状态:null" becomes "状态:未知", and text
        // inside longer words such as "nullable" is changed too.
        info = info.replace("null", "未知");
        String title = "提示:";
        MakeSureInfo(context, info, title);
    }

    /**
     * 退出提示，并点击后指向一个Activity,之后将当前Activity删除 -- 自定义标题
     *
     * @param nextActivity    点击确定后指向一个Activity
     * @param currentActivity 调用当前退出提示框的Activity
     * @param info            退出提示信息
     * @param title           提示框的标题
     */
    public static void ExitShow(final Activity nextActivity,
                                final Activity currentActivity, String info, String title) {
        OnClickListener yesEvent = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Only the class of nextActivity is used: a new instance of that class is started
                // from currentActivity, and finish then removes currentActivity from the back
                // stack.
                Intent intent = new Intent(currentActivity,
                        nextActivity.getClass());
                currentActivity.startActivity(intent);
                currentActivity.finish();
            }
        };
        OnClickListener noEvent = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        };
        SelectInfo(currentActivity, info, title, yesEvent, noEvent);
    }

    /**
     * 退出提示，并点击后指向一个Activity,之后将当前Activity删除 -- 默认标题
     *
     * @param nextActivity    点击确定后指向一个Activity
     * @param currentActivity 调用当前退出提示框的Activity
     */
    public static void ExitShow(final Activity nextActivity,
                                final Activity currentActivity) {
        String info = "确定要\ufffd??出吗\ufffd??";
        String title = "提示\ufffd??";
        // Supplies a fixed message and title, then uses the four-argument overload.
        ExitShow(nextActivity, currentActivity, info, title);
    }

    /**
     * 只有退出当前Activity，也是默认标题
     */
    public static void ExitShow(final Activity currentActivity) {
        String info = "确定要\ufffd??出吗\ufffd??";
        String title = "提示\ufffd??";
        OnClickListener okEvent = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Confirming only finishes the current activity; no other activity is started.
                currentActivity.finish();
            }
        };
        OnClickListener noEvent = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        };
        SelectInfo(currentActivity, info, title, okEvent, noEvent);
    }

    public static void MAlertDilog(Context context) {
        // Opens MAlertDialog as its own activity with no extras, not as a dialog window.
        Intent intent = new Intent(context, MAlertDialog.class);
        context.startActivity(intent);
    }

}
