package com.norvabex.ads;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The creatives to download ahead of showing (url, renderType, imageUrl, addDelivery, startTime,
 * endTime per creative).
 */
public class BootScreenBundle {
    public List<Map<String, String>> adCreatives = new ArrayList<>();
    public List<Map<String, String>> adBackupCreatives = new ArrayList<>();
}
