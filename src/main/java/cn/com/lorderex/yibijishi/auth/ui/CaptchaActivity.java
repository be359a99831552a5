/*
 * Starts captcha verification as soon as the activity is created, using a config with language
 * zho, timeout 10000, cancel on outside touch and debug off.
 */
package cn.com.lorderex.yibijishi.auth.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.compose.runtime.internal.StabilityInferred;

import captcha.CaptchaListener;

import com.alicom.gtcaptcha4.AlicomCaptcha4Client;
import com.alicom.gtcaptcha4.AlicomCaptcha4Config;

@StabilityInferred(parameters = 0)
public final class CaptchaActivity extends Activity {
   public boolean captchaVerified;
   public static final int $stable = 0;

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      AlicomCaptcha4Config config = (new AlicomCaptcha4Config.Builder()).setLanguage("zho").setTimeOut(10000).setCanceledOnTouchOutside(true).setDebug(false).build();
      // Success and failure each get their own CaptchaListener bound to this activity;
      // verifyWithCaptcha is called only after init and after both listeners are attached.
      AlicomCaptcha4Client.getClient(this).init("YOUR_CAPTCHA_ID", config).addOnSuccessListener(new CaptchaListener(this)).addOnFailureListener(new CaptchaListener(this)).verifyWithCaptcha();
   }
}
