/*
 * Mutable holder of two flags and an index, with plain getters and setters and no checks, so any
 * int, including a negative one, is accepted as the index.
 */
package state;

/**
 * 状态
 */
public class ItemState {

    //是否可用
    public boolean enabled;
    //是否可见
    public boolean visible;
    //索引
    public int index;

    public ItemState(boolean enabled, boolean visible, int index) {
        this.enabled = enabled;
        this.visible = visible;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
