/*
 * Runs one side of a two-party Agora voice call. onCreate reads the caller and callee ids from the
 * intent, and initVideo decides whether the local user placed or received the call, shows the
 * peer's avatar and name, and joins the RTC channel named by joining both ids. While the call is
 * up, RTM peer messages, RTC statistics and connectivity broadcasts can each end it through
 * finish, two of them after a one-tick-per-second countdown of ten ticks. onDestroy then reports
 * the outcome through in-app broadcasts and an RTM message chosen from isCall, isNET and open, and
 * leaves the channel. The "OFF" preference reads "ON" while the call screen is live and "OFF" once
 * it ends.
 */
package com.sk.weichat.util.agora.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.sk.weichat.FloatVideoWindowService;
import com.sk.weichat.HomeWatcherReceiver;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.util.HomeKeyListener;
import com.sk.weichat.util.HttpUtil;
import com.sk.weichat.util.PreferenceUtils;
import com.sk.weichat.util.agora.AgoraBean;
import com.sk.weichat.view.HeadView;

import de.greenrobot.event.Subscribe;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.codec.binary.Base64;

/**
 * rtcEngine() and leaveChannel() are inherited. The overridden callbacks deliver RTM messages and
 * RTC events to this screen.
 */
public class VideoActivity extends BaseCallActivity {


    private static final String TAG = VideoActivity.class.getSimpleName();

    /**
     * The four call ids come from intent extras. The same values are echoed into every AgoraBean
     * sent by sendRtmMsg, and callerId plus calleeId form the channel name.
     */
    private String calleeName;
    private String calleeId;
    private String callerId;
    private String callerName;

    private ImageView mMuteBtn;
    HeadView portrait;
    public Chronometer call_time;
    RelativeLayout button_layout;
    Intent intent;

    private ImageView scall;

    TextView call_role, peer_id_digit_1, net_bad;
    ImageView btn_switch_camera;
    /**
     * Countdown for a local connectivity loss, started by mUpdateReceiver. timer_net below is the
     * separate countdown for the peer's bad network, started by onRtcStats.
     */
    private Timer timer;
    private Timer timer_net;
    private TimerTask task;
    /**
     * Holds "YES" once a bad network has been seen, "NO" after recovery, and starts empty.
     * onDestroy only checks for "YES".
     */
    private String isNET = "";
    private TimerTask task_net;

    /**
     * Ticks counted by the peer-network countdown. The call finishes when it reaches 10.
     */
    private int o_net = 0;
    private boolean defaultToSpeaker = false;
    String mUserID;
    /**
     * True while the microphone recording volume is lowered by btn_mute.
     */
    private boolean isActivate = false;

    /**
     * Static handle to the latest created call screen, assigned in onCreate.
     */
    public static VideoActivity instance = null;
    /**
     * Stays 0 for a normal end. It becomes 1 when the end came from an RTM type 9 message or the
     * phone-stop broadcast. A value of 1 makes onDestroy skip its end report and makes
     * openMinWindow return at once.
     */
    private int open = 0;

