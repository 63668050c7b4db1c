/*
 * Callback that reports soft keyboard show and hide events together with the keyboard height.
 */
package com.gy.mbaselibrary.inters;

/**
 * 软键盘显示隐藏监听
 */
public interface IKeyBoardVisibleListener {
    void onSoftKeyBoardVisible(boolean visible, int keyboardHeight);
}
