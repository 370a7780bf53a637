/*
 * Builds a reusable two-button alert dialog from one inflated layout and shows it at once in the
 * constructor, so every later call changes views that are already on screen. Each setter changes
 * one view and returns the same instance, so calls can be chained. The preset methods (feedback,
 * the two consent prompts, the age notice) are chains of these setters plus extra view setup.
 * Clicks go through setCancelClick and setConfirmClick, which wrap the caller's listener and can
 * dismiss the shared AlertDialog afterwards.
 */
package com.jallerel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jallerel.mysdk.R;
import com.jallerel.mysdk.Util;
import com.umeng.analytics.MobclickAgent;

public class CommonDialog {
    Activity mActivity;
    AlertDialog mDialog;
    /**
     * Holds this same instance, so every chained setter returns the object it was called on.
     */
    CommonDialog commonDialog;
    TextView tvTitle, tvConfirm, tvCancel, tvDes;
    EditText etContent;

    public CommonDialog(Activity context) {
        commonDialog = this;
        mActivity = context;
        View v = View.inflate(context, R.layout.common_dialog, null);
        tvTitle = v.findViewById(R.id.tv_title);
        tvConfirm = v.findViewById(R.id.tv_confirm);
        tvCancel = v.findViewById(R.id.tv_cancel);
        tvDes = v.findViewById(R.id.tv_des);
        // Input field for free text; showFeedBack makes it visible and hides the description view
        // in its place.
        etContent = v.findViewById(R.id.tv_feeback);
        mDialog = new AlertDialog.Builder(mActivity).create();
        // A transparent window background lets the inflated layout supply its own look instead of
        // the default dialog frame.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setView(v);
        // Taps outside the window do not close it; back-press cancelling is left at the platform
        // default.
        mDialog.setCanceledOnTouchOutside(false);
        // Shown before any setter runs, so callers configure a dialog that is already visible.
        mDialog.show();
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        mDialog.getWindow().setAttributes(params);
    }

    /**
     * Exposes the underlying dialog for things the setters do not cover, such as dismissing it
     * from outside.
     */
    public AlertDialog getDialog() {
        return mDialog;
    }

    public CommonDialog title(String title) {
        tvTitle.setText(title);
        return commonDialog;
    }

    public CommonDialog titleBackground(int color) {
        tvTitle.setBackgroundColor(color);
        return commonDialog;
    }

    public CommonDialog content(String des) {
        tvDes.setText(des);
        return commonDialog;
    }

