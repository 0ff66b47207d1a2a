/*
 * Sends a phone verification-code request through the passport group with a signed argument list.
 * Five caller strings are mixed with configuration values: params[1] is encrypted with the agent
 * type, a fixed "5" goes third, and the agent type, passport id and source come from TVApiConfig.
 * handleResultA then interprets the reply.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.api.PassportApi;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.tvapi.tv3.util.SignUtils2;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class SendPhoneCodeRequest<T extends  ApiResult> extends Api<T>{
	public SendPhoneCodeRequest(Class<T> tClass) {
		super(tClass);
	}

	@Override
	protected final void doCall(IApiCallback<T> callback, String... params) {
		if(params != null && params.length == 5){
			JAPIGroup group = ((PassportApi) UniversalApiManager.getInstance().getPassportApi()).getGroup(callback);
			if(group == null) return;
			
			String agen = TVApiConfig.get().getAgenttype();
			Vector in = new Vector(9);
			in.add(params[0]);
			in.add(SignUtils2.encryptAccount(params[1], agen));
			in.add("5");
			in.add(params[2]);
			in.add(agen); // agentType
			in.add(TVApiConfig.get().getPassportId()); //passportId
			in.add(TVApiConfig.get().getSrc()); // src
			in.add(params[3]);
			in.add(params[4]);
			// sign reads the vector as filled so far, nine entries here, and its output becomes
			// the tenth; any entry added after this line would not be covered by the signature.
			in.add(SignUtils2.sign(in)); // sig
			
			JAPIResult result = new JAPIResult();
			group.callSync("send_phone_code_vcode", in, result);
			// The request id is drawn only after the call finishes and is used just for the log
			// line.
			logResult("SendPhoneCodeApi", nextRequestId(), result);
			
			handleResultA(result, callback);
		}else{
			callback.onException(new ApiException(0, new Exception("params should not be null")));
		}
	}
}
