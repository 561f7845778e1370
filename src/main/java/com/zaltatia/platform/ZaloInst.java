/*
 * Bridges the Zalo SDK to Game. Login clears any current session and authenticates with this
 * object as listener. The listener callbacks pass the OAuth code with 0 to
 * Game.responseAccessToken, or an empty string with the SDK error code, or 1 when Zalo is missing
 * or out of date. The two payment methods build the same ZaloPaymentInfo, with a fresh transaction
 * id and an HMAC over its fields. They then open either the default payment screen or the SMS one.
 * onActivityResult must be forwarded here so the SDK can finish its login screen.
 */
package com.zaltatia.platform;

import android.content.Context;
import android.content.Intent;

import chess.gsn.portalnew.R;

import com.zing.zalo.zalosdk.oauth.OAuthCompleteListener;
import com.zing.zalo.zalosdk.oauth.ZaloSDK;
import com.zing.zalo.zalosdk.payment.direct.HMACHelper;
import com.zing.zalo.zalosdk.payment.direct.ZaloPaymentInfo;
import com.zing.zalo.zalosdk.payment.direct.ZaloPaymentListener;
import com.zing.zalo.zalosdk.payment.direct.ZaloPaymentService;
import com.zing.zalo.zalosdk.payment.direct.ZaloPaymentWraper;

import java.security.MessageDigest;
import java.util.UUID;

public class ZaloInst extends OAuthCompleteListener implements ZaloPaymentListener {

	public ZaloInst() {
		initZalo();
	}
	
	public void initZalo() {

	}
	
	//----------------------------------------
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		ZaloSDK.Instance.onActivityResult(Game.instance()._activity, requestCode, resultCode, data);
	}
	
	public void onLogin()
	{
		// Disconnect for change new account
		ZaloSDK.Instance.unauthenticate();
		// Passes this object as the listener, so the outcome arrives in the callbacks below.
		ZaloSDK.Instance.authenticate(Game.instance()._activity, this);
	}
	
	// Implement from OAuthCompleteListener
	@Override
	public void onGetOAuthComplete(long uId, String oauthCode, String channel)
	{
		super.onGetOAuthComplete(uId, oauthCode, channel);
		Game.instance().responseAccessToken(oauthCode, 0);
	}
	
	@Override
	public void onAuthenError(int errorCode)
	{
		super.onAuthenError(errorCode);
		Game.instance().responseAccessToken("", errorCode);
	}
	
	@Override
	public void onZaloNotInstalled(Context cntx)
	{
		super.onZaloNotInstalled(cntx);
		Game.instance().responseAccessToken("", 1);
	}
	
	@Override
	public void onZaloOutOfDate(Context cntx)
	{
		super.onZaloOutOfDate(cntx);
		Game.instance().responseAccessToken("", 1);
	}
	
	//----------------------------------------
	public void openPayment(String strUname, String suId)
	{
		ZaloPaymentInfo zPayInfo = new ZaloPaymentInfo();
		zPayInfo.appTime = System.currentTimeMillis();
		// Hashes the user id with a random UUID and the time, so two payments for the same user
		// get different ids.
		zPayInfo.appTranxID = md5(suId + UUID.randomUUID().toString() + System.currentTimeMillis());
		// The app id comes from a string resource and must parse as a long, or Long.valueOf throws
		// NumberFormatException.
		zPayInfo.appID = Long.valueOf(Game.instance()._activity.getResources().getString(R.string.zalo_app_id));
        zPayInfo.amount = 0;
        zPayInfo.items = null;
        zPayInfo.description = "in app purchase";
        zPayInfo.embedData = strUname + ":" + suId;
        
        // Fields are concatenated with no separators in the order appID, appTranxID, amount,
        // appTime, description, embedData. For example, appID 123 and amount 0 give "123", then
        // the id, then "0", then the time, then "in app purchase", then "name:id".
        StringBuilder macInput = new StringBuilder();
        macInput.append(zPayInfo.appID).append(zPayInfo.appTranxID)
        .append(zPayInfo.amount).append(zPayInfo.appTime)
        .append(zPayInfo.description).append(zPayInfo.embedData);
        
        zPayInfo.mac = HMACHelper.HMacHexStringEncode(
                HMACHelper.HMACS.get(1),
                PRIVATE_KEY_1,
                macInput.toString());
		
        ZaloPaymentService.Instance.pay(Game.instance()._activity, zPayInfo, this);
	}
	
	public void openSMSPayment(String strUname, String suId, String strMoney)
	{
		ZaloPaymentInfo zPayInfo = new ZaloPaymentInfo();
		zPayInfo.appTime = System.currentTimeMillis();
		zPayInfo.appTranxID = md5(suId + UUID.randomUUID().toString() + System.currentTimeMillis());
		zPayInfo.appID = Long.valueOf(Game.instance()._activity.getResources().getString(R.string.zalo_app_id));

        zPayInfo.amount = 0;
        zPayInfo.items = null;
        zPayInfo.description = "in app purchase";
        zPayInfo.embedData = strUname + ":" + suId;
        // strMoney must be a plain integer string, or Long.valueOf throws.
        zPayInfo.suggestAmount = Long.valueOf(strMoney);
        
        StringBuilder macInput = new StringBuilder();
        // Same MAC input as openPayment; suggestAmount is not part of it.
        macInput.append(zPayInfo.appID).append(zPayInfo.appTranxID)
        .append(zPayInfo.amount).append(zPayInfo.appTime)
        .append(zPayInfo.description).append(zPayInfo.embedData);
        
        zPayInfo.mac = HMACHelper.HMacHexStringEncode(
                HMACHelper.HMACS.get(1),
                PRIVATE_KEY_1,
                macInput.toString());
		
        // Forces the SMS method instead of letting the user choose.
        ZaloPaymentService.Instance.pay(Game.instance()._activity, ZaloPaymentService.PaymentMethodType.SMS, zPayInfo, this);	
	}
	
	// implement from ZaloPaymentListener
	@Override
	public void onCancel() {
		
	}

	@Override
	public void onComplete(ZaloPaymentWraper callback) {
	}

	@Override
	public void onSMSCallBack(String invoiceCode) {
		
	}
	
	//----------------------------------------------------------
	public final static String PRIVATE_KEY_1 = "YOUR_ZALO_PRIVATE_KEY";
	
	/**
	 * Returns the 32-character lowercase hex MD5 of s, or the current time in milliseconds as text
	 * if hashing throws.
	 */
	public static String md5(String s) {
	    MessageDigest digest;
	    try {
			digest = MessageDigest.getInstance("MD5");
	        digest.update(s.getBytes(),0,s.length());
	        byte[] messageDigest = digest.digest();

	        StringBuilder hexString = new StringBuilder();
	        for (byte aMessageDigest : messageDigest) {
	        	// Masking with 0xFF treats the byte as unsigned, so -1 becomes "ff" instead of
	        	// "ffffffff".
	        	String h = Integer.toHexString(0xFF & aMessageDigest);
	        	// Pads single digits, so byte 0x0a gives "0a" and every byte adds exactly two
	        	// characters.
	        	while (h.length() < 2)
	        		h = "0" + h;
	        	hexString.append(h);
	        }
	        return hexString.toString();
	    } catch (Exception e) {
	    	return String.valueOf(System.currentTimeMillis());
	    }
	}
}
