/*
 * Pulls the limit and used values of a memory Issue out of its content as a string pair, choosing
 * the keys by the memory type stored there.
 */
package com.norlelor.video.apm.report;

import android.util.Pair;

import java.util.Map;

public final class IssueHelper {

  /**
   * 获取Memory Issue的信息
   * @param issue Memory Issue
   * @return null，则表示不是Java堆或系统内存问题；否则，Pair的first值为最大可使用内存,
   * second值为内存使用量
   */
  public static final Pair<String, String> getMemoryUsage(Issue issue) {
    if (null == issue) return null;
    if (!Issue.TYPE_MEMORY.equals(issue.getType()))  return null;

    Map<String, String> content = issue.getContent();
    if (null != content) {
      String memoryType = content.get(Issue.ISSUE_REPORT_MEMORY_TYPE);
      // Only javaHeap and system produce a pair; nativeHeap, vmSize and any other type fall
      // through to the null return. Values are returned exactly as stored, and a missing key
      // leaves null in that slot of the Pair.
      switch (memoryType) {
        case Issue.VALUE_MEMORY_TYPE_JAVA:
          return new Pair<String, String>(
              content.get(Issue.ISSUE_REPORT_MEMORY_APP_MEM),
              content.get(Issue.ISSUE_REPORT_MEMORY_APP_MEM_USED));
        case Issue.VALUE_MEMORY_TYPE_NATIVE:
          break;
        case Issue.VALUE_MEMORY_TYPE_SYSTEM:
          return new Pair<String, String>(
              content.get(Issue.ISSUE_REPORT_MEMORY_SYSTEM_MEMORY),
              content.get(Issue.ISSUE_REPORT_MEMORY_SYSTEM_MEM_USED));
        case Issue.VALUE_MEMORY_TYPE_VM_SIZE:
          break;
      }
    }

    return null;
  }
}
