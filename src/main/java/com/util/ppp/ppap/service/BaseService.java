/*
 * Android service base that is itself a coroutine scope running on the Default dispatcher, so
 * subclasses can launch work bound to the service.
 */
package com.util.ppp.ppap.service;

import android.app.Service;

import com.util.ppp.ppap.service.util.CoroutineKt;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import kotlin.coroutines.CoroutineContext;

public abstract class BaseService extends Service implements CoroutineScope {
   /**
    * Built once per service instance; getCoroutineContext exposes its context to coroutine
    * builders.
    */
   private final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault());

   public CoroutineContext getCoroutineContext() {
      return this.scope.getCoroutineContext();
   }

   public void onDestroy() {
      super.onDestroy();
      CoroutineKt.cancelAndJoinBlocking(this);
   }
}
