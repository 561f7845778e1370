/*
 * Stand-in for the Zalo SDK's HMAC helper: the real HMAC, from javax.crypto, in lowercase hex.
 */
package com.zing.zalo.zalosdk.payment.direct;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMACHelper {
	public static final List<String> HMACS = Arrays.asList("HmacSHA1", "HmacSHA256", "HmacSHA512");

	public static String HMacHexStringEncode(String algorithm, String key, String data) {
		try {
			Mac mac = Mac.getInstance(algorithm);
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm));
			byte[] digest = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
			return String.format("%0" + (digest.length * 2) + "x", new BigInteger(1, digest));
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
