package edu.a2233;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;

import edu.SdkUtil;

public class LogoActivity extends Activity {
    /**
     * Saved as the string "true" once the player accepts; getSp returns "" when it was never set.
     */
    public final static String PRIVATECHECK = "private_check";// 隐私政策已同意标记
    /**
     * Matched in onRequestPermissionsResult to tell this request apart from any other.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 100;

    // 显示logo，跳入UnityPlayerActivity

    static Activity currentActivity;
    /**
     * Opened in onCreate; getSp and the accept button both depend on it.
     */
    private static SharedPreferences prefs;
    /**
     * Static, so next opens the Unity activity at most once per process, even if both the consent
     * path and the permission path reach it.
     */
    private static Boolean isNext = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static reference used by the permission helpers and next, which take no Activity
        // argument.
        currentActivity = this;
        prefs = getSharedPreferences("private", MODE_PRIVATE);

        //全屏、无标题显示logo页面
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Requested before setContentView, because Android requires window features to be set
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //布局main
        RelativeLayout rellayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams relparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rellayout.setLayoutParams(relparams);

        //draw logo文字
        String adviceWord = "健康游戏忠告\n\n抵制不良游戏 拒绝盗版游戏\n注意自我保护 谨防受骗上当\n适度游戏益脑 沉迷游戏伤身\n合理安排时间 享受健康生活\n\n";

        TextView logoTxtL = new TextView(this);
        logoTxtL.setText(adviceWord);
        logoTxtL.setTextSize(25);

        TextView logoTxtR = new TextView(this);
        String author = "著作权人：示例工作室\n登记号：2000SR0000000";
        logoTxtR.setText(author);

        //logoTxtL居中
        RelativeLayout.LayoutParams lpf1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpf1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lpf1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        logoTxtL.setLayoutParams(lpf1);
        logoTxtL.setGravity(Gravity.CENTER);
        logoTxtL.setTextColor(0xFF000000);

        //链接logoTxtL和main
        rellayout.addView(logoTxtL);
        //logoTxtR
        RelativeLayout.LayoutParams relayoutparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relayoutparam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        relayoutparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        logoTxtR.setPadding(0, 0, 0, 80);
        logoTxtR.setLayoutParams(relayoutparam);
        logoTxtR.setGravity(Gravity.CENTER);
        logoTxtR.setTextColor(0xFF000000);
        rellayout.addView(logoTxtR);

        setContentView(rellayout);


