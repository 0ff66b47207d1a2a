/*
 * Plain holder for one upload's outcome: file path and name plus a size and a speed, all set once
 * by the constructor and then read through public fields.
 */
package com.norlelor.universalapi.wrapper.javawrapperforandroid;

public class JAPIUploadResult
{
	public String			upload_file_path;
	public String			upload_file_name;
	public double			upload_size;
	public double 			upload_speed;
    
    public JAPIUploadResult( String strFilePath,
    				  String strFileName,
    				  double dSize,
    				  double dSpeed )
    {
    	upload_file_path = strFilePath;
	    upload_file_name = strFileName;
	    upload_size = dSize;
	    upload_speed = dSpeed;
    }
}
