/*
 * Sends one HTTP GET or form POST over an HttpURLConnection and collects the whole response body
 * with a time limit. A factory method wraps the connection and applies any shared proxy
 * credentials; get or post then calls doResponse, which starts a daemon worker thread to write the
 * request and read the body. The calling thread waits in one-second passes until the worker has
 * data, reports an error, or the pass count reaches timeout. Each instance sends at most one
 * request, and the body is then read through responseData, response or responseWithEncoding.
 */
package com.evberia.holdem.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

import java.util.Base64;

/*
  A Simulator for the HTTP protocol.
*/
public class HTTPAvatar {

  public static final String DEFAULT_STRING_ENCODING = "UTF-8";
  /**
   * Not final so setDefaultTimeout can change it; the value counts wait passes of
   * DEFAULT_WAIT_INTERVAL milliseconds, so 15 allows about 15 seconds.
   */
  public static int DEFAULT_TIMEOUT = 15;
  public static final int DEFAULT_WAIT_INTERVAL = 1000;
  /**
   * Static, so one set of proxy credentials is shared by every avatar created after
   * setProxyAuthentication.
   */
  private static String proxyAuth = null;

  private boolean didSendRequest = false;
  private HttpURLConnection conn = null;
  protected int timeout = DEFAULT_TIMEOUT;

  /**
   * Filled by doResponse from the worker's result; stays null until a request completes.
   */
  private byte[] _responseData;

  private HTTPAvatar(){
  }

  public static HTTPAvatar createWithURL(String value) throws MalformedURLException, IOException {
    return createWithURL(new URL(value));
  }

  public static HTTPAvatar createWithURL(URL value) throws IOException {
    HTTPAvatar avatar = new HTTPAvatar();
    avatar.finishInitializationWithConnection((HttpURLConnection)value.openConnection());
    return avatar;
  }

  public static HTTPAvatar createWithURLConnection(HttpURLConnection value) throws IOException {
    HTTPAvatar avatar = new HTTPAvatar();
    avatar.finishInitializationWithConnection(value);
    return avatar;
  }

  private void finishInitializationWithConnection(HttpURLConnection value) throws IOException {
    conn = value;
    // Output is enabled on every connection so that a POST body can be written later by the
    // worker.
    conn.setDoOutput(true);
    conn.setUseCaches(false);
    if (proxyAuth != null) {
      Utils.debugMessage("Proxy-Authorization set");
      conn.setRequestProperty("Proxy-Authorization", proxyAuth);
    } // proxyAuth != null
  } // finishInitializationWithConnection

  public void setTimeout(int newTimeout) {
    timeout = newTimeout;
  } // setTimeout

  public HttpURLConnection connection() {
    return conn;
  } // connection

  /**
   * Builds a Basic header from Base64 of "uname:upwd"; if either argument is null, any earlier
   * value is kept.
   */
  public static void setProxyAuthentication(String uname, String upwd) {
    if (uname != null && upwd != null) {
      String authString = uname + ":" + upwd;
      proxyAuth = "Basic " + Base64.getEncoder().encodeToString(authString.getBytes());
    }
  }

  /**
   * Every key and value must be a String, since both are cast before being set on the connection.
   */
  public void setRequestPropertiesWithDictionary(Hashtable dict) {
    for (Enumeration dictEnumerator = dict.keys(); dictEnumerator.hasMoreElements(); ) {
      String key = (String)dictEnumerator.nextElement();
      conn.setRequestProperty(key, (String)dict.get(key));
    }
  } // setRequestPropertiesWithDictionary

  /**
   * A null request makes the worker use GET.
   */
  public void get() throws Exception {
    doResponse(null);
  } // get

  public void post(String requestString) throws Exception {
    doResponse(requestString);
  } // post

  public void post(Hashtable request) throws Exception {
    doResponse(requestFromDictionary(request));
  } // post

  public byte[] responseData() {
    return _responseData;
  }

  public String response() {
    return responseWithEncoding(DEFAULT_STRING_ENCODING);
  }

  /**
   * Returns null for a missing or empty body; an unsupported enc falls back to UTF-8.
   */
  public String responseWithEncoding(String enc) {
    byte[] data = responseData();
    if ((data == null) || (data.length == 0))
      return null;
    try {
      return new String(data, enc);
    } catch (UnsupportedEncodingException e) {
    }
    try {
      return new String(data, DEFAULT_STRING_ENCODING);
    } catch (UnsupportedEncodingException u) {
    }
    return null;
  } // responseWithEncoding