    public CommonDialog setCancel(String text) {
        tvCancel.setText(text);
        return commonDialog;
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button takes no layout space.
     */
    public CommonDialog hideCancel() {
        tvCancel.setVisibility(View.GONE);
        return commonDialog;
    }

    public CommonDialog cancelColor(int color) {
        tvCancel.setTextColor(color);
        return commonDialog;
    }

    public CommonDialog cancelBgColor(int color) {
        tvCancel.setBackgroundColor(color);
        return commonDialog;
    }

    public CommonDialog setConfirm(String text) {
        tvConfirm.setText(text);
        return commonDialog;
    }

    public CommonDialog confirmColor(int color) {
        tvConfirm.setTextColor(color);
        return commonDialog;
    }

    public CommonDialog confirmBgColor(int color) {
        tvConfirm.setBackgroundColor(color);
        return commonDialog;
    }

    /**
     * Shorthand that always dismisses after the listener runs; passing null gives a plain close
     * button.
     */
    public CommonDialog setCancelClick(View.OnClickListener listener) {
        return setCancelClick(listener, true);
    }

    /**
     * Replaces any earlier cancel handler. The caller's listener, if not null, runs first. The
     * dialog is then dismissed only when isDismiss is true, so false leaves closing to the
     * listener itself.
     */
    public CommonDialog setCancelClick(final View.OnClickListener listener, final boolean isDismiss) {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
                if (isDismiss)
                    mDialog.dismiss();
            }
        });
        return commonDialog;
    }

    public CommonDialog setConfirmClick(View.OnClickListener listener) {
        return setConfirmClick(listener, true);
    }

    /**
     * Same contract as setCancelClick, applied to the confirm button: optional listener first,
     * then dismissal only when isDismiss is true.
     */
    public CommonDialog setConfirmClick(final View.OnClickListener listener, final boolean isDismiss) {
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
                if (isDismiss)
                    mDialog.dismiss();
            }
        });
        return commonDialog;
    }

    /**
     * Turns the dialog into a text-entry form. Confirm is registered with isDismiss false, so the
     * lambda alone decides whether the dialog closes.
     */
    public CommonDialog showFeedBack() {
        mActivity.getString(R.string.app_name);
        tvTitle.getPaint().setFakeBoldText(true);
        tvDes.setVisibility(View.GONE);
        etContent.setVisibility(View.VISIBLE);
        etContent.setTextColor(Color.parseColor("#545454"));
        title("意见反馈")
                .setCancel("取消")
                .cancelColor(ContextCompat.getColor(mActivity, R.color.disagree_grey))
                .setCancelClick(null)
                .setConfirm("提交")
                .setConfirmClick(view -> {
                    // Length counts raw characters, so whitespace alone passes. Only a non-empty
                    // entry dismisses; an empty one shows a warning toast and keeps the dialog
                    // open.
                    if (etContent.getText().length() > 0) {
                        Util.showGreenToast("提交成功!");
                        mDialog.dismiss();
                    } else {
                        Util.showYellowToast("输入内容不能为空!");
                    }
                }, false);
        return commonDialog;
    }

    /**
     * First consent prompt. The app name is spliced into fixed text, and the two bracketed
     * agreement titles become tappable links that open PrivacyDialog on the matching page.
     * Declining ends the process. Confirm gets a label but no handler here, so callers chain
     * setConfirmClick to react to consent.
     */
    public CommonDialog setPrivacyDialog() {
        String appName = mActivity.getString(R.string.app_name);
        String text = "感谢您选择" + appName + "!\n" + "我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请您认真阅读《用户协议》和《隐私政策》的全部内容。同意并接受全部条款后开始使用我们的产品和服务。\n" +
                "若选择不同意并退出，将无法使用我们的产品和服务，并会退出应用。";
        tvTitle.getPaint().setFakeBoldText(true);
        tvDes.setTextColor(Color.parseColor("#545454"));
        // LinkMovementMethod is what routes taps on the text view to the ClickableSpan objects;
        // without it the links render but do not respond.
        tvDes.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString ss = new SpannableString(text);
        // 协议
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PrivacyDialog privacyDialog = new PrivacyDialog(mActivity);
                privacyDialog.show();
                privacyDialog.showUserAgree();
            }
        }, text.indexOf("《用户协议》"), text.indexOf("《用户协议》") + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A separate colour span over the same range tints the link text.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#499ceb")), text.indexOf("《用户协议》"), text.indexOf("《用户协议》") + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 隐私政策
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PrivacyDialog privacyDialog = new PrivacyDialog(mActivity);
                privacyDialog.show();
                privacyDialog.showPrivacyAgree();
            }
        }, text.indexOf("《隐私政策》"), text.indexOf("《隐私政策》") + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#499ceb")), text.indexOf("《隐私政策》"), text.indexOf("《隐私政策》") + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDes.setText(ss);
        title("用户协议与隐私政策")
                .setCancel("不同意")
                .cancelColor(ContextCompat.getColor(mActivity, R.color.disagree_grey))
                .setConfirm("同意并继续")
                .setCancelClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Analytics is notified first because nothing in the app runs after
                        // killProcess ends the process.
                        MobclickAgent.onKillProcess(mActivity);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
        return commonDialog;
    }

    /**
     * Second, shorter consent prompt. It uses the same link spans and the same exit-on-decline
     * handling as setPrivacyDialog, with different wording and button labels.
     */
    public CommonDialog setPrivacyDialogAgain() {
        String appName = mActivity.getString(R.string.app_name);
        String text = "您需要同意本隐私保护政策，才能继续使用" + appName + "。\n" + "如果您不同意，很遗憾我们无法为您继续提供服务。\n" +
                "您可通过阅读完整的《用户协议》和《隐私政策》来了解详细信息。";
        tvTitle.getPaint().setFakeBoldText(true);
        tvDes.setTextColor(Color.parseColor("#545454"));
        tvDes.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString ss = new SpannableString(text);
        // 协议
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PrivacyDialog privacyDialog = new PrivacyDialog(mActivity);
                privacyDialog.show();
                privacyDialog.showUserAgree();
            }
        }, text.indexOf("《用户协议》"), text.indexOf("《用户协议》") + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#499ceb")), text.indexOf("《用户协议》"), text.indexOf("《用户协议》") + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 隐私政策
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PrivacyDialog privacyDialog = new PrivacyDialog(mActivity);
                privacyDialog.show();
                privacyDialog.showPrivacyAgree();
            }
        }, text.indexOf("《隐私政策》"), text.indexOf("《隐私政策》") + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#499ceb")), text.indexOf("《隐私政策》"), text.indexOf("《隐私政策》") + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDes.setText(ss);
        title("隐私保护提示")
                .setCancel("不同意并退出")
                .cancelColor(ContextCompat.getColor(mActivity, R.color.disagree_grey))
                .setConfirm("同意并继续")
                .setCancelClick(view -> {
                    MobclickAgent.onKillProcess(mActivity);
                    android.os.Process.killProcess(android.os.Process.myPid());
                });
        return commonDialog;
    }

    /**
     * Information-only notice: the cancel button is removed, and confirm with a null listener just
     * dismisses.
     */
    public CommonDialog setAgePrompt() {
        title("适龄提醒")
                .hideCancel()
                .content("本游戏是一款玩法简单的益智解谜游戏，适用于年龄满8周岁及以上的用户。游戏内有实名认证系统，认证为未成年的用户将接受以下管理：\n" +
                        "未满8周岁的用户将无法体验本游戏。已满8周岁的未成年用户，每周五、周六、周日和法定节假日每日20时至21时提供1小时网络游戏服务。其他时间段将不以任何形式为未成年人提供网络游戏服务。")
                .setConfirmClick(null);
        return commonDialog;
    }
}
