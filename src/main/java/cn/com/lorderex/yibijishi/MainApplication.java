package cn.com.lorderex.yibijishi;

import android.app.Application;

import androidx.compose.runtime.internal.StabilityInferred;

import preferences.BlePreferences;

@StabilityInferred(parameters = 0)
public final class MainApplication extends Application {
   /**
    * Compose reads this field with the annotation to judge class stability.
    */
   public static final int $stable;

   static {
      $stable = 0;
   }

   @Override
   public void onCreate() {
      super.onCreate();
      // The pen's saved settings (remembered pen, auto-connect) are read from many places.
      BlePreferences.INSTANCE.init(this);
   }
}
