/*
 * Converts an incoming ReportRecord into the DeviceConfig trace payload of an Envelope by
 * overriding ConnectSender's buildMessage hook; PushServiceManager passes the alert record as the
 * only argument to sendMessage.
 */
package app.push;

import app.net.proto.DeviceConfig;
import app.net.proto.Envelope;
import app.net.proto.ReportRecord;
import net.dravelix.ConnectSender;

public class PushMessageConverter extends ConnectSender {

  @Override
  protected Envelope buildMessage(Envelope oneMessage, Object... params) {
    // params[0] must be a ReportRecord: another type throws ClassCastException, and an empty array
    // throws ArrayIndexOutOfBoundsException.
    ReportRecord message = (ReportRecord) params[0];
    if (message == null) {
      return null;
    }
    DeviceConfig trace = new DeviceConfig();
    trace.platform = message.eventName;
    trace.model = message.eventCategory;
    trace.locale = message.eventLabel;
    trace.timezone = message.userAgent;
    trace.osVersion = message.eventAction;
    trace.level = message.errorCode;

    oneMessage.setTrace(trace);

    return oneMessage;
  }
}
