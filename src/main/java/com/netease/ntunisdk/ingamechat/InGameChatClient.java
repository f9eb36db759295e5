/*
 * Runs a single chat client over a native network core. setup decodes a token into the account id,
 * host, port and encryption flags, and connect opens a TCP connection. Each request method
 * registers its result handler under a new RpcId and then calls a Channel, User or Chat helper
 * with the current connectId. The host calls update() repeatedly to poll the core; results reach
 * ClientCB, and callBackPoll routes them to push handlers (rpc id 0) or to the handler stored for
 * that id. A 30-second heartbeat timer, a Handler that checks for the reply 10 seconds later, a
 * background reconnect thread and a connectivity receiver share volatile and atomic flags to
 * decide when to reconnect. setContext must come before setup, because init registers a receiver
 * on mContext.
 */
package com.netease.ntunisdk.ingamechat;

import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.netease.ntunisdk.filepicker.FilePickerClient;
import com.netease.ntunisdk.filepicker.FilePickerUploadResponseHandler;
import com.netease.ntunisdk.ingamechat.handlers.ChannelCreateHandler;
import com.netease.ntunisdk.ingamechat.handlers.ChannelHandler;
import com.netease.ntunisdk.ingamechat.handlers.ChannelInfoHandler;
import com.netease.ntunisdk.ingamechat.handlers.ChannelLeaveHandler;
import com.netease.ntunisdk.ingamechat.handlers.ChannelListHandler;
import com.netease.ntunisdk.ingamechat.handlers.ConnectHandler;
import com.netease.ntunisdk.ingamechat.handlers.EnterChannelHandler;
import com.netease.ntunisdk.ingamechat.handlers.ExtendSendDataHandler;
import com.netease.ntunisdk.ingamechat.handlers.FetchUnReadChannelHandler;
import com.netease.ntunisdk.ingamechat.handlers.GetEnvSettingHandler;
import com.netease.ntunisdk.ingamechat.handlers.GetFPTokenHandler;
import com.netease.ntunisdk.ingamechat.handlers.GetMemberHandler;
import com.netease.ntunisdk.ingamechat.handlers.GetUserHandler;
import com.netease.ntunisdk.ingamechat.handlers.GetUserListHandler;
import com.netease.ntunisdk.ingamechat.handlers.HandlerContainer;
import com.netease.ntunisdk.ingamechat.handlers.KickMemberHandler;
import com.netease.ntunisdk.ingamechat.handlers.LoginHandler;
import com.netease.ntunisdk.ingamechat.handlers.MessageHandler;
import com.netease.ntunisdk.ingamechat.handlers.MessageListQueryHandler;
import com.netease.ntunisdk.ingamechat.handlers.ReConnectHandler;
import com.netease.ntunisdk.ingamechat.handlers.ReadMessageHandler;
import com.netease.ntunisdk.ingamechat.handlers.ReceivedMessageHandler;
import com.netease.ntunisdk.ingamechat.handlers.ServerErrorHandler;
import com.netease.ntunisdk.ingamechat.handlers.SetUpHandler;
import com.netease.ntunisdk.ingamechat.handlers.UpdateChannelInfoHandler;
import com.netease.ntunisdk.ingamechat.handlers.UpdateChannelNameHandler;
import com.netease.ntunisdk.ingamechat.handlers.UpdateUserHandler;
import com.netease.ntunisdk.ingamechat.handlers.UploadHandler;
import com.netease.ntunisdk.ingamechat.handlers.UserHandler;
import com.netease.ntunisdk.ingamechat.models.LobbyResponse;
import com.netease.ntunisdk.ingamechat.models.UserEntity;
import com.netease.ntunisdk.ingamechat.models.channelentities.ChannelInfo;
import com.netease.ntunisdk.ingamechat.models.channelentities.ChannelMessage;
import com.netease.ntunisdk.ingamechat.models.channelentities.ChannelSummary;
import com.netease.ntunisdk.ingamechat.tools.JWTUtils;
import com.netease.ntunisdk.ingamechat.tools.JsonTools;
import com.netease.ntunisdk.ingamechat.tools.LogUtils;
import com.netease.ntunisdk.ingamechat.utils.Chat;
import com.netease.ntunisdk.ingamechat.utils.channelutils.Channel;
import com.netease.ntunisdk.ingamechat.utils.netutils.NetEvent;
import com.netease.ntunisdk.ingamechat.utils.netutils.NetUtils;
import com.netease.ntunisdk.ingamechat.utils.userutils.User;
import com.netease.ntunisdk.ngnetcore.CallBack;
import com.netease.ntunisdk.ngnetcore.LobbyRequest;
import com.netease.ntunisdk.ngnetcore.NetCore;
import com.netease.ntunisdk.ngnetcore.RpcId;

