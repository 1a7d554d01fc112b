/*
 * A process-wide event bus. post hands an object to every current subscriber, and toObserverable
 * narrows the stream to one class.
 */
package cn.teltator.win.win_power.utils;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile RxBus mInstance;
    /**
     * PublishSubject only delivers events posted after a subscriber joins. SerializedSubject
     * serializes onNext calls made from different threads.
     */
    private final Subject bus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getInstance() {
        RxBus rxBus = mInstance;
        if (rxBus == null) {
            synchronized (RxBus.class) {//类锁
                rxBus = mInstance;
                if (rxBus == null) {
                    rxBus = new RxBus();
                    mInstance = rxBus;
                }
            }
        }
        return rxBus;
    }

    // 发送一个新的事件
    public void post(Object o) {
        bus.onNext(o);
    }

    // 根据传递的 eventType 类型返回特定类型(eventType)的 被观察者
    public <T> Observable<T> toObserverable(Class<T> eventType) {
        // ofType passes instances of eventType and its subclasses, cast to T, and drops everything
        // else.
        return bus.ofType(eventType);
    }
}
