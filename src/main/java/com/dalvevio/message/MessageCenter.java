/*
 * Process-wide observer registry: callers register MessageObserver instances, and notice pushes
 * each batch of user messages to every non-null registered observer in the order they were added.
 * The single instance is created on the first getInstance call.
 */
package com.dalvevio.message;

import com.dalvevio.data.model.OgeUserMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知消息中心
 */
public class MessageCenter {
    private static final String TAG = "TCPCenter";
    private static MessageCenter instance;
    private List<MessageObserver> mObservers = new ArrayList<>();

    private MessageCenter() {
    }

    public static MessageCenter getInstance() {
        if (instance == null) {
            synchronized (MessageCenter.class) {
                if (instance == null) {
                    instance = new MessageCenter();
                }
            }
        }
        return instance;
    }

    public void notice(List<OgeUserMessage> messages) {
        // Size is read again on each pass, so an observer added during delivery is notified as
        // well; null entries, which addMessageObserver accepts, are skipped.
        for (int i = 0; i < mObservers.size(); i++) {
            if (mObservers.get(i) != null) {
                mObservers.get(i).receiver(messages);
            }
        }
    }

    /**
     * 添加一个消息观察者
     */
    public void addMessageObserver(MessageObserver observer) {
        // Duplicates are allowed, so an observer added twice receives each batch twice, and each
        // remove call drops only one occurrence.
        mObservers.add(observer);
    }

    public void removeMessageObserver(MessageObserver observer) {
        mObservers.remove(observer);
    }

    public interface MessageObserver {
        void receiver(List<OgeUserMessage> messages);
    }
}