    /**
     * Ticks counted by the local connectivity countdown in mUpdateReceiver. It is reset to 0 on
     * recovery, on reaching 10 and in onDestroy.
     */
    private int localNetBadSeconds = 0;
    /**
     * True when the local user id equals callerId. It selects which end report and broadcast are
     * used.
     */
    public boolean isCall;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The window flags let the call screen turn the display on and appear over the lock
        // screen. They also keep the display awake for the whole call.
        super.onCreate(savedInstanceState);
        instance = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video);

        // initUI must run first, because initVideo reads the ids, mUserID and the views that
        // initUI assigns.
        initUI();
        initVideo();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("com.wanhao.imchat_phonestop");
        // From API 33 a dynamically registered receiver needs an export flag. NOT_EXPORTED stops
        // other apps from sending the custom phone-stop action to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mUpdateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mUpdateReceiver, intentFilter);
        }
    }

    private void initUI() {

        PreferenceUtils.putString(this, "OFF", "ON");
        mMuteBtn = (ImageView) findViewById(R.id.btn_mute);
        portrait = (HeadView) findViewById(R.id.peer_image);
        peer_id_digit_1 = (TextView) findViewById(R.id.peer_id_digit_1);
        btn_switch_camera = (ImageView) findViewById(R.id.btn_switch_camera);
        net_bad = (TextView) findViewById(R.id.net_bad);
        call_time = (Chronometer) findViewById(R.id.call_time);
        intent = getIntent();
        // The local user id is compared with callerId and calleeId to pick the role.
        // Integer.parseInt later turns it into the RTC uid, so it must be numeric.
        mUserID = PreferenceUtils.getString(this, "userId");
        callerId = intent.getStringExtra("callerId");
        calleeId = intent.getStringExtra("calleeId");
        callerName = intent.getStringExtra("callerName");
        calleeName = intent.getStringExtra("calleeName");

        scall = (ImageView) findViewById(R.id.scall);
        button_layout = (RelativeLayout) findViewById(R.id.button_layout);
        call_role = (TextView) findViewById(R.id.call_role);

    }


    /**
     * 加入通话频道并显示对方信息
     */
    private void initVideo() {
        //set client role (broadcaster)
        rtcEngine().setClientRole(1);

        // Only eight-character caller ids go on. Otherwise, or when the local id matches neither
        // party, no channel is joined and the buttons and timer stay hidden. An eight-digit id is
        // at most 99,999,999, which fits in an int for the uid.
        if (callerId.length() == 8) {
            if (mUserID.equals(callerId)) {
                isCall = true;
                // The avatar and title show the callee. The remark name is used when set, and the
                // nickname otherwise.
                Friend f = FriendDao.getInstance().getFriend(mUserID, calleeId);
                AvatarHelper.getInstance().displayAvatar(calleeId, f, portrait);
                String mRemarkName = TextUtils.isEmpty(f.getRemarkName()) ? f.getNickName() : f.getRemarkName();
                peer_id_digit_1.setText(mRemarkName);
                //加入频道
                MyApplication.getInstance().rtcEngine().joinChannel(getString(R.string.agora_app_id), callerId + calleeId, null, Integer.parseInt(mUserID));
                //开始计时
                call_time.start();
                //已经接通通话，修改标题
                call_role.setText("语音通话中");
                //显示按钮
                button_layout.setVisibility(View.VISIBLE);
                //显示计时
                call_time.setVisibility(View.VISIBLE);
                //关闭扬声器
                rtcEngine().setEnableSpeakerphone(false);
                //不静音本地音频
                rtcEngine().muteLocalAudioStream(false);
                // Writes the same "ON" flag again after joining. initUI already set it.
                PreferenceUtils.putString(this, "OFF", "ON");
            } else if (mUserID.equals(calleeId)) {
                isCall = false;
                // Same steps as the caller branch, but the avatar and name come from callerId.
                Friend f = FriendDao.getInstance().getFriend(mUserID, callerId);
                AvatarHelper.getInstance().displayAvatar(callerId, f, portrait);
                String mRemarkName = TextUtils.isEmpty(f.getRemarkName()) ? f.getNickName() : f.getRemarkName();
                peer_id_digit_1.setText(mRemarkName);
                //加入频道
                MyApplication.getInstance().rtcEngine().joinChannel(getString(R.string.agora_app_id), callerId + calleeId, null, Integer.parseInt(mUserID));
                //开始计时
                call_time.start();
                //已经接通通话，修改标题
                call_role.setText("语音通话中");
                //显示按钮
                button_layout.setVisibility(View.VISIBLE);
                //显示计时
                call_time.setVisibility(View.VISIBLE);
                //关闭扬声器
                rtcEngine().setEnableSpeakerphone(false);
                //不静音本地音频
                rtcEngine().muteLocalAudioStream(false);
                PreferenceUtils.putString(this, "OFF", "ON");
            }
        }
    }

    /**
     * 接收到RTM消息（点对点）
     */
    @Override
    public void onMessageReceived(RtmMessage rtmMessage) {
        // The message text must be JSON with a "type" field holding a numeric string. Gson then
        // serialises the whole RTM message only for the log.
        JSONObject jsonObject = JSON.parseObject(rtmMessage.getText());
        int type = Integer.parseInt(jsonObject.getString("type"));
        Gson gson = new Gson();

        Logger.json(gson.toJson(rtmMessage));
        switch (type) {
            // A new call request arrives while this call is active. The request's own four ids are
            // echoed back with type 11. The reply goes to the same fixed peer id that sendRtmMsg
            // uses, and no retry is made on failure.
            case 1: {
                //通话中收到新的通话请求，回复type 11
                String callerId = jsonObject.getString("callerId");
                String callerName = jsonObject.getString("callerName");
                String calleeId = jsonObject.getString("calleeId");
                String calleeName = jsonObject.getString("calleeName");

                AgoraBean bean = new AgoraBean();
                bean.callerId = callerId;
                bean.callerName = callerName;
                bean.calleeId = calleeId;
                bean.calleeName = calleeName;
                bean.type = 11;
                Logger.json(gson.toJson(bean));
                //发送rtmMessage
                RtmMessage message = MyApplication.getInstance().rtmClient().createMessage(gson.toJson(bean));
                MyApplication.getInstance().rtmClient().sendMessageToPeer("100000", message, new SendMessageOptions(), new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.e("---sendMessageToPeer", "发送成功");
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        int errorCode = errorInfo.getErrorCode();
                        // The RTM failure callback is delivered off the UI thread, so logging is
                        // posted back to it. Codes 1 and 2 share one message, and other codes log
                        // nothing.
                        VideoActivity.this.runOnUiThread(() -> {
                            switch (errorCode) {
                                case 1:
                                case 2:
                                    Log.e("---sendMessageToPeer", "1：发送点对点消息失败。");
                                    break;
                                case 3:
                                    Log.e("---sendMessageToPeer", "3：对方不在线，发出的点对点消息未被收到。");
                                    break;
                                case 4:
                                    Log.e("---sendMessageToPeer", "4: 对方不在线，发出的离线点对点消息未被收到。但是服务器已经保存这条消息并将在用户上线后重新发送。");
                                    break;

                            }


                        });
                    }
                });

                break;
            }
            // Types 5 to 8 end the call while open stays 0. onDestroy therefore still sends its
            // own end report.
            case 5:
            case 6:
            case 7:
            case 8:
                finish();
                break;
            case 9:
                // open is set before finish, so onDestroy sends no broadcast or RTM message for
                // this end.
                open = 1;
                finish();
                break;

            // Type 10 announces the interruption with a local broadcast before finishing. Its
            // "caller_id" extra carries calleeId.
            case 10:
                //发送本地广播,通知通话中断
                Intent intent = new Intent("com.wanhao.imchatstop");
                intent.putExtra("caller_id", calleeId);
                intent.putExtra("calltime", call_time.getText());
                intent.setPackage(getPackageName());
                this.sendBroadcast(intent);
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onGlobalLayoutCompleted() {
    }

    /**
     * 音频质量监测
     */
    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
        //获取是网络不佳是谁
        Log.i("音频质量监测111", "onRtcStats->" + new Gson().toJson(stats));

        // Three cases are handled. With no users and no received audio, nothing happens. With two
        // users, nothing received and something sent, the peer is treated as having a bad network.
        // With two users and traffic both ways, the warning is cleared. Any other combination,
        // such as users == 1, leaves the state unchanged.
        if (stats.rxAudioKBitRate == 0 && stats.users == 0) {
        } else if (stats.rxAudioKBitRate == 0 && stats.users == 2 && stats.txAudioKBitRate != 0) {//接收（下行）为0，发送（上行）不为0，说明对方网络不佳
            Log.i("音频质量监测111", "onRtcStats->对方网络不佳");
            // isNET is written inside the posted runnable, so it becomes "YES" only when the UI
            // thread runs it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //显示对方网络不佳
                    net_bad.setVisibility(View.VISIBLE);
                    net_bad.setText("对方网络不佳");
                    isNET = "YES";

                }
            });
            // One countdown runs while the bad network lasts; a later bad period gets a new one.
            if (timer_net == null) {
                timer_net = new Timer();
                // The task is scheduled with zero delay and a one-second period, so it first runs
                // at once. o_net reaches 10 on the tenth run, about 9 seconds after the start,
                // unless recovery cancels the countdown first.
                task_net = new TimerTask() {
                    @Override
                    public void run() {
                        o_net++;
                        if (o_net == 10) {
                            timer_net.cancel();
                            task_net.cancel();
                            localNetBadSeconds = 0;
                            finish();
                        }
                    }
                };
                timer_net.schedule(task_net, 0, 1000);
            }
        } else if (stats.rxAudioKBitRate != 0 && stats.users == 2 && stats.txAudioKBitRate != 0) {
            runOnUiThread(() -> net_bad.setVisibility(View.GONE));
            isNET = "NO";
            // Recovery cancels the countdown, resets o_net and nulls timer_net, so the next bad
            // period creates a new one.
            if (timer_net != null) {
                timer_net.cancel();
                task_net.cancel();
                o_net = 0;
                timer_net = null;
            }
        }
    }

    //获取频道用户人数
    private int channelnumber;//频道人数

    /**
     * Sends a blocking GET to the Agora REST channel-user endpoint for this app id and channel, so
     * it must run off the main thread. On an IO or URL error the stack trace is printed and
     * channelnumber keeps its previous value.
     */
    private void getChannlNumber(String channelId) {
        String usernamePassword = "YOUR_CUSTOMER_ID:YOUR_CUSTOMER_SECRET";
        // HTTP Basic authorization is the Base64 of "id:secret", sent after the "Basic " prefix.
        String encodedAuthorization = new String(Base64.encodeBase64(usernamePassword.getBytes()));
        try {
            URL url = new URL("https://api.agora.io/dev/v1/channel/user/" + getString(R.string.agora_app_id) + "/" + channelId);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestProperty("Authorization", "Basic " + encodedAuthorization);
            con.setRequestMethod("GET");
            InputStream inputStream = con.getInputStream();
            // Read the response
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(inputStream));

            StringBuilder response = new StringBuilder();
            String line = null;
            // Lines are joined without separators, which is enough for a JSON body.
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            String responseText = response.toString();
            //获取频道人数
            channelnumber = JSON.parseArray(JSON.parseObject(JSON.parseObject(responseText).getString("data")).getString("broadcasters")).size();
            Log.e("----------responseText", responseText);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    public void onButtonClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_endcall:
                // Disconnect the current call.
                Log.e("long", String.valueOf(call_time.getText()));
                // Hang-up is ignored while the chronometer still shows "00:00". A press at "00:01"
                // or later finishes the screen, and onDestroy sends the end report.
                if (!String.valueOf(call_time.getText()).equals("00:00")) {
                    Log.e("---finish:", "1");
                    finish();
                }
                break;
            case R.id.btn_mute:
                // Lower/restore the microphone recording volume.
                if (!isActivate) {
                    isActivate = true;
                    // The microphone is not muted. Its recording volume drops to 5 and returns to
                    // 100, where 100 is the unchanged level. The icon follows isActivate.
                    rtcEngine().adjustRecordingSignalVolume(5);
                    mMuteBtn.setImageDrawable(getResources().getDrawable(R.drawable.btn_mute_pressed));

                } else if (isActivate) {
                    isActivate = false;
                    rtcEngine().adjustRecordingSignalVolume(100);
                    mMuteBtn.setImageDrawable(getResources().getDrawable(R.drawable.btn_mute_normal));
                }
                break;

            case R.id.btn_switch_camera:
                // Toggle the speakerphone.
                if (!defaultToSpeaker) {
                    defaultToSpeaker = true;
                    // The pressed or normal icon mirrors defaultToSpeaker after each toggle. The
                    // toggle starts off because initVideo turned the speakerphone off.
                    rtcEngine().setEnableSpeakerphone(defaultToSpeaker);
                    btn_switch_camera.setImageDrawable(getResources().getDrawable(R.drawable.btn_switch_camera_pressed));
                } else if (defaultToSpeaker) {
                    defaultToSpeaker = false;
                    rtcEngine().setEnableSpeakerphone(defaultToSpeaker);
                    btn_switch_camera.setImageDrawable(getResources().getDrawable(R.drawable.btn_switch_camera_normal));
                }

                break;
            case R.id.scall:
                // Moves the task to the background without finishing, so the call and channel stay
                // alive.
                moveTaskToBack(true);
                break;
        }
    }

    /**
     * 处理特殊按压事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super, so the activity is not finished. It moves to the background,
        // the call continues, and the live flag is written again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //back键按压事件
            moveTaskToBack(true);
            PreferenceUtils.putString(this, "OFF", "ON");
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("---finish:", "8");
        //注销receiver
        unregisterHomeKeyReceiver(this);
        // The end report is sent only when open is 0. With no network nothing is sent. Otherwise a
        // caller with isNET "YES" broadcasts imchat_netbad and sends type 7, and a caller with a
        // normal end broadcasts imchatvoice and sends type 5. A callee with "YES" broadcasts
        // imchat_netbad_other and sends type 8, and a callee with a normal end sends only type 6.
        if (open == 0) {
            if (isCall) {

                //网络异常-->结束
                if (!HttpUtil.isGprsOrWifiConnected(this)) {
                    // nothing can be sent; the cleanup below still runs
                } else if (isNET.equals("YES")) {//对方网络不佳
                    Intent intent = new Intent("com.wanhao.imchat_netbad");
                    intent.putExtra("caller_id", callerId);
                    intent.putExtra("calltime", call_time.getText());
                    intent.setPackage(getPackageName());
                    this.sendBroadcast(intent);
                    sendRtmMsg(7);

                } else {//正常结束
                    Intent intent = new Intent("com.wanhao.imchatvoice");
                    intent.putExtra("calltime", call_time.getText());
                    intent.setPackage(getPackageName());
                    this.sendBroadcast(intent);
                    sendRtmMsg(5);
                }
            } else {

                //网络异常-->结束
                if (!HttpUtil.isGprsOrWifiConnected(this)) {
                    // nothing can be sent; the cleanup below still runs
                } else if (isNET.equals("YES")) {//对方网络不佳
                    Intent intent = new Intent("com.wanhao.imchat_netbad_other");
                    intent.putExtra("caller_id", callerId);
                    intent.putExtra("calltime", call_time.getText());
                    intent.setPackage(getPackageName());
                    this.sendBroadcast(intent);
                    sendRtmMsg(8);

                } else {//正常结束
                    sendRtmMsg(6);
                }
            }
        }
        // Stops the local connectivity countdown so it cannot tick after the activity is gone.
        if (timer != null) {
            timer.cancel();
            task.cancel();
            localNetBadSeconds = 0;
        }
        // Cleanup runs whatever the report branch was. The live flag is cleared, the floating
        // window service is stopped, the channel is left, and the receiver registered in onCreate
        // is removed.
        PreferenceUtils.putString(this, "OFF", "OFF");
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }
        leaveChannel();
        unregisterReceiver(mUpdateReceiver);
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Static, so onRestart and onDestroy can stop the floating window service started by
     * openMinWindow or onActivityResult.
     */
    public static Intent serviceIntent;

    /**
     * 退到后台并打开悬浮窗
     */
    public void openMinWindow() {
        // A call already ended by the peer or the phone-stop broadcast gets no floating window.
        if (open == 1) {
            return;
        }
        moveTaskToBack(true);
        // From API 23 drawing over other apps needs the overlay permission. Without it the
        // settings screen is opened with request code 0, which onActivityResult handles.
        // Otherwise, or below API 23, the service starts at once.
        if (!FloatVideoWindowService.isStarted) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限

                if (!Settings.canDrawOverlays(VideoActivity.this)) {
                    Toast.makeText(VideoActivity.this, "当前无权限，请授权", Toast.LENGTH_SHORT).show();
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 0);
                } else {
                    serviceIntent = new Intent(VideoActivity.this,
                            FloatVideoWindowService.class);
                    Bundle bundle = new Bundle();
                    // The chronometer base is passed to the service as a string under "data".
                    bundle.putString("data", String.valueOf(call_time.getBase()));
                    serviceIntent.putExtras(bundle);
                    startService(serviceIntent);

                }
            } else {
                serviceIntent = new Intent(VideoActivity.this, FloatVideoWindowService.class);
                Bundle bundle = new Bundle();
                bundle.putString("data", String.valueOf(call_time.getBase()));
                serviceIntent.putExtras(bundle);
                startService(serviceIntent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Rechecks the overlay permission after the settings screen opened with request code 0.
        // When granted, it starts the service the same way as openMinWindow.
        if (requestCode == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    // SYSTEM_ALERT_WINDOW permission not granted...
                    Toast.makeText(VideoActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(VideoActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
                    serviceIntent = new Intent(VideoActivity.this, FloatVideoWindowService.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("data", String.valueOf(call_time.getBase()));
                    serviceIntent.putExtras(bundle);
                    startService(serviceIntent);
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the screen comes back to the foreground, the floating window service is stopped.
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }
    }

    /**
     * Only the string event "startService" opens the floating window. Other strings are ignored.
     */
    @Subscribe
    public void onEvent(String event) {
        //处理事件
        if (event.equals("startService")) {
            openMinWindow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //注册广播
        registerHomeKeyReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private static HomeWatcherReceiver mHomeKeyReceiver = null;

    private static void registerHomeKeyReceiver(Context context) {
        // ACTION_CLOSE_SYSTEM_DIALOGS is the broadcast the system sends when the home or recents
        // key dismisses system dialogs.
        mHomeKeyReceiver = new HomeWatcherReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    private static void unregisterHomeKeyReceiver(Context context) {
        // Unregisters only the receiver currently held in the static field.
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

    /**
     * On a home press, the floating window is opened and the live flag is set to "ON".
     */
    private void initHomeKeyListener() {
        HomeKeyListener mHomeKeyListener = new HomeKeyListener(VideoActivity.this);
        mHomeKeyListener.setOnHomePressedListener(new HomeKeyListener.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                //小窗
                openMinWindow();
                //打开标记
                PreferenceUtils.putString(VideoActivity.this, "OFF", "ON");
            }

            @Override
            public void onHomeLongPressed() {

            }
        });
        mHomeKeyListener.startWatch();
    }

    /**
     * Wraps the four call ids and the given type in an AgoraBean and serialises it with Gson. The
     * result is sent as an RTM peer message to the fixed peer id. A failure is only logged, on the
     * UI thread.
     */
    private void sendRtmMsg(int type) {//发送rtmMessage
        AgoraBean bean = new AgoraBean();
        bean.callerId = callerId;
        bean.callerName = callerName;
        bean.calleeId = calleeId;
        bean.calleeName = calleeName;
        bean.type = type;
        Gson gson = new Gson();
        //发送rtmMessage
        RtmMessage message = MyApplication.getInstance().rtmClient().createMessage(gson.toJson(bean));
        MyApplication.getInstance().rtmClient().sendMessageToPeer("100000", message, new SendMessageOptions(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.e("---sendMessageToPeer", "发送成功");

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                int errorCode = errorInfo.getErrorCode();
                VideoActivity.this.runOnUiThread(() -> {
                    switch (errorCode) {
                        case 1:
                        case 2:
                            Log.e("---sendMessageToPeer", "1：发送点对点消息失败。");
                            break;
                        case 3:
                            Log.e("---sendMessageToPeer", "3：对方不在线，发出的点对点消息未被收到。");
                            break;
                        case 4:
                            Log.e("---sendMessageToPeer", "4: 对方不在线，发出的离线点对点消息未被收到。但是服务器已经保存这条消息并将在用户上线后重新发送。");
                            break;
                    }
                });
            }
        });
    }

    @Override
    public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {

    }

    @Override
    public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

    }

    @Override
    public void onUserJoined(int uid, int elapsed) {

    }

    @Override
    public void onUserOffline(int uid, int reason) {

    }

    /**
     * Reacts to connectivity changes and to the in-app phone-stop action. It runs on the main
     * thread because it was registered without a handler.
     */
    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action))
                return;
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // A loss shows the warning and starts a countdown with zero delay and a one-second
                // period. On the tenth tick, about 9 seconds in, it resets the count, sets isNET
                // to "YES", clears the live flag, sends the role's bad-network broadcast and
                // finishes.
                if (!HttpUtil.isGprsOrWifiConnected(VideoActivity.this)) {
                    net_bad.setVisibility(View.VISIBLE);
                    // a repeated loss replaces the running countdown, whose count goes on
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            localNetBadSeconds++;
                            if (localNetBadSeconds == 10) {
                                timer.cancel();
                                task.cancel();
                                localNetBadSeconds = 0;
                                isNET = "YES";
                                Log.e("---finish:", "4");
                                PreferenceUtils.putString(VideoActivity.this, "OFF", "OFF");
                                if (isCall) {
                                    Intent intent = new Intent("com.wanhao.imchat_netbad");
                                    intent.putExtra("caller_id", calleeId);
                                    intent.putExtra("calltime", call_time.getText());
                                    intent.setPackage(VideoActivity.this.getPackageName());
                                    VideoActivity.this.sendBroadcast(intent);
                                } else {
                                    Intent intent = new Intent("com.wanhao.imchat_netbad_other");
                                    intent.putExtra("caller_id", calleeId);
                                    intent.putExtra("calltime", call_time.getText());
                                    intent.setPackage(VideoActivity.this.getPackageName());
                                    VideoActivity.this.sendBroadcast(intent);
                                }
                                finish();
                            }
                        }
                    };
                    timer.schedule(task, 0, 1000);

                } else {

                    // On reconnection, a running countdown is cancelled, its count reset and the
                    // warning hidden. With no countdown, nothing changes.
                    if (timer != null) {
                        timer.cancel();
                        task.cancel();
                        localNetBadSeconds = 0;
                        net_bad.setVisibility(View.GONE);
                    }
                }
            } else if (action.equals("com.wanhao.imchat_phonestop")) {
                // Setting open to 1 makes the later onDestroy skip its end report.
                open = 1;
                // A caller broadcasts the stop with calleeId as "caller_id", sends RTM type 9 and
                // finishes. A callee only sends type 10 and stays on screen. onMessageReceived
                // handles the same type 9 and type 10 codes.
                if (isCall) {
                    //发送本地广播,通知通话中断
                    Intent inten = new Intent("com.wanhao.imchatstop");
                    inten.putExtra("caller_id", calleeId);
                    inten.putExtra("calltime", call_time.getText());
                    inten.setPackage(VideoActivity.this.getPackageName());
                    VideoActivity.this.sendBroadcast(inten);
                    sendRtmMsg(9);
                    finish();
                } else {
                    sendRtmMsg(10);
                }
                Log.e("---finish:", "5");
            }
        }
    };

}
