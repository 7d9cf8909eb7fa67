package com.garraro.sc002.action;

/**
 * Implemented by the note editor. Commands report their replays here with the same payloads the
 * editor's case blocks check.
 */
public interface ActionListener {
  /** A command replayed forwards (redo). */
  void onAction(ActionCommand command, Object... payload);

  /** A command replayed backwards (undo). */
  void onRedoAction(ActionCommand command, Object... payload);

  /** Brush strokes drawn or cleared while the brush commands run. */
  void onUndoAction(ActionCommand command, Object... payload);

  void onStateChanged(boolean canRedo, boolean canUndo);
}
