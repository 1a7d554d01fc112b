/*
 * Carries one string, the selected device identifier, to EventBus subscribers.
 */
package cn.teltator.win.win_power.utils;

/**
 * EventBus 消息：选中的设备编号
 */
public class MessageEvent {
    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
