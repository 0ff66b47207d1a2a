/*
 * Lists twelve action bar kinds, from HOME to GOLDEN_VIP.
 */
package com.norlelor.video.lib.share.common.widget.actionbar.data;

public enum ActionBarType
{
    HOME, SEARCH, RECORD, LOGIN, MESSAGE, VIP, MULTI_SUBJECT, QSUBJECT, TAB_DETAIL, CHECKIN, LOW_FREQUENCY_USER, GOLDEN_VIP
}
