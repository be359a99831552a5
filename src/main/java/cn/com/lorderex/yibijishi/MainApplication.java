package cn.com.lorderex.yibijishi;

import android.app.Application;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class MainApplication extends Application {
   /**
    * Compose reads this field with the annotation to judge class stability.
    */
   public static final int $stable;

   static {
      $stable = 0;
   }
}
