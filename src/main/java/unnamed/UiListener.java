package unnamed;

/**
 * Sprite2 事件监听接口。
 */
public interface UiListener {
    /**
     * Delivers a hit from source with its damage, damage type and direction.
     */
    void onEvent(Sprite2 source, int damage, int type, int direction);

    boolean isVisible();

    boolean isEnabled2();

    boolean onKey(int keyCode, int x, int y);

    boolean isActive();

    void onShow();

    void onHide();
}