import e.e.c.a;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class InGameChatClient {

    private static final String TAG = ClientConfig.DEBUG_TAG;

    static {
        // Loads the native library once, when the class is first used, before any instance exists.
        System.loadLibrary("unisdksocialnetcore");
    }

    /**
     * Kept so decodeToken can apply it again after a later setup; shutdown clears it.
     */
    private String secureParams;
    /**
     * Rpc ids in this map are checked before HandlerContainer in callBackPoll, and their handler
     * gets cmd, payload, error code and message already split out.
     */
    private HashMap<Integer, ExtendSendDataHandler> specialCallBack = new HashMap<>();
    /**
     * A cancelled Timer cannot be scheduled again, so keepAlive replaces this with a new Timer
     * every time it starts heartbeats.
     */
    private Timer connectTimer = new Timer();
    private Timer messageTimer;
    /**
     * Set from the return of NetCoreConnect and again in onConnected; every request and disconnect
     * uses the latest value.
     */
    public long connectId = 0;
    /**
     * Set false when the connectivity event reports -1 and true again on a later 0 or 1;
     * startReconnect and the heartbeat check act only while it is true.
     */
    private boolean netTag = true;//外网状态
    /**
     * Makes keepAlive start at most one heartbeat timer until a stop path sets it false again.
     */
    private boolean keepAliveIsStart = false;
    /**
     * Heartbeat-answered flag: a heartbeat sets it false, the cmd 156 reply sets it true, and
     * mHandler reconnects if it is still false 10 s later.
     */
    private AtomicBoolean tag = new AtomicBoolean(true);
    private static final int MESSAGETYPE_RECONNECT = 0;
    /**
     * True while no reconnect thread is running; it also tells connect whether to clear the
     * NetCore cache.
     */
    private volatile boolean ReconnectNotStart = true;
    /**
     * Set when the reconnect thread finishes all 10 attempts without being interrupted; it blocks
     * startReconnect until keepAlive clears it on the next connection.
     */
    private volatile boolean isKeepAliveConnectFail = false;
    /**
     * Send throttle. sendMessage clears it, and only the timer started by initMessageSendService
     * (from login) sets it back to true.
     */
    private AtomicBoolean canSendMsg = new AtomicBoolean(true);
    private Context mContext; //用于监听网络状况和读取文件
    private NetUtils.NetStateReceiver mNetStateReceiver;
    /**
     * The first 0 or 1 status after init only sets this flag, so only a later 0 or 1 starts a
     * reconnect.
     */
    private boolean register = false;
    public static NetEvent mNetEvent;

    /**
     * Handler() binds to the Looper of the thread that builds the singleton, so the first
     * getInstance call needs a thread with a Looper.
     */
    private Handler mHandler = new mHandler();

    /**
     * Handles the MESSAGETYPE_RECONNECT message posted 10 s after each heartbeat.
     */
    class mHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.d(TAG, netTag + " net status");
            // No heartbeat reply arrived while the network is up: start reconnecting and stop
            // heartbeats. tag is reset so a repeated check does nothing until the next heartbeat.
            if (!tag.get() && netTag) {
                LogUtils.d(TAG, "keepAlive.startReconnect");
                startReconnect();
                tag.set(true);
                connectTimer.cancel();
                keepAliveIsStart = false;
            }
        }
    }

    /**
     * Installed on NetCore by connect; these callbacks report connection state and results back
     * into this client.
     */
    private CallBack ClientCB = new CallBack() {
        @Override
        public void onClose(long id) {
            LogUtils.d(TAG, "onClose");
            HandlerContainer.connectHandler.onDisconnected();
        }

        @Override
        public void onConnected(long id) {
            LogUtils.d(TAG, "onConnected");
            connectId = id;
            // Starts heartbeats on every new connection; keepAlive returns at once if they are
            // already running.
            keepAlive();
            HandlerContainer.connectHandler.onConnected();
        }

        @Override
        public void onReconnect(long id) {
            LogUtils.d(TAG, "onReconnect.cancelReconnect");
            // Reports status 2, interrupts any running reconnect thread and restarts heartbeats,
            // which the failure paths may have stopped.
            HandlerContainer.reConnectHandler.onReConnect(2);
            cancelReconnect();
            keepAlive();
        }

        @Override
        public void onReconnectFailed(long id) {
            LogUtils.d(TAG, "onReconnectFailed.startReconnect");
            // Drops the failed connection id before the reconnect thread starts opening new ones.
            NetCore.NetCoreDisconnect(connectId);
            startReconnect();
        }

        @Override
        public void onResult(long id, String result) {
            // Only results that are non-empty after checkErrorCode reach callBackPoll. Exceptions
            // are caught and logged so a bad reply does not escape this callback.
            result = LobbyResponse.checkErrorCode(result);
            if (!TextUtils.isEmpty(result)) {
                try {
                    callBackPoll(result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    LogUtils.d(TAG, "callBackPoll: " + ex.getMessage());
                }
            }
        }
    };

    /**
     * Calls connect up to 10 times, 10 s apart. If the loop ends, or an interrupt comes while the
     * network is marked down, it reports status 0 and stops heartbeats. An interrupt while netTag
     * is true, for example from onReconnect, returns quietly with only ReconnectNotStart reset.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                for (int i = 0; i < 10; i++) {
                    LogUtils.d(TAG, i + " times  startReconnect");
                    // Passing null keeps the current connectHandler. Because ReconnectNotStart is
                    // false here, connect leaves the cache intact.
                    connect(null);
                    Thread.sleep(10000);
                }
                // Reached only after all 10 attempts have run without an interrupt.
                isKeepAliveConnectFail = true;
            } catch (InterruptedException e) {
                ReconnectNotStart = true;
                if (netTag) {
                    return;
                }
            }
            ReconnectNotStart = true;
            LogUtils.d(TAG, "Reconnect failed, cancel heart beats");
            HandlerContainer.reConnectHandler.onReConnect(MESSAGETYPE_RECONNECT);
            connectTimer.cancel();
            keepAliveIsStart = false;
        }
    };
    /**
     * A Thread cannot be started twice, so startReconnect builds a new one each time and
     * cancelReconnect interrupts whichever is current.
     */
    private Thread reconnectThread = new Thread(runnable);

    /**
     * volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    private static volatile InGameChatClient Instance = null;

    private InGameChatClient() {
    }

    public static InGameChatClient getInstance() {
        if (Instance == null) {
            synchronized (InGameChatClient.class) {
                if (Instance == null) {
                    Instance = new InGameChatClient();
                }
            }
        }
        return Instance;
    }

    //region init
    public void setup(String token, SetUpHandler mSetUpHandler) {
        ClientConfig.mSetUpHandler = mSetUpHandler;
        ClientConfig.token = token;
        init();
    }

    private void init() {
        NetCore.NetCoreInit();
        ClientConfig.lobbyRequestHeader.version = ClientConfig.version;
        NetCore.updateHeader(ClientConfig.lobbyRequestHeader);
        
        // Decoding fills ClientConfig.aid, host and port; initRequestHeader runs whatever the
        // result.
        boolean success = decodeToken();
        initRequestHeader();
        ReconnectNotStart = true;

        // -1 marks the network down and disconnects without resetting the core; a later 0 or 1
        // marks it up and starts reconnecting.
        mNetEvent = new NetEvent() {
            @Override
            public void onNetChanged(int status) {
                switch (status) {
                    case -1:
                        netTag = false;
                        LogUtils.d(TAG, "onNetChanged.cancelReconnect");
                        innerDisconnect();
                        break;
                    case 0:
                    case 1:
                        if (!register) {
                            register = true;
                        } else {
                            netTag = true;
                            LogUtils.d(TAG, "onNetChanged.startReconnect");
                            startReconnect();
                        }
                        break;
                    default:
                }
            }
        };
        // Reset before re-registering, so the first status delivered to the new receiver is
        // skipped again.
        register = false;
        IntentFilter filter = new IntentFilter();
        // Unregistering the previous receiver keeps repeated setup calls from leaving several
        // registered.
        if (mNetStateReceiver != null) {
            mContext.unregisterReceiver(mNetStateReceiver);
        }
        mNetStateReceiver = new NetUtils.NetStateReceiver();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mContext.registerReceiver(mNetStateReceiver, filter);
        
        // Reports 0 when the token was processed and 10002 when processToken returned null.
        if (success) {
            ClientConfig.mSetUpHandler.onResult(0);
        } else {
            ClientConfig.mSetUpHandler.onResult(10002);
        }
    }

    /**
     * Requests the environment setting over rpc and, on reply, passes envResult and gameid to a.a,
     * then calls a.a(true).
     */
    private void initEnvSDK() {
        getEnvSDKSetting(new GetEnvSettingHandler() {
            @Override
            public void onResult(String envResult, String gameid, int resultCode) {
                a.a(mContext, envResult, gameid, "");
                a.a(true);
            }
        });
    }

    /**
     * Cancelling the old timer keeps repeated logins from stacking timers. The new one re-enables
     * sending immediately and every 100 ms, so sendMessage accepts at most one message per tick.
     */
    private void initMessageSendService() {
        if (messageTimer != null) {
            messageTimer.cancel();
        }
        messageTimer = new Timer();
        messageTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                canSendMsg.set(true);
            }
        }, 0, 100);
    }

    /**
     * Copies aid and token into the shared header and pushes it to NetCore, so later requests
     * carry them.
     */
    private void initRequestHeader() {
        ClientConfig.lobbyRequestHeader.aid = ClientConfig.aid;
        ClientConfig.lobbyRequestHeader.token = ClientConfig.token;
        NetCore.updateHeader(ClientConfig.lobbyRequestHeader);
    }
    //endregion

    //region 用户方法
    public void setUserEntity(UserEntity userEntity) {
        ClientConfig.userEntity = userEntity;
    }

    public UserEntity getUserEntity() {
        return ClientConfig.userEntity;
    }

    /**
     * The handler is registered before User.Login sends, so the reply always finds it. The send
     * throttle starts only here.
     */
    public void login(UserEntity userEntity, final LoginHandler handler) {
        ClientConfig.userEntity = userEntity;
        RpcId rpcId = ClientUpdate(handler);
        User.Login(connectId, userEntity, rpcId);
        initMessageSendService();
    }

    /**
     * userEntity must be non-null, since only the log line handles null. checkMessageIfValid
     * returns the string "true" for a valid name; any other string is passed back with code 201
     * and nothing is sent.
     */
    public void updateUser(UserEntity userEntity, final UpdateUserHandler handler) {
        LogUtils.LogInvokeFuncParams("updateUser", "userEntity", userEntity == null ? "null" : userEntity.getJsonString());
        String nameValidResult = Chat.checkMessageIfValid(userEntity.getName(), 0);
        if (nameValidResult.equals("true")) {
            RpcId rpcId = ClientUpdate(handler);
            User.updateUser(connectId, userEntity, rpcId);
        } else {
            handler.onResult(userEntity, 201, nameValidResult);
        }
    }

    public void getUser(String aid, final GetUserHandler handler) {
        LogUtils.LogInvokeFuncParams("getUser", "", aid);
        RpcId rpcId = ClientUpdate(handler);
        User.getUser(connectId, aid, rpcId);
    }

    public void getUserList(List<String> aids, final GetUserListHandler handler) {
        LogUtils.LogInvokeFuncParams("getUserList", "aids", aids == null ? "null" : aids.toString());
        RpcId rpcId = ClientUpdate(handler);
        User.getUserList(connectId, aids, rpcId);
    }
    //endregion

    //region 房间方法
    public void createChannel(List<String> targets, ChannelCreateHandler handler) {
        LogUtils.LogInvokeFuncParams("createChannel", "targets", targets == null ? "null" : targets.toString());
        RpcId rpcId = ClientUpdate(handler);
        Channel.createChannel(connectId, ClientConfig.aid, targets, rpcId);
    }

    public void createChannel(List<String> targets, boolean is_public, String channelName, Map<String, String> extra, final ChannelCreateHandler handler) {
        LogUtils.LogInvokeFuncParams("createChannel", "targets", targets == null ? "null" : targets.toString(),
                "", String.valueOf(is_public), "channelName", channelName, "extra", extra != null ? extra.toString() : "null");
        RpcId rpcId = ClientUpdate(handler);
        Channel.createChannel(connectId, null, targets, is_public, channelName, extra, rpcId);
    }

    /**
     * Entering reuses createChannel with an existing channelId, is_public false, an empty name and
     * no extra.
     */
    public void enterChannel(String channelId, List<String> targets, final EnterChannelHandler handler) {
        LogUtils.LogInvokeFuncParams("enterChannel", "targets", targets == null ? "null" : targets.toString(), "channelId", channelId);
        RpcId rpcId = ClientUpdate(handler);
        Channel.createChannel(connectId, channelId, targets, false, "", null, rpcId);
    }

    public void updateChannel(String channelId, Map<String, String> extra, UpdateChannelInfoHandler handler) {
        LogUtils.LogInvokeFuncParams("updateChannelInfo", "channelId", channelId, "extra", extra == null ? "null" : extra.toString());
        RpcId rpcId = ClientUpdate(handler);
        Channel.updateChannel(connectId, channelId, extra, rpcId);
    }

    public void updateChannelInfo(String channelId, Map<String, String> channel_config, String push_status, UpdateChannelInfoHandler handler) {
        LogUtils.LogInvokeFuncParams("updateChannelInfo", "channelId", channelId, "channelConfig",
                channel_config == null ? "null" : channel_config.toString(), "push_status", push_status);
        RpcId rpcId = ClientUpdate(handler);
        Channel.updateChannelInfo(connectId, channelId, channel_config, push_status, rpcId);
    }

    /**
     * Same name check as updateUser: a result other than "true" is returned with code 201 and no
     * request is made.
     */
    public void updateChannelName(String channelId, String channelName, UpdateChannelNameHandler handler) {
        LogUtils.LogInvokeFuncParams("updateChannelName", "channelId", channelId, "channelName", channelName);
        String nameValidResult = Chat.checkMessageIfValid(channelName, 0);
        if (nameValidResult.equals("true")) {
            RpcId rpcId = ClientUpdate(handler);
            Channel.updateChannelName(connectId, channelId, channelName, rpcId);
        } else {
            handler.onResult(201, nameValidResult);
        }
    }

    public void leaveChannel(String channelId, final ChannelLeaveHandler handler) {
        LogUtils.LogInvokeFuncParams("leaveChannel", "channelId", channelId);
        RpcId rpcId = ClientUpdate(handler);
        Channel.leaveChannel(connectId, channelId, ClientConfig.aid, rpcId);
    }

    public void kickMember(String channelId, List<String> aids, final KickMemberHandler handler) {
        LogUtils.LogInvokeFuncParams("kickMember", "channelId", channelId, "aids", aids == null ? "null" : aids.toString());
        RpcId rpcId = ClientUpdate(handler);
        Channel.kickMember(connectId, channelId, aids, rpcId);
    }

    public void getMember(String channelId, final GetMemberHandler handler) {
        LogUtils.LogInvokeFuncParams("getMember", "channelId", channelId);
        RpcId rpcId = ClientUpdate(handler);
        Channel.getMember(connectId, ClientConfig.aid, channelId, 0, rpcId);
    }

    public void getChannelInfo(String channelId, ChannelInfoHandler handler) {
        LogUtils.LogInvokeFuncParams("getChannelInfo", "channelId", channelId);
        RpcId ri = ClientUpdate(handler);
        Channel.getChannel(connectId, channelId, ClientConfig.aid, ri);
    }

    public void getChannel(int start, int count, final ChannelListHandler handler) {
        RpcId rpcId = ClientUpdate(handler);
        Channel.getChannel(connectId, start, count, ClientConfig.aid, rpcId);

    }

    public void fetchUnReadChannel(long fetchId, final FetchUnReadChannelHandler handler) {
        LogUtils.LogInvokeFuncParams("fetchUnReadChannel", "", String.valueOf(fetchId));
        RpcId rpcId = ClientUpdate(handler);
        Channel.fetchUnreadChannel(connectId, fetchId, rpcId);
    }

    public void getChannelMessageList(String channelId, long before_time, final MessageListQueryHandler handler) {
        LogUtils.LogInvokeFuncParams("getChannelMessageList", "channelId", channelId, "beforeTime", String.valueOf(before_time));
        RpcId rpcId = ClientUpdate(handler);
        Channel.getChannelMessageList(connectId, ClientConfig.aid, channelId, before_time, rpcId);
    }

    public void markRead(String channelId, long timestamp, final ReadMessageHandler handler) {
        LogUtils.LogInvokeFuncParams("markRead", "channelId", channelId, "", String.valueOf(timestamp));
        RpcId rpcId = ClientUpdate(handler);
        Chat.ReadMessage(connectId, ClientConfig.aid, channelId, timestamp, rpcId);
    }

    public void markReceived(String channel_id, long current_time, final ReceivedMessageHandler handler) {
        LogUtils.LogInvokeFuncParams("markReceived", "channelId", channel_id, "", String.valueOf(current_time));
        RpcId rpcId = ClientUpdate(handler);
        Chat.RecvMessage(connectId, ClientConfig.aid, channel_id, current_time, rpcId);
    }

    /**
     * Checks run in order: throttle (40040), body longer than 4000 UTF-16 chars (40041), sensitive
     * words (40037, with the corrected text). Only a message that passes all three is sent, and
     * the throttle then blocks sends until the next 100 ms tick. For example, two sends 30 ms
     * apart give 40040 for the second.
     */
    public void sendMessage(String channel_id, String body, int type, String message_id, String custom_content, boolean highPriority, String extention, final MessageHandler handler) {
        LogUtils.LogInvokeFuncParams("sendMessage", "channelId", channel_id, "message", body, "messageType", String.valueOf(type));
        if (!canSendMsg.get()) {
            handler.onResult(false, "", 40040, "Send message too fast");
            return;
        }
        if (body.length() > 4000) {
            handler.onResult(false, "", 40041, "Message body too long");
            return;
        }
        String msgValidResult = Chat.checkMessageIfValid(body, type);
        if (msgValidResult.equals("true")) {
            RpcId rpcId = ClientUpdate(handler);
            Channel.sendMessage(connectId, channel_id, body, type, message_id, custom_content, highPriority, extention, rpcId);
            canSendMsg.set(false);
        } else {
            handler.onResult(false, "", 40037, "Contains sensitive words, after correct: " + msgValidResult);
        }
    }


    //endregion

    //region 文件上传方法
    //此方法可支持多种混合类型文件上传（Uri，File 临时文件，String 绝对路径）
    public void upload(String sessionId, String filePath, Uri uri, String fileName, final UploadHandler uploadHandler) {
        LogUtils.LogInvokeFuncParams("upload", "uploadUrl", filePath, "filePath", fileName);
        FilePickerClient mFPClient = new FilePickerClient(ClientConfig.projectName, true, filePath);
        try {
            File file = new File(fileName);
            mFPClient.upload(mContext, sessionId, uri, file, new FilePickerUploadResponseHandler() {
                @Override
                public void onFailure(int i, String s) {
                    uploadHandler.onFailure(10001, s);
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    // Converts byte counts to a fraction, for example 512 of 2048 gives 0.25; a
                    // totalSize of 0 gives Infinity or NaN from float division instead of
                    // throwing.
                    uploadHandler.onProgress(bytesWritten * 1.0F / totalSize);
                }

                @Override
                public void onSuccess(int i, String s) {
                    uploadHandler.onSuccess(s);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            uploadHandler.onFailure(10001, e.getMessage());
        }
    }
    //endregion

    //region Callback
    public void addServerErrorHandler(ServerErrorHandler serverErrorHandler) {
        HandlerContainer.serverErrorHandler = serverErrorHandler;
    }

    public void addChannelHandler(ChannelHandler channelHandler) {
        HandlerContainer.channelHandler = channelHandler;
    }

    public void addUserHandler(UserHandler userHandler) {
        HandlerContainer.userHandler = userHandler;
    }

    public void addReconnectHandler(ReConnectHandler reConnectHandler) {
        HandlerContainer.reConnectHandler = reConnectHandler;
    }
    //endregion

    //region 功能方法
    public void update() {
        NetCore.NetCorePoll();
    }

    /**
     * The cache is cleared only when no reconnect is in progress, so reconnect attempts keep it. A
     * null handler keeps the previously stored one.
     */
    public void connect(ConnectHandler connectHandler) {
        LogUtils.d(TAG, "connect:" + ReconnectNotStart);
        if (ReconnectNotStart) {
            NetCore.clearCache();
        }
        NetCore.setHandler(ClientCB);
        if (connectHandler != null) {
            HandlerContainer.connectHandler = connectHandler;
        }
        connectId = NetCore.NetCoreConnect(ClientConfig.host, ClientConfig.port);   //Tcp
    }

    /**
     * Resets the core and then runs the same teardown as a network loss.
     */
    public void disconnect() {
        LogUtils.d(TAG, "disconnect");
        NetCore.reset();
        innerDisconnect();
    }

    /**
     * Stops heartbeats, interrupts any reconnect thread and removes the pending heartbeat check,
     * so a queued check cannot start a reconnect after this disconnect.
     */
    private void innerDisconnect() {
        LogUtils.d(TAG, "innerDisconnect");
        connectTimer.cancel();
        keepAliveIsStart = false;
        cancelReconnect();
        mHandler.removeMessages(MESSAGETYPE_RECONNECT);
        NetCore.NetCoreDisconnect(connectId);
    }

    /**
     * The local copy is checked and unregistered. Any exception, such as the receiver already
     * being unregistered, is ignored.
     */
    public void exit() {
        shutdown();
        NetUtils.NetStateReceiver temp = mNetStateReceiver;
        if (temp != null) {
            try {
                mContext.unregisterReceiver(temp);
                register = false;
                mNetStateReceiver = null;
            } catch (Exception ignored) {

            }
        }
    }
    //endregion

    //region inner methods
    private void shutdown() {
        LogUtils.d(TAG, "shutdown");
        secureParams = null;
        NetCore.clearCache();
        connectTimer.cancel();
        keepAliveIsStart = false;
        cancelReconnect();
        mHandler.removeMessages(MESSAGETYPE_RECONNECT);
        NetCore.NetCoreShutdown();
        clearRequestHeader();
    }

    /**
     * Returns false only when processToken yields null. The port string goes through
     * Integer.parseInt, so a non-numeric port throws out of setup. A secureParams value stored
     * since the last shutdown is applied again with the new rc4 flag.
     */
    private boolean decodeToken() {
        if (JWTUtils.processToken(ClientConfig.token) == null) {
            return false;
        }
        ClientConfig.aid = JWTUtils.JWTInfos.getInstance().aid;
        ClientConfig.host = JWTUtils.JWTInfos.getInstance().TCPHost;
        ClientConfig.port = Integer.parseInt(JWTUtils.JWTInfos.getInstance().port);
        ClientConfig.rc4 = JWTUtils.JWTInfos.getInstance().rc4;
        ClientConfig.tls = JWTUtils.JWTInfos.getInstance().tls;
        LogUtils.d(TAG, "host:" + ClientConfig.host + "" + ClientConfig.rc4);
        if (!TextUtils.isEmpty(secureParams)) {
            setSecureParams(secureParams);
        }
        return true;
    }

    /**
     * A fresh empty header drops aid, token and streamid, and both encryption flags go back to
     * false.
     */
    private void clearRequestHeader() {
        ClientConfig.lobbyRequestHeader = new LobbyRequest.LobbyRequestHeader();
        ClientConfig.rc4 = false;
        ClientConfig.tls = false;
    }

    /**
     * Does nothing when no thread is running; otherwise the interrupt wakes the runnable's sleep
     * and ends its loop.
     */
    private void cancelReconnect() {
        LogUtils.d(TAG, "cancelReconnect, ReconnectNotStart:" + ReconnectNotStart);
        if (ReconnectNotStart) return;
        reconnectThread.interrupt();
    }

    /**
     * The value is always stored but reaches NetCore only when the decoded token enabled rc4. A
     * call before setup therefore only stores it, and decodeToken applies it later.
     */
    public void setSecureParams(String secureParams) {
        LogUtils.d(TAG, ClientConfig.rc4 + "");
        this.secureParams = secureParams;
        if (ClientConfig.rc4) {
            NetCore.NetCoreSetSecure(1, secureParams, secureParams.length());
        }
    }

    public void enableDebugLog(boolean enabled) {
        ClientConfig.DEBUG = enabled;
        NetCore.DEBUG = enabled;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public String getSDKVersion() {
        return ClientConfig.version;
    }

    //region Callback

    private void getEnvSDKSetting(GetEnvSettingHandler getEnvSettingHandler) {
        RpcId rpcId = ClientUpdate(getEnvSettingHandler);
        Chat.getEnvSetting(connectId, rpcId);
    }

    //User and Room
    private RpcId ClientUpdate(Object requestHandler) {
        RpcId rpcId = new RpcId();
        int id = rpcId.getRpcId();
        if (requestHandler != null) {
            HandlerContainer.addHandler(requestHandler, id);
        }
        return rpcId;
    }

    public void getFilepickerToken(String projectname, String bucketname, GetFPTokenHandler handler) {
        LogUtils.LogInvokeFuncParams("getFpToken", "projectName", projectname, "mimeType", bucketname);
        RpcId rpcId = ClientUpdate(handler);
        Chat.GetFilePickerToken(connectId, ClientConfig.aid, projectname, bucketname, rpcId);
    }
    //endregion

    //region Replace

    private void keepAlive() {
        if (keepAliveIsStart) {
            return;
        } else {
            isKeepAliveConnectFail = false;
            keepAliveIsStart = true;
        }
        tag.set(true);
        final int keepAliveCmdFinal = ClientConfig.keepAliveCmd;
        connectTimer = new Timer();
        connectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                LogUtils.d(TAG, "connectTimer.schedule.run");
                ClientConfig.lobbyRequestHeader.rpcid = "0";
                RpcId rpcId = new RpcId(0);
                NetCore.request(connectId, keepAliveCmdFinal, new JSONObject(), rpcId);
                tag.set(false);
                mHandler.sendEmptyMessageDelayed(MESSAGETYPE_RECONNECT, 10000);
            }
        }, 0, 30000);
    }

    /**
     * synchronized, so the network callback, mHandler and ClientCB cannot start two threads at
     * once. It reports status 1 and starts a thread only when none is running, the network is up
     * and the last 10-attempt run has not ended in failure.
     */
    private synchronized void startReconnect() {
        if (ReconnectNotStart && netTag && !isKeepAliveConnectFail) {
            ReconnectNotStart = false;
            HandlerContainer.reConnectHandler.onReConnect(1);
            reconnectThread = new Thread(runnable);
            reconnectThread.start();
        }
    }
    //endregion

    private void callBackPoll(String result) {
        String streamid = JsonTools.parseFirstInfo("streamid", result);
        if (!TextUtils.isEmpty(streamid)) {
            ClientConfig.lobbyRequestHeader.streamid = streamid;
        }
        NetCore.updateHeader(ClientConfig.lobbyRequestHeader);
        int rpcId = JsonTools.getRpcId(result);
        int cmd = 0;
        try {
            cmd = Integer.parseInt(JsonTools.parseSecondInfo("cmd", result));
        } catch (Exception ex) {
            LogUtils.e(TAG, "parseInt exception:" + ex.getMessage());
            if (HandlerContainer.serverErrorHandler != null) {
                HandlerContainer.serverErrorHandler.onServerError(LobbyResponse.ERROR_BAD_REPLY, "");
            }
        }
        if (rpcId == 0) {
            switch (cmd) {
                case 132:
                    // Each pushed message is acknowledged as received with time 0 and a no-op
                    // handler before the channel handler sees it.
                    ChannelMessage msg = ChannelMessage.getChannelMessage(JsonTools.parseThirdInfo("message", result));
                    markReceived(msg.getChannelId(), 0, new ReceivedMessageHandler() {
                        @Override
                        public void onResult(int i, String s) {

                        }
                    });
                    HandlerContainer.channelHandler.onMessageReceived(msg);
                    break;
                case 142:
                    List<ChannelInfo> channelInfoList = new ArrayList<>();
                    String fetchId = JsonTools.parseThirdInfo("fetchId", result);
                    boolean isLast = Boolean.parseBoolean(JsonTools.parseThirdInfo("isLast", result));
                    // The payload is decoded before parsing; if parsing fails, an empty list is
                    // still delivered with the fetchId and isLast flag.
                    String info = JsonTools.parseSecondInfo("payload", result);
                    info = JsonTools.getDecode(info);
                    try {
                        JSONObject jsonObject = new JSONObject(info);
                        JSONArray array = jsonObject.getJSONArray("infos");
                        if (array != null) {
                            channelInfoList = JsonTools.toListFirst(array);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HandlerContainer.channelHandler.onUnReadChannel(fetchId, channelInfoList, isLast);
                    break;
                case 146:
                    ChannelSummary channelInfo = ChannelSummary.getChannelSummary(JsonTools.parseThirdInfo("channelSummary", result));
                    ChannelSummary originalChannelInfo = ChannelSummary.getChannelSummary(JsonTools.parseThirdInfo("originalChannelSummary", result));
                    String channelId = JsonTools.parseThirdInfo("channelId", result);
                    String channelChangeType = JsonTools.parseThirdInfo("channelChangeType", result);
                    int channelChangeTypeInt;
                    // A missing change type is passed as -1.
                    if (!TextUtils.isEmpty(channelChangeType))
                        channelChangeTypeInt = Integer.parseInt(channelChangeType);
                    else
                        channelChangeTypeInt = -1;
                    LogUtils.LogFuncParams("ChannelChangedCallBack", result, "", channelId, "channelSummary", channelInfo.getJsonString(), "originalChannelSummary", originalChannelInfo.getJsonString());
                    HandlerContainer.channelHandler.onChannelChanged(channelId, channelChangeTypeInt, originalChannelInfo, channelInfo);
                    break;
                case 156:
                    // Reply to the heartbeat; setting tag true makes the pending 10 s check do
                    // nothing.
                    tag.set(true);
                    LogUtils.d(TAG, "Receive heart beats pack");
                    break;
            }
        } else {
            if (specialCallBack.containsKey(rpcId)) {
                // A non-numeric cmd or errorcode here throws up to the catch in onResult, and the
                // special handler is not called.
                int cmd2 = Integer.parseInt(JsonTools.parseSecondInfo("cmd", result));
                int errorCode = Integer.parseInt(JsonTools.parseSecondInfo("errorcode", result));
                String mess = JsonTools.parseSecondInfo("errormsg", result);
                String payload = JsonTools.parseSecondInfo("payload", result);
                specialCallBack.get(rpcId).onResult(cmd2, payload, errorCode, mess);
            } else {
                HandlerContainer.callHandler(rpcId, result);
            }
        }
    }
    //endregion
}
