/*
 * Plain holder for one download's path, file name, size and speed; the constructor only copies its
 * four arguments into public fields.
 */
package com.norlelor.universalapi.wrapper.javawrapperforandroid;

public class JAPIDownloadResult {
    public JAPIDownloadResult(String download_file_path_, String download_file_name_, double download_size_, double download_speed_) {
        download_file_path = download_file_path_;
        download_file_name = download_file_name_;
        download_size = download_size_;
        download_speed = download_speed_;
    }

    public String download_file_path;
    public String download_file_name;
    public double download_size;
    public double download_speed;
}
