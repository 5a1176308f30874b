/*
 * Records analytics events and keeps them in SharedPreferences until upload sends them. Each
 * collect method builds a JSON event, adds common user and device fields, and posts it to one
 * background HandlerThread. That thread appends the event to the in-memory array and rewrites the
 * whole array to preferences. upload runs on the same thread: it reads the stored string, starts
 * an UploadTask with it on the main looper, and then clears both storage and the array. Events
 * queued before upload go into that batch, and later ones start a new one.
 */
package com.game.sdk.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.BaseBean;
import com.game.sdk.util.ContextManager;
import com.game.sdk.util.GetDataImpl;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectData {
    private volatile static CollectData instance;

    /**
     * Maps module*100+event to the field name under which collect stores its value; an absent or
     * empty name means the value is not recorded.
     */
    private final SparseArray<String> eventKey = new SparseArray<>(20);

    private JSONArray mOriginPoint;


    //注册/登录界面
    public static final int LOGIN = 1001;
    /**
     * Event codes are unique only within a module: 1 also means FLOAT_CLICK and
     * FIND_PASSWORD_PAGE, and 7 also means CLOSE_FROM_OUTSIDE.
     */
    public static final int LOGIN_SWITCH = 17;
    public static final int LOGIN_USER_LOGIN = 1;
    public static final int LOGIN_ANIM_SWITCH = 18;
    public static final int PHONE_AUTH_LOGIN = 19;

    public static final int LOGIN_NORMAL = 10;//登录总数
    public static final int LOGIN_QUICK = 9;//快速注册总数
    public static final int LOGIN_REGISTER = 8;//账户注册提交
    public static final int LOGIN_QUICK_RESULT = 11;//快速注册结果
    public static final int LOGIN_SUB_ACCOUNT = 12;//子账号登入
    public static final int LOGIN_DEFAULT_LOGIN = 13;//游客账号登录
    public static final int LOGIN_DEFAULT_CANCEL = 14;//游客取消登录

    //登录界面
    public static final int LOGIN_PHONE_LOGIN = 3;//手机号登录无阻安全按钮
    public static final int LOGIN_GET_SMS = 5;//手机号登录无阻安全
    public static final int LOGIN_GET_VOICE = 6;//手机号登录无阻安全
    public static final int LOGIN_ACCEPT_VOICE = 7;//手机号登录无阻安全


    //防沉迷
    public static final int ANTI_ADDICTION = 1007;
    //浮标
    public static final int FLOAT = 1000;
    public static final int FLOAT_CLICK = 1;//浮标点击
    public static final int FLOAT_HIDE = 2;//浮标消失
    public static final int FLOAT_SHAKE = 3;//浮标摇晃事件

    public static final int LEFT_MENU_CLICK = 1003;//左侧菜单栏
    public static final int TOP_MENU_CLICK = 1004;//上方菜单栏

    //找回密码
    public static final int FIND_PASSWORD_PAGE = 1;//找回密码页面
    public static final int FIND_PASSWORD_FORGET_ACCOUNT = 3;//【忘记账号】按钮
    public static final int FIND_PASSWORD_FORGET_PASSWORD = 2;//【忘记密码】按钮
    public static final int FIND_PASSWORD_FORGET_PASSWDACC = 4;//找回密码页面【立即检索】按钮
    public static final int FIND_PASSWORD = 1002;

    public static final int CHAT_TOOLS = 1020; //聊天道具
    public static final int CLOSE_FROM_OUTSIDE = 7; //聊天/子账号 点击外界关闭

    /**
     * Every change to mOriginPoint after construction runs on this thread, so appends, stores and
     * the reset in upload never overlap.
     */
    private final HandlerThread mStoreThread = new HandlerThread("StorePointThread");

    private static final String KEY = "buried_point";
    private static final int MESSAGE_STORE = 1001;

    private Handler mStoreHandler;

    /**
     * Lazy singleton with double-checked locking; volatile keeps other threads from seeing a
     * partly built instance.
     */
    public static CollectData getInstance() {
        if (instance == null) {
            synchronized (CollectData.class) {
                if (instance == null) {
                    instance = new CollectData();
                }
            }
        }
        return instance;
    }

    private CollectData() {
        init();
        initStore();
    }

    @SuppressWarnings("all")
    private void initStore() {
        SharedPreferences sp = ContextManager.getGlobalContext().getSharedPreferences(KEY, Context.MODE_PRIVATE);
        String origin = sp.getString(KEY, "");
        try {
            // 恢复已存储的埋点记录
            mOriginPoint = TextUtils.isEmpty(origin) ? new JSONArray() : new JSONArray(origin);
        } catch (JSONException e) {
            e.printStackTrace();
            // Stored text that cannot be parsed is dropped, and the next store overwrites it.
            mOriginPoint = new JSONArray();
        }
        // The thread must be started before getLooper, which returns null for a thread that has
        // not started.
        mStoreThread.start();
        // Messages run in send order, so the clear posted by upload is handled after STORE
        // messages queued before it.
        mStoreHandler = new Handler(mStoreThread.getLooper(), msg -> {
            if (msg.what == MESSAGE_STORE) {
                JSONObject obj = (JSONObject) msg.obj;
                if (obj != null) {
                    // Each event rewrites the whole array, so the cost of a store grows with the
                    // number of pending events.
                    mOriginPoint.put(obj);
                    store();
                }
            }
            return true;
        });
    }

    public void collect(int module, int event, String value) {
        JSONObject object = new JSONObject();
        try {
            object.put("module", module);
            object.put("event", event);

            // For example, module 1001 and event 1 give 100101, which maps to "username", so value
            // is stored under username; putOpt skips a null value.
            int mapKey = module * 100 + event;
            if (!TextUtils.isEmpty(getKey(mapKey))) {
                object.putOpt(getKey(mapKey), value);
            }
            addPublicParams(object, false);
            add(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void collectFromMap(int module, int event, Map<String, Object> contentMap) {
        JSONObject object = new JSONObject();
        try {
            object.put("module", module);
            object.put("event", event);
            // Map entries become top-level fields. A username given here is kept by
            // addPublicParams, but gameId and the device fields are overwritten.
            for (String key: contentMap.keySet()) {
                object.put(key, contentMap.get(key));
            }
            addPublicParams(object, false);
            add(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as collectFromMap, but with string values only.
     */
    public void multiCollect(int module, int event, Map<String, String> map) {
        JSONObject object = new JSONObject();
        try {
            object.put("module", module);
            object.put("event", event);
            for (String key: map.keySet()) {
                object.put(key, map.get(key));
            }
            addPublicParams(object, false);
            add(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void collect(Context context, String event) {
        try {
            JSONObject object = new JSONObject(event);
            // join=true skips sendTime and tag, so the given JSON text must already carry them if
            // they are wanted.
            addPublicParams(object, true);
            add(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void add(JSONObject object) {
        // add only queues the event, so collect returns before the array or preferences change.
        Message message = new Message();
        message.obj = object;
        message.what = MESSAGE_STORE;
        mStoreHandler.sendMessage(message);
    }


    private void store() {
        SharedPreferences.Editor editor = ContextManager.getGlobalContext()
                .getSharedPreferences(KEY, Context.MODE_PRIVATE)
                .edit();
        editor.putString(KEY, mOriginPoint.toString());
        editor.apply();
    }

    public void upload(Context context) {
        SharedPreferences sp = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        // Reading, handing off, clearing and resetting in one message means no store can land
        // between the read and the clear and then be lost.
        mStoreHandler.post(() -> {
            String value = sp.getString(KEY, "");
            // execute is posted to the main looper; the clear below does not wait for the upload
            // result.
            new Handler(Looper.getMainLooper()).post(() -> new UploadTask().execute(value));
            sp.edit().clear().apply();
            // The array must be reset as well as the preferences, or the next store would write
            // the uploaded events back.
            mOriginPoint = new JSONArray();
        });
    }

    @SuppressWarnings("all")
    private void addPublicParams(JSONObject object, boolean join) throws JSONException {
        if (!join) {
            // sendTime is in whole seconds, so 12345678 ms becomes 12345.
            object.put("sendTime", System.currentTimeMillis() / 1000);
            object.put("tag", "click");
        }
        // A username already in the event is kept; otherwise it is taken from the logged-in user
        // when one is set.
        if (!object.has("username") && SDKAppService.yxfUserInfo != null) {
            object.put("username", SDKAppService.yxfUserInfo.username);
        }
        object.put("gameId", SDKAppService.gameid);
        if (SDKAppService.dm != null) {
            object.put("imei", SDKAppService.dm.getImeil());
            object.put("netEnv", SDKAppService.dm.netType);
        }
        object.put("phoneSupplier", android.os.Build.BRAND);
        object.put("phoneModel", android.os.Build.MODEL);
        object.put("phoneOS", "android");
        object.put("phoneOSVer", android.os.Build.VERSION.RELEASE);
    }

    private void init() {
        // Entries with an empty name record no value, just like keys that are absent.
        eventKey.put(100003, "");
        eventKey.put(100001, "redDot");
        eventKey.put(100101, "username");
        eventKey.put(100103, "phoneNumber");
        eventKey.put(100105, "phoneNumber");
        eventKey.put(100106, "phoneNumber");
        eventKey.put(100107, "phoneNumber");
        eventKey.put(100113, "gameUserId");
        eventKey.put(100114, "gameUserId");
        eventKey.put(100111, "result");
        eventKey.put(100109, "result");
        eventKey.put(100201, "");
        eventKey.put(100202, "");
        eventKey.put(100203, "");
        eventKey.put(100204, "");
    }

    private String getKey(int key) {
        return eventKey.get(key);
    }

    @SuppressWarnings("all")
    static class UploadTask extends AsyncTask<String, Void, BaseBean> {

        @Override
        protected BaseBean doInBackground(String... params) {
            // An empty batch returns code 0 without a request, and so does text that does not
            // parse into a non-empty array.
            if(params[0] == null || params[0].length() == 0)
                return new  BaseBean(0,"json string is empty");
            JSONArray array = null;
            try {
                array = new JSONArray(params[0]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (array == null || array.length() == 0)
                return new  BaseBean(0,"json array is empty");
            JSONObject object = new JSONObject();
            try {
                // Events are sent wrapped as {"dataList": [...]}.
                object.put("dataList", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return GetDataImpl.collectBuriedPoint(object.toString());
        }
    }

}
