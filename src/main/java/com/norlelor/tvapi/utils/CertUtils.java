/*
 * Locates a PEM certificate in the app's private files directory, using the Context from
 * TvApiConfig. getCertFilePath returns its absolute path only after isCertFileExist confirms the
 * file is present; otherwise it returns an empty string.
 */
package com.norlelor.tvapi.utils;

import android.content.Context;

import com.norlelor.tvapi.config.TvApiConfig;

import java.io.File;

public class CertUtils {
	private static final String CERT_FILE = "cacert_b.pem";
	private static final String CERT_FILE_TMP = "cacert_tmp.pem";

    public static String getCertFilePath(){
    	if(isCertFileExist()){
    		return TvApiConfig.get().getContext().getFilesDir().getAbsolutePath() + "/" + CERT_FILE;
    	}
    	return "";
    }
	
    public synchronized static boolean isCertFileExist(){
    	Context context = TvApiConfig.get().getContext();
    	if(context == null){
    		return false;
    	}
    	
    	// Despite the variable name, this checks CERT_FILE; CERT_FILE_TMP is not read here.
    	String certTmpPath = context.getFilesDir().getAbsolutePath() + "/" + CERT_FILE;
    	File certTmpFile = new File(certTmpPath);
    	if(certTmpFile.exists()){
    		return true;
    	}
    	return false;
    }
}
