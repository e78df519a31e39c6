/*
 * Posts a form body to a URL on a new background thread and reports to a handler: what 1 before
 * connecting, what 2 with the body under "response" on success, what 3 with errorCode 1 on any
 * exception. With a null listener the request still runs but nothing is reported.
 */
package com.bravitor.account.net;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpResponse {

  public static void sendHttpRequest(final String address, final String params,
      final HttpResponseHandler listener) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        HttpURLConnection connection = null;
        if (listener != null) {
          Message message = listener.obtainMessage();
          message.what = 1;
          listener.sendMessage(message);
        }
        try {
          URL url = new URL(address);
          connection = (HttpURLConnection) url.openConnection();
          connection.setRequestMethod("POST");
          // Connecting may take up to 20 seconds, and each read may wait up to 8 seconds before
          // throwing, which lands in the what-3 branch.
          connection.setConnectTimeout(20 * 1000);
          connection.setReadTimeout(8 * 1000);
          connection.setDoOutput(true);
          connection.setDoInput(true);
          connection.setUseCaches(false);
          connection.connect();

          DataOutputStream out = new DataOutputStream(connection.getOutputStream());
          // writeBytes keeps only the low eight bits of each char, so params must already be ASCII
          // text such as URL-encoded values.
          out.writeBytes(params);
          out.flush();
          out.close();

          InputStream in = connection.getInputStream();
          BufferedReader reader = new BufferedReader(new InputStreamReader(in));
          StringBuilder response = new StringBuilder();
          String line;
          // Lines are appended without their line breaks, so a multi-line reply arrives as one
          // joined string.
          while ((line = reader.readLine()) != null) {
            response.append(line);
          }

          if (listener != null) {
            Message message = listener.obtainMessage();
            message.what = 2;
            Bundle data = new Bundle();
            data.putString("response", response.toString());
            message.setData(data);
            listener.sendMessage(message);
          }
        } catch (Exception e) {
          if (listener != null) {
            Message message = listener.obtainMessage();
            message.what = 3;
            Bundle data = new Bundle();
            data.putInt("errorCode", 1);
            message.setData(data);
            listener.sendMessage(message);
            Log.e("hz", "e=3" + e.toString());
          }
        } finally {
          // Disconnect runs on success and failure alike so the connection is released either way.
          if (connection != null) {
            connection.disconnect();
          }
        }
      }
    }).start();
  }
}
