/*
 * Rewrites every outgoing OkHttp request to carry the caller's identity headers and a timestamp.
 * Once GYConfiguration holds them, it also adds the auth token and an HMAC signature. It reads the
 * context ApiClient stored on HttpClient, so an ApiClient call must come first. ApiClient also
 * uses sign to sign the device ids.
 */
package app.http;

import android.content.Context;
import android.text.TextUtils;

import com.dorridor.gysdk.GYConfiguration;
import com.dorridor.gysdk.entity.GYOption;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求拦截器：为每个请求加上调用方身份（appKey、targetId、设备号）、鉴权码和签名。
 * <p>
 * 签名 X-GY-Sign = HMAC-SHA256(signKey, appKey + "\n" + targetId + "\n" + timestamp) 的十六进制串，
 * 在取得 signKey 之后才会发送。
 */
public final class AuthInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Context context = HttpClient.getInstance().context;
        GYConfiguration configuration = GYConfiguration.getInstance();
        GYOption option = configuration.getGYOption(context);
        // One timestamp feeds both the header and the signed text, so the server can recompute the
        // signature from the headers, e.g. appKey k, targetId u and timestamp 123 sign
        // "k\nu\n123".
        String timestamp = String.valueOf(System.currentTimeMillis());
        Request.Builder builder = chain.request().newBuilder();
        // Missing option values go out as empty headers, since OkHttp rejects null header values.
        builder.header("X-GY-App-Key", nonNull(option.getAppKey()));
        builder.header("X-GY-Target-Id", nonNull(option.getTargetId()));
        builder.header("X-GY-Oaid", nonNull(option.getOaid()));
        builder.header("X-GY-Imei", nonNull(option.getImei()));
        builder.header("X-GY-Timestamp", timestamp);
        String token = configuration.getAuthToken(context);
        // Without a stored token or sign key, the matching header is left out of the request.
        if (!TextUtils.isEmpty(token)) {
            builder.header("X-GY-Token", token);
        }
        String signKey = configuration.getSignKey(context);
        if (!TextUtils.isEmpty(signKey)) {
            builder.header("X-GY-Sign", sign(signKey,
                    nonNull(option.getAppKey()) + "\n" + nonNull(option.getTargetId()) + "\n" + timestamp));
        }
        return chain.proceed(builder.build());
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * HMAC-SHA256(key, text)，十六进制小写。
     */
    public static String sign(String key, String text) throws UnsupportedEncodingException {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            byte[] digest = mac.doFinal(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, so each byte becomes
                // exactly two hex digits and the 32-byte digest gives 64 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.GeneralSecurityException e) {
            // Every Java platform must provide HmacSHA256, so this checked exception is rewrapped
            // as unchecked instead of being declared.
            throw new IllegalStateException(e);
        }
    }
}
