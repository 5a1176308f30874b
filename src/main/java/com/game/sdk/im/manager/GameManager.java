package com.game.sdk.im.manager;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.game.sdk.bean.GameChatDetailBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.task.GameChatDetailTask;

/**
 * The game's chat room as the backend describes it (GameChatDetailTask): loaded after each login, kept until
 * log-out, and reloaded when the room changes (kicked out, joined).
 */
public class GameManager {
    private static GameManager INSTANCE;

    /** The last room detail that loaded; null before the first load and after log-out. */
    private GameChatDetailBean detailBean;

    /** Each room detail that loads; a new subscriber gets the latest one at once. */
    private final MutableLiveData<GameChatDetailBean> chatDataObserver = new MutableLiveData<>();

    public static GameManager getInstance() {
        if (INSTANCE == null) {
            synchronized (GameManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GameManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * After a login: loads the room of the logged-in user.
     */
    public void init(Application application) {
        loadGameDetail();
    }

    /**
     * Requests the room detail. The returned LiveData gets the answer once: on success the detail (also kept as
     * detailBean and passed to chatDataObserver), otherwise a bean with a non-zero code and the failure message.
     * For a room the user is in, IMManager is given its team id.
     */
    public LiveData<GameChatDetailBean> loadGameDetail() {
        MutableLiveData<GameChatDetailBean> data = new MutableLiveData<>();
        new GameChatDetailTask(new IBaseCallBack<GameChatDetailBean>() {
            @Override
            public void onSuccess(GameChatDetailBean bean) {
                detailBean = bean;
                if (bean.getIsEnter() == 1) {
                    IMManager.getInstance().setTeamId(bean.getTid());
                }
                data.setValue(bean);
                chatDataObserver.setValue(bean);
            }

            @Override
            public void onFail(String error) {
                data.setValue(new GameChatDetailBean(1, error));
            }
        }).postExecute();
        return data;
    }

    public GameChatDetailBean getDetailBean() {
        return detailBean;
    }

    public LiveData<GameChatDetailBean> getChatDataObserver() {
        return chatDataObserver;
    }

    public void removeChatDataObserver(Observer<GameChatDetailBean> observer) {
        chatDataObserver.removeObserver(observer);
    }

    /**
     * Forgets the room, so the next user's is loaded anew.
     */
    public void logout() {
        detailBean = null;
    }
}
