package com.mivorio.dev623845.app843919;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app-session number: advanced once per process start and kept in SharedPreferences.
 */
final class SessionManager {
   private static final String PREFERENCES = "session";
   private static final String KEY_SESSION_ID = "session_id";
   /** -1 until the first call of this process. */
   static int sessionId = -1;

   private SessionManager() {
   }

   static synchronized int getSessionId(Context context) {
      if(sessionId == -1) {
         SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
         sessionId = preferences.getInt(KEY_SESSION_ID, 0) + 1;
         preferences.edit().putInt(KEY_SESSION_ID, sessionId).apply();
      }
      return sessionId;
   }
}
