/*
 * Turns listener callbacks into the result of a suspended coroutine by resuming the held
 * continuation with the first event received.
 */
package com.test.lib.internal;

import com.test.lib.Listener;

import kotlin.Result;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.serialization.json.JsonObject;

/**
 * A [Listener] that wraps emitted events in the successful case of [Result]
 * and resumes the given [CancellableContinuation] while it is still active.
 */
public final class ContinuationListener implements Listener {

  public final CancellableContinuation<? super com.test.lib.Result> continuation;

  public ContinuationListener(CancellableContinuation<? super com.test.lib.Result> continuation) {
    super();
    this.continuation = continuation;
  }


  @Override
  public final synchronized void onEvent(int inType, JsonObject inData, JsonObject inError) {
    // Resuming makes the continuation inactive, so only the first event while active is delivered;
    // later events, or events after cancellation, are ignored.
    // Synchronized so that two events at once cannot both pass the check.
    if (this.continuation.isActive()) {
      // Wrapped as a successful Result, so the awaiting coroutine gets the event's type, data and
      // error.
      // From Java, a success is handed to resumeWith as the value itself.
      this.continuation.resumeWith(new com.test.lib.Result(inType, inData, inError));
      return;
    }

  }
}
