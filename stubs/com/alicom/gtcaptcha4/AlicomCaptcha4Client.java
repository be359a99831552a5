package com.alicom.gtcaptcha4;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the captcha SDK's client (com.alicom.gtcaptcha4, not served by any public registry).
 * It shows no puzzle: {@link #verifyWithCaptcha()} answers on the main looper, to every success
 * listener, with a JSON result holding fresh random {@code lot_number}, {@code captcha_output} and
 * {@code pass_token} values and {@code gen_time} in epoch seconds. Without a captcha id from
 * {@link #init} the failure listeners get an error text instead.
 */
public final class AlicomCaptcha4Client {

    /** Receives a passed verification; {@code response} is the JSON result. */
    public interface OnSuccessListener {
        void onSuccess(boolean status, String response);
    }

    /** Receives a failed or closed verification as an error text. */
    public interface OnFailureListener {
        void onFailure(String error);
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Context context;
    private final List<OnSuccessListener> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private String captchaId;
    private AlicomCaptcha4Config config;

    private AlicomCaptcha4Client(Context context) {
        this.context = context;
    }

    /** A new client for {@code context}. */
    public static AlicomCaptcha4Client getClient(Context context) {
        return new AlicomCaptcha4Client(context);
    }

    public AlicomCaptcha4Client init(String captchaId, AlicomCaptcha4Config config) {
        this.captchaId = captchaId;
        this.config = config;
        return this;
    }

    public AlicomCaptcha4Client addOnSuccessListener(OnSuccessListener listener) {
        successListeners.add(listener);
        return this;
    }

    public AlicomCaptcha4Client addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        return this;
    }

    /** Runs one verification; the outcome reaches the listeners on the main looper. */
    public void verifyWithCaptcha() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (captchaId == null || captchaId.isEmpty() || config == null) {
                String error = "{\"code\":\"-14401\",\"msg\":\"captcha not initialised\"}";
                for (OnFailureListener l : failureListeners) l.onFailure(error);
                return;
            }
            String response;
            try {
                response = new JSONObject()
                        .put("lot_number", randomHex(16))
                        .put("captcha_output", randomHex(48))
                        .put("pass_token", randomHex(32))
                        .put("gen_time", String.valueOf(System.currentTimeMillis() / 1000L))
                        .toString();
            } catch (JSONException e) {
                for (OnFailureListener l : failureListeners) l.onFailure(String.valueOf(e.getMessage()));
                return;
            }
            for (OnSuccessListener l : successListeners) l.onSuccess(true, response);
        });
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder(bytes * 2);
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
