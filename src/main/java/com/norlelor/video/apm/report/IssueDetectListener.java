/*
 * Callback that receives an Issue when a detector reports one.
 */
package com.norlelor.video.apm.report;

public interface IssueDetectListener {
  void onDetectIssue(Issue issue);
}