        // Consent first, then permissions, only when SdkUtil.isMain(this) holds.
        if (SdkUtil.isMain(this)) showPrivate();
    }

    // 读取隐私设置
    public static String getSp(String key){
        // Before any LogoActivity onCreate the preferences are not open, so every key reads as
        // empty and consent counts as not given.
        if(prefs == null){
            return "";
        }
        return prefs.getString(key, "");
    }

    //隐私政策，显示弹出网页
    public static final void showPrivWebContent(String url, final Activity activity) {
        // Without an Activity there is nothing to host the dialog.
        if (activity == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View view = activity.getLayoutInflater().inflate(Comm.getResId("priv_alert_web", "layout", activity), null);

        // Layout and view ids are looked up by name through Comm.getResId, so they must exist
        // under the configured package name.
        WebView webView = view.findViewById(Comm.getResId("priv_web", "id", activity));
        // JavaScript is enabled for the loaded policy page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);

        // A null listener still closes the dialog on tap, as AlertDialog buttons do by default.
        builder.setPositiveButton("确定", null);
        builder.setView(view);
        builder.show();
    }

    //隐私政策弹窗,带显示,alert private
    public static final void alertPrivate(final Activity activity, final boolean isCheckPermission) {
        // All dialog work is posted to the UI thread, so this can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialog alertPrivate = new AlertDialog.Builder(activity).create();

                final String gameName = SdkUtil.config.get("gameName").toString();
                final String alertTxt ="欢迎您进入《" + gameName + "》，我们非常重视您的个人信息和隐私保护。为更好地保障您的个人权益，请您仔细阅读我们的《服务协议》和《隐私政策》。通过这些条款您可以了解我们如何收集、使用、保护和管理这些信息。\n点击\"确定\"即表示您已阅读完毕并同意上述协议和政策中的全部内容。";
                final String privateUrl = SdkUtil.config.get("private_url").toString();
                //显示超链接
                SpannableStringBuilder styleString = new SpannableStringBuilder(alertTxt);

                //服务协议clicked,定义颜色
                int serOffset = alertTxt.indexOf("《服务协议》");
                // The span covers six characters, the length of 《服务协议》 with its brackets; this
                // link opens privateUrl with "2" appended, so a base X becomes X2.
                styleString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        SdkUtil.logi("=====> 《服务协议》clicked!!" + privateUrl + "2");
                        showPrivWebContent(privateUrl + "2", activity);
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#2a90d7"));
                    }
                }, serOffset, serOffset + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                //隐私政策clicked,定义颜色
                int priOffset = alertTxt.indexOf("《隐私政策》");
                // The privacy link opens privateUrl itself; both links use the same fixed blue.
                styleString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        SdkUtil.logi("=====> 《隐私政策》clicked!!");
                        showPrivWebContent(privateUrl, activity);
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#2a90d7"));
                    }
                }, priOffset, priOffset + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                final ViewGroup view_priv = (ViewGroup) LayoutInflater.from(activity).inflate(Comm.getResId("priv_alert", "layout", activity), null);

                final TextView dialogTxt = view_priv.findViewById(Comm.getResId("pri_alert_dialog_message", "id", activity));
                SdkUtil.loge("=====> dialogTxt is ?"+(dialogTxt==null));
                TextView yesButton = view_priv.findViewById(Comm.getResId("pri_alert_dialog_yes", "id", activity));
                TextView priButton = view_priv.findViewById(Comm.getResId("pri_alert_dialog_pri", "id", activity));

                // The links respond to taps only because LinkMovementMethod is set on the
                // TextView.
                dialogTxt.setText(styleString);
                dialogTxt.setMovementMethod(LinkMovementMethod.getInstance());
                //同意
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SdkUtil.logi("=====> 隐私政策 确定");
                        // commit writes synchronously, so consent is saved before the dialog
                        // closes and the next step runs.
                        prefs.edit().putString(PRIVATECHECK, "true").commit();
                        alertPrivate.dismiss();
                        // Only the splash path passes true; from Comm.alertPrivate, accepting just
                        // saves consent.
                        if (isCheckPermission) checkAndRequestPermissions();
                    }
                });
                //不同意
                priButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SdkUtil.logi("=====> 退出游戏");
                        // Declining ends the process at once and saves no consent, so the dialog
                        // comes back on the next launch.
                        System.exit(0);
                    }
                });

                // Not cancelable, so Back or a tap outside cannot close it without a choice.
                alertPrivate.setCancelable(false);
                alertPrivate.show();
                alertPrivate.setContentView(view_priv);
            }
        });
    }

    //已同意隐私政策则检查权限,否则弹出隐私政策
    public final void showPrivate() {
        // Consent given earlier skips the dialog and goes straight to permissions.
        if (getSp(PRIVATECHECK).equals("true")) {
            checkAndRequestPermissions();
        } else {
            alertPrivate(this, true);
        }
    }

    //检查权限，申请权限
    private static void checkAndRequestPermissions() {
        // When both permissions are already granted, there is no request and the flow goes on.
        if (hasNecessaryPMSGranted()) {
            next();
        } else {
            // The result comes back in onRequestPermissionsResult of the Activity held in
            // currentActivity.
            ActivityCompat.requestPermissions(currentActivity, new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, REQUEST_PERMISSIONS_CODE);
        }
    }

    /**
     * Checks the two permissions in turn and returns false at the first one that is not granted.
     */
    private static boolean hasNecessaryPMSGranted() {
        int p = ActivityCompat.checkSelfPermission(currentActivity, Manifest.permission.READ_PHONE_STATE);
        if (p != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        p = ActivityCompat.checkSelfPermission(currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (p != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    //权限申请结束后继续进入游戏
    @Override
    public void onRequestPermissionsResult(int reqCode, String[] permissions, int[] grantResults) {
        if (reqCode == REQUEST_PERMISSIONS_CODE) {
            // Goes on into the game whatever the grant results are, so denied permissions do not
            // stop it.
            next();
        }
    }

    public static void next() {
        // Once the switch has been scheduled, later calls return at once.
        if (isNext) return;
        isNext = true;
        if (SdkUtil.isGoMain()) {
            // The Handler is tied to the calling thread's Looper, which here is the UI thread from
            // onCreate, a button click or the permission callback.
            Handler handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    Intent intent = new Intent(currentActivity, UnityPlayerActivity.class);
                    // NEW_TASK with CLEAR_TASK clears the current task so the Unity activity
                    // becomes its root, and Back cannot return to the splash.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    currentActivity.startActivity(intent);
                    currentActivity.finish();
                    return false;
                }
            });
            // The 3000 ms delay keeps the splash on screen for three seconds before the switch.
            handler.sendEmptyMessageDelayed(0, 3000);
        } else {
            // When SdkUtil.isGoMain is false the player stays on the splash with an alert, and
            // isNext stays true, so no later call tries again.
            SdkUtil.alert(currentActivity, "isGoMain初始化失败!");
        }
    }
}
