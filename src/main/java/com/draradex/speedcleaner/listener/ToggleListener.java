/*
 * Callback that receives the new on or off state after a toggle.
 */
package com.draradex.speedcleaner.listener;

public interface ToggleListener {
    void onToggle(boolean isOn);
}