  /**
   * Later calls on the same instance do nothing, so a second get or post leaves the first response
   * in place.
   */
  private void doResponse(String req) throws Exception {
    // You can only make one method call to the server for each connection.
    if (!didSendRequest) {
      didSendRequest = true;

      // Start the response thread
      HTTPAvatarWorkerThread myReader = new HTTPAvatarWorkerThread(conn);
      myReader.setDaemon(true);
      myReader.setRequest(req);
      myReader.start();
      // Holding the worker's monitor is required to call wait on it; without it wait throws
      // IllegalMonitorStateException.
      synchronized(myReader) { // polls the worker once per interval until the timeout count runs out

        int interval = 0;

        while (_responseData == null && interval < timeout && !myReader.isError()) {
          myReader.wait(DEFAULT_WAIT_INTERVAL);
          _responseData = myReader.responseData();
          interval++;
        }

        Utils.logMessage("com.evberia.holdem: Get Response: " + _responseData + " after " + interval + " tries");

        // A worker error is checked before the timeout, so the worker's own exception is what the
        // caller sees.
        if (myReader.isError()) {
          throw myReader.exception();
        }

        if (_responseData == null) {
          // Interrupting stops the worker at its sleep or a blocking read, and its
          // InterruptedException handler just logs and returns.
          myReader.interrupt();
          throw (new TimeoutException("Timeout while reading response"));
        }
      } // synchronized

      if (_responseData == null) {
        throw (new Exception("ERROR:  Response data is null"));
      }
    } // don't double call this method - only once per connection
  } // doResponse

  /**
   * Produces "key=value" pairs joined by '&' in Hashtable order, URL-encoding only the values, and
   * ends with CRLF; {a:"x y"} gives "a=x+y\r\n".
   */
  private String requestFromDictionary(Hashtable dict) {
    StringBuffer request = new StringBuffer();

    for (Enumeration dictEnumerator = dict.keys(); dictEnumerator.hasMoreElements(); ) {
      String key = (String)dictEnumerator.nextElement();
      request.append(key);
      request.append("=");
      request.append(URLEncoder.encode((String)dict.get(key)));
      if (dictEnumerator.hasMoreElements())
        request.append("&");
    }

    request.append("\r\n");

    return request.toString();
  } // requestFromDictionary

  /**
   * Inner thread that performs the network I/O so the caller can give up after the timeout.
   */
  class HTTPAvatarWorkerThread extends Thread {

    private int READ_CHUNK_SIZE = 32000;

    private String request = null;
    private byte[] responseData;
    private URL url = null;
    private HttpURLConnection conn = null;
    private boolean isError = false;
    private Exception theException = null;

    /**
      Creates a worker thread for sending a request and getting the response
    */
    public HTTPAvatarWorkerThread(HttpURLConnection newConn) {
      conn = newConn;
    } // constructor

    public void setRequest(String theRequest) {
      request = theRequest;
    } // setRequest

    public void run() {
      int bytesRead = 0;
      byte[] buff = null;
      ByteArrayOutputStream byteOutStream = null;
      BufferedInputStream inBuff = null;

      try {
        // A null or blank request is sent as GET; anything else is posted as a form body.
        if (request != null && request.trim().length() != 0) {
          conn.setRequestMethod("POST");
          conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
          // The length is counted in characters, which matches what writeBytes sends since it
          // writes one byte per character.
          conn.setRequestProperty("Content-length", "" + request.length());
          DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
          outStream.writeBytes(request);
          outStream.close();
        } else {
          conn.setRequestMethod("GET");
        }

        buff = new byte[READ_CHUNK_SIZE];

        // Create the Input stream.
        byteOutStream = new ByteArrayOutputStream();
        inBuff = new BufferedInputStream(conn.getInputStream());

        // Read response.
        // Keep reading from the socket until it runs dry
        // Loop, because Socket reads can return fewer bytes than requested, or
        // the bytes could be coming in a packet at a time.
        // Note: the socket read returns -1 when it can't find any more
        while (bytesRead >= 0) {
          // Ends when read returns -1 at the end of the body; short reads are appended and the
          // loop continues.
          bytesRead = inBuff.read(buff, 0, READ_CHUNK_SIZE);
          if (bytesRead > 0) {
            // copy to the message data
            byteOutStream.write(buff, 0, bytesRead);
          } // greater than zero
          // The short sleep is where an interrupt from doResponse is noticed between reads.
          sleep(10);
        } // while

        // Data is published only after the full body is read, so doResponse keeps waiting until
        // then.
        responseData = byteOutStream.toByteArray();

      } catch (InterruptedException ie) {
        Utils.logMessage("com.evberia.holdem: HTTPAvatarWorkerThread: Timeout while reading response" + ie);
        return;
      } catch (Exception e) {
        theException = e;
        isError = true;
        return;
      } finally {
        if (inBuff != null) {
          try {
            inBuff.close();
          } catch (IOException i) {
            Utils.logMessage("com.evberia.holdem: HTTPAvatarWorkerThread:  Exception closing input buffer" + i);
          }
        }
        // The connection is always disconnected here, so connection() afterwards returns a closed
        // connection.
        if (conn != null) {
          conn.disconnect();
        }
      }
    } // run

    public byte[] responseData() {
      return responseData;
    } // responseData

    public boolean isError() {
      return isError;
    } // isError

    public Exception exception() {
      return theException;
    } // exception

  } // HTTPAvatarWorkerThread

  /**
   * Only avatars created afterwards pick up the new value, since each copies it into timeout at
   * construction.
   */
  public static void setDefaultTimeout(int value) {
    DEFAULT_TIMEOUT = value;
  } // setDefaultTimeout

  /**
   * An inner, non-static class, so it is created with an enclosing HTTPAvatar, as doResponse does.
   */
  public class TimeoutException extends Exception {
    public TimeoutException(String msg) {
      super(msg);
    }
  }

} // class HTTPAvatar
