package com.app.relialarm.a;

/**
 * Receives the signal that an alarm was dismissed.
 */
public interface DismissListener {
  /**
   * Called once the alarm is dismissed; AlertActivity implements it.
   */
  void onDismiss2();
}
