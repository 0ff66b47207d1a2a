/*
 * Groups three enums: APIRequestType selects the request method stored in
 * JAPIItemConfig.requestType, while APIDownloadParameter and APIUploadParameter name the pieces of
 * download and upload requests.
 */
package com.norlelor.universalapi.wrapper.javawrapperforandroid;

public class JAPIInitializeDataType {
    public enum APIRequestType{
        //Get请求
        APIRequestType_GET,
        
        //Post请求
        APIRequestType_POST,  
        
        //Put请求
        APIRequestType_PUT,
        
        //Download请求
        APIRequestType_DOWNLOAD, 
        
        //Upload请求
        APIRequestType_UPLOAD, 
        
        //Head请求
        APIRequestType_HEAD,
        
        //Delete请求
        ApiRequestType_DELETE
    };
    
    /**
     * The range start and end bound a partial download; path and name give where the file is
     * written.
     */
    public enum APIDownloadParameter{ 
        //文件存放路径
        Download_File_Path,
        
        //文件名称
        Download_File_Name,
        
        //开始位置
        Download_Range_Start,
        
        //结束位置
        Download_Range_End   
    }; 
    
    /**
     * Pieces needed to upload a file: source path, user name and password, and target file name.
     */
    public enum APIUploadParameter{ 
        //文件路径
        Upload_FilePath,
        
        //用户名称 
        Upload_UserName,
        
        //用户密码
        Upload_PassWord,  
        
        //目标文件名
        Upload_TargetFile
    };
}
