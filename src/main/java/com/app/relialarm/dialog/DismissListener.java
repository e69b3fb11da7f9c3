package com.app.relialarm.dialog;

/**
 * Receives the signal that an alarm was dismissed.
 */
public interface DismissListener {
  /**
   * Called once the alarm is dismissed; AlertActivity implements it.
   */
  void onDismiss();
}
