package unnamed;

/**
 * Sprite2 事件监听接口。
 */
public interface UiListener {
    /**
     * Delivers an event from a sprite with its type and two event-specific values.
     */
    void onEvent(Sprite2 source, int eventType, int param1, int param2);

    boolean isVisible();

    boolean isEnabled2();

    boolean onKey(int keyCode, int x, int y);

    boolean isActive();

    void onShow();

    void onHide();
}
