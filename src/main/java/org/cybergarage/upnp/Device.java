package org.cybergarage.upnp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.cybergarage.http.HTTPSocket;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * UPnP device: holds its type and services, serves its description and answers SOAP control
 * requests on its HTTP port, handing each action to the listener of the service it names.
 */
public class Device implements Runnable {
    private final int majorVersion;
    private final int minorVersion;
    private String udn = "";
    private String deviceType = "";
    private String dlnaDoc = "";
    private String friendlyName = "";
    private final List<Service> services = new ArrayList<Service>();
    private ServerSocket serverSocket;
    private Thread thread;

    public Device(int majorVersion, int minorVersion) {
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
    }

    /** Gives the device a new unique device name. */
    public void updateUDN() {
        udn = "uuid:" + UUID.randomUUID();
    }

    public void setDeviceType(String type) {
        deviceType = type;
    }

    public void setDLNADOC(String doc) {
        dlnaDoc = doc;
    }

    public void addService(Service service) {
        services.add(service);
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getUDN() {
        return udn;
    }

    public void setUDN(String udn) {
        this.udn = udn;
    }

    public void setFriendlyName(String name) {
        friendlyName = name;
    }

    public Service getService(String serviceType) {
        for (Service service : services) {
            if (service.getServiceType().equals(serviceType)) {
                return service;
            }
        }
        return null;
    }

    /** Listens on host:port (port 0 takes a free one); false when the address can't be bound. */
    public synchronized boolean start(String host, int port) {
        if (serverSocket != null) {
            return true;
        }
        try {
            serverSocket = new ServerSocket();
            serverSocket.bind(new InetSocketAddress(InetAddress.getByName(host), port));
        } catch (IOException ex) {
            org.cybergarage.util.Debug.warning(ex);
            serverSocket = null;
            return false;
        }
        thread = new Thread(this, "UPnP-Device");
        thread.start();
        return true;
    }

    public int getHTTPPort() {
        return serverSocket == null ? 0 : serverSocket.getLocalPort();
    }

    public synchronized boolean stop() {
        thread = null;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
            }
            serverSocket = null;
        }
        return true;
    }

    @Override
    public void run() {
        ServerSocket server = serverSocket;
        while (thread == Thread.currentThread() && server != null && !server.isClosed()) {
            try {
                Socket socket = server.accept();
                HTTPSocket client = new HTTPSocket(socket);
                try {
                    org.cybergarage.http.HTTPRequest request = client.read();
                    if (request != null) {
                        respond(request, client);
                    }
                } finally {
                    client.close();
                }
            } catch (IOException ex) {
                org.cybergarage.util.Debug.message("UPnP device server stopped: " + ex.getMessage());
            }
        }
    }

    private void respond(org.cybergarage.http.HTTPRequest request, HTTPSocket client) throws IOException {
        if ("GET".equals(request.getMethod()) && "/description.xml".equals(request.getURI())) {
            client.post(200, "text/xml; charset=\"utf-8\"", description());
            return;
        }
        if ("POST".equals(request.getMethod())) {
            for (Service service : services) {
                if (service.getControlURL().equals(request.getURI())) {
                    control(service, request.getContentString(), client);
                    return;
                }
            }
        }
        client.post(404, "text/plain", "Not Found");
    }

    private void control(Service service, String body, HTTPSocket client) throws IOException {
        Action action;
        try {
            Element soapBody = firstChild(newFactory().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)))
                    .getDocumentElement());
            Element request = firstChild(soapBody);
            String name = request.getLocalName() != null ? request.getLocalName() : request.getTagName();
            name = name.substring(name.indexOf(':') + 1);
            action = service.getAction(name);
            if (action != null) {
                for (Node n = request.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        String argument = ((Element) n).getTagName();
                        action.addArgument(new Argument(argument.substring(argument.indexOf(':') + 1), false));
                        action.setArgumentValue(argument.substring(argument.indexOf(':') + 1), n.getTextContent());
                    }
                }
            }
        } catch (Exception ex) {
            client.post(500, "text/xml; charset=\"utf-8\"", fault(402, "Invalid Args"));
            return;
        }
        if (action == null) {
            client.post(500, "text/xml; charset=\"utf-8\"", fault(401, "Invalid Action"));
            return;
        }
        org.cybergarage.upnp.control.ActionListener listener = service.getActionListener();
        if (listener == null || !listener.actionControlReceived(action)) {
            client.post(500, "text/xml; charset=\"utf-8\"", fault(501, "Action Failed"));
            return;
        }
        StringBuilder out = new StringBuilder();
        for (Argument argument : action.getArgumentList()) {
            if (argument.isOutDirection()) {
                out.append('<').append(argument.getName()).append('>').append(escape(argument.getValue()))
                        .append("</").append(argument.getName()).append('>');
            }
        }
        client.post(200, "text/xml; charset=\"utf-8\"", envelope("<u:" + action.getName() + "Response xmlns:u=\""
                + service.getServiceType() + "\">" + out + "</u:" + action.getName() + "Response>"));
    }

    private static Element firstChild(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("no element in " + parent.getTagName());
    }

    /** Parser factory for control bodies: no document type declarations, no entity expansion. */
    private static DocumentBuilderFactory newFactory() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
        }
        factory.setXIncludeAware(false);
        factory.setExpandEntityReferences(false);
        return factory;
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" + body + "</s:Body></s:Envelope>";
    }

    private static String fault(int code, String description) {
        return envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + code + "</errorCode>"
                + "<errorDescription>" + description + "</errorDescription></UPnPError></detail></s:Fault>");
    }

    static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private String description() {
        StringBuilder list = new StringBuilder();
        for (Service service : services) {
            list.append("<service><serviceType>").append(service.getServiceType()).append("</serviceType><serviceId>")
                    .append(service.getServiceId()).append("</serviceId><controlURL>").append(service.getControlURL())
                    .append("</controlURL></service>");
        }
        return "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\" xmlns:dlna=\"urn:schemas-dlna-org:device-1-0\">"
                + "<specVersion><major>" + majorVersion + "</major><minor>" + minorVersion + "</minor></specVersion>"
                + "<device><deviceType>" + deviceType + "</deviceType><friendlyName>" + escape(friendlyName)
                + "</friendlyName><UDN>" + udn + "</UDN><dlna:X_DLNADOC>" + dlnaDoc + "</dlna:X_DLNADOC>"
                + "<serviceList>" + list + "</serviceList></device></root>";
    }
}
