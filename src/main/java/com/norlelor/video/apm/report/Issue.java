/*
 * Defines the record that monitors hand to listeners: a type string plus a string-to-string
 * content map, together with the constant keys and values written into that map. The TYPE_
 * constants name the issue kind. The ISSUE_REPORT_ constants are content keys, grouped into fps,
 * ANR and memory reports, and the VALUE_ constants are content values. IssueHelper reads the
 * memory keys back out. Each constructor creates the content map and getContent returns it
 * directly, so callers fill it through getContent rather than through a setter.
 */
package com.norlelor.video.apm.report;

import java.util.HashMap;
import java.util.Map;

public class Issue {
  public static final String TYPE_FPS = "fps";
  public static final String TYPE_FPS_FROZEN = "fps_frozen";
  public static final String TYPE_ANR = "anr";
  public static final String TYPE_ANR_IMMEDIATELY = "anr_immediately";
  public static final String TYPE_MEMORY = "memory";
  public static final String ISSUE_REPORT_TIME = "time";
  public static final String ISSUE_REPORT_EXTRA_INFO = "extra_info";
  public static final String ISSUE_REPORT_IS_FOREGROUUND = "is_foreground";
  public static final String ISSUE_REPORT_VISIBLE_SCENE = "visible_scene";
  public static final String ISSUE_REPORT_FILE_PATH = "report_file_path";
  public static final String ISSUE_REPORT_TRACE_FILE_PATH = "trace_file_path";

  public static final String ISSUE_REPORT_FRAME_FPS = "frame_fps";
  public static final String ISSUE_REPORT_FRAME_METHOD_TIME_CONSUMING = "frame_method_time_consuming";
  public static final String ISSUE_REPORT_FRAME_DROP_LEVEL = "frame_drop_level";
  public static final String ISSUE_REPORT_FRAME_DROP_SUM = "frame_drop_sum";

  public static final String ISSUE_REPORT_ANR_MAIN_STACKTRACE = "anr_main_stacktrace";
  public static final String ISSUE_REPORT_ANR_MAIN_STATE = "anr_main_state";

  /**
   * Its value is one of the VALUE_MEMORY_TYPE_ constants; IssueHelper switches on it to choose
   * which limit/used pair to return.
   */
  public static final String ISSUE_REPORT_MEMORY_TYPE = "type";
  public static final String ISSUE_REPORT_MEMORY_APP_MEM = "appmem";
  public static final String ISSUE_REPORT_MEMORY_APP_MEM_USED = "appmemused";
  public static final String ISSUE_REPORT_MEMORY_SYSTEM_MEMORY = "sysmem";
  public static final String ISSUE_REPORT_MEMORY_SYSTEM_MEM_USED = "sysmemused";
  public static final String ISSUE_REPORT_MEMORY_SYSTEM_THRESHOLD = "systhreshold";
  public static final String ISSUE_REPORT_MEMORY_SYSTEM_IS_LOW = "sysislow";
  public static final String ISSUE_REPORT_MEMORY_STARTED_TIME = "starttime";
  public static final String ISSUE_REPORT_MEMORY_VMSIZE = "vmsize";
  public static final String ISSUE_REPORT_MEMORY_VMSIZE_USED = "vmsizeused";
  public static final String ISSUE_REPORT_MEMORY_RATIO = "reportratio";
  public static final String ISSUE_REPORT_MEMORY_APP_JAVA = "java";
  public static final String ISSUE_REPORT_MEMORY_APP_NATIVE = "native";
  public static final String ISSUE_REPORT_MEMORY_APP_STACK = "stack";
  public static final String ISSUE_REPORT_MEMORY_APP_CODE = "code";
  public static final String ISSUE_REPORT_MEMORY_APP_GRAPHICS = "graphics";
  public static final String ISSUE_REPORT_MEMORY_APP_PSS = "pss";
  public static final String ISSUE_REPORT_MEMORY_APP_USS = "uss";
  public static final String ISSUE_REPORT_MEMORY_APP_OTHER = "other";
  public static final String ISSUE_REPORT_MEMORY_APP_NATIVE_MEMORY = "nativemem";
  public static final String ISSUE_REPORT_MEMORY_APP_NATIVE_MEMORY_USED = "nativememused";


  /**
   * Values stored under ISSUE_REPORT_MEMORY_TYPE; in IssueHelper.getMemoryUsage, javaHeap and
   * system each map to a pair, while nativeHeap and vmSize give null.
   */
  public static final String VALUE_MEMORY_TYPE_JAVA = "javaHeap";
  public static final String VALUE_MEMORY_TYPE_NATIVE = "nativeHeap";
  public static final String VALUE_MEMORY_TYPE_SYSTEM = "system";
  public static final String VALUE_MEMORY_TYPE_VM_SIZE = "vmSize";



  public static final int VALUE_FPS_LOW = 30;
  public static final int VALUE_FPS_MIDDLE = 40;
  public static final int VALUE_FPS_HIGH = 50;

  private String type;
  /**
   * Final and created in both constructors, so getContent never returns null; the same map is
   * handed out, and changes made through it become part of the issue.
   */
  private final Map<String, String> content;

  public Issue(String type) {
    this.type = type;
    this.content = new HashMap<>();
  }

  /**
   * Leaves type null until setType is called, and getMemoryUsage returns null for an issue in that
   * state.
   */
  public Issue() {
    this.content = new HashMap<>();
  }

  public Map<String, String> getContent() {
    return content;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  @Override
  public String toString() {
    return String.format("type[%s];content[%s]", type, content != null ? content.toString() : "null");
  }

}
