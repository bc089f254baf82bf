/*
 * Uploads a file and POST parameters in the background and reports progress and outcome as
 * notifications. onHandleIntent reads the file path, URL, MIME type and parallel name and value
 * arrays from the intent extras, then calls uploadFile to send one multipart POST and stores the
 * result in success. onCreate shows a running notification before any intent is handled, and
 * onDestroy replaces it with a result notification chosen from success. The static type and
 * isComment are shared by every instance and must be set before the service starts, because both
 * notification methods read them.
 */
package com.ixberia.rgc.android.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.content.AddBTSAction;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Upload method for contents. Open a HttpPost request for the given content
 *
 */
public class UploadService extends IntentService
{
  /**
   * A missing, nonexistent or unreadable path does not stop the upload; the request is then sent
   * without a file part.
   */
  public static final String INTENT_FILE_PATH = "file_path";

  public static final String INTENT_UPLOAD_URL = "upload_url";

  public static final String INTENT_KEY_MIME_TYPE = "mime_type";

  /**
   * Names and values are parallel arrays; if either is missing or their lengths differ, every
   * parameter is dropped.
   */
  public static final String INTENT_KEY_PARAMETER_NAMES = "param_names";

  public static final String INTENT_KEY_PARAMETER_VALUES = "param_values";

  /**
   * Shared by all instances; when isComment is false, both notification methods switch on it, so
   * it must be set before the service is started.
   */
  private static AddBTSAction.ActionType type;

  private static int ID_COUNTER = 0;

  /**
   * Synchronized so that instances created concurrently still get distinct notification ids, for
   * example 0, 1, 2 in creation order.
   */
  private static synchronized int getID() {
    return ID_COUNTER++;
  }

  /** The app's default channel, as C2DMMessageReceiver names it */
  private static final String CHANNEL_ID = "NOTIFICATION_DEFAULT_CHANNEL_ID";

  public static String CONTENT_ID_IDEA = "IDEENBOX";

  public static String CONTENT_ID_LEISURE = "FREIZEITTIPS";

  /**
   * When true, the comment texts are used in both notifications whatever the type.
   */
  private static boolean isComment = false;

  /**
   * Stays null when no upload was attempted, which happens when the extras or the URL are missing;
   * showEndNotification then only cancels the notification.
   */
  private Boolean success = null;

  // notification id of this service instance
  private final int id = getID();

  /**
   * The name by which it can be started.
   */
  public UploadService()
  {
    // IntentService uses this name for its worker thread.
    super(UploadService.class.getName());
  }

  /**
   * Assigned in onCreate and used by both notification methods, so nothing may notify before
   * onCreate has run.
   */
  private NotificationManager nm;


  /**
   * Static, so the value also applies to every later instance until it is set again.
   */
  public static void setActionType(AddBTSAction.ActionType type)
  {
    UploadService.type = type;
  }

  public static void isComment(boolean isComment)
  {
    UploadService.isComment = isComment;
  }



  @Override
  public void onCreate()
  {
    super.onCreate();

    // From Android 8 a notification must belong to a channel, so the channel is created before the
    // first notify call below.
    nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    // from Android 8 a notification without a channel is not shown
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
    {
      nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
              getString(R.string.notification_default_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
    }
    // Runs at creation, before any intent is handled, so the running notice appears while the
    // upload is still queued.
    showRunningNotification();
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // IntentService stops itself once its queue is empty, so success here holds the result of the
    // last intent that was handled.
    showEndNotification();
  }

  /* Shows the notification while the upload is running. */
  private void showRunningNotification()
  {
    CharSequence title;
    CharSequence text;

    if (isComment)
    {
      title = getText(R.string.uploading_comment_title);
      text = getText(R.string.uploading_comment_text);
    }
    else
    {
      // Only IDEA gets its own texts; every other value, including any added later, falls through
      // to the leisure texts.
      switch (type)
      {
        case IDEA:
          title = getText(R.string.uploading_idea_title);
          text = getText(R.string.uploading_idea_text);
          break;

        default:
          title = getText(R.string.uploading_leisure_title);
          text = getText(R.string.uploading_leisure_text);
          break;
      }
    }


    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
            .setTicker(text)
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.drawable.icon)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true);

    // Reusing this instance's id makes the end notification replace this one rather than stack
    // beside it.
    nm.cancel(id);
    nm.notify(id, mBuilder.build());
  }

  /* Shows the result notification once the upload has ended. */
  private void showEndNotification()
  {
    CharSequence title;
    CharSequence text;

    // No upload was attempted, so the running notification is simply removed and no result is
    // shown.
    if (success == null)
    {
      nm.cancel(id);
    }
    else
    {
      if (success)
      {
        title = getText(R.string.upload_success);
        if (isComment)
        {
          text = getText(R.string.uploaded_comment_text);
        }
        else
        {
          switch (type)
          {
            case IDEA:
              text = getText(R.string.uploaded_idea_text);
              break;

            default:
              text = getText(R.string.uploaded_leisure_text);
              break;
          }
        }
      }
      else
      {
        title = getText(R.string.upload_failure);

        if (isComment)
        {
          text = getText(R.string.upload_comment_failure);
        }
        else
        {
          switch (type)
          {
            case IDEA:
              text = getText(R.string.upload_idea_failure);
              break;

            default:
              text = getText(R.string.upload_leisure_failure);
              break;
          }
        }
      }


      //
      // Sync new comments
      //
      SharedPreferences preferences = getSharedPreferences(RGCApplication.PREFERENCES, MODE_PRIVATE);
      SharedPreferences.Editor editor = preferences.edit();
      // Set on both success and failure so that the next sync fetches new comments; SyncAdapter
      // resets it to false after a completed sync.
      editor.putBoolean("syncnow", true);
      editor.commit();

      Intent intent = new Intent(this, RGCApplication.STARTUP_CLASS);
      // Tapping the result opens the startup activity; FLAG_IMMUTABLE is only passed from Android
      // 6, where the flag exists.
      PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent,
              Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

      NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
              .setTicker(text)
              .setWhen(System.currentTimeMillis())
              .setSmallIcon(R.drawable.icon)
              .setContentTitle(title)
              .setContentText(text)
              .setContentIntent(pIntent)
              .setAutoCancel(true);

      nm.cancel(id);
      nm.notify(id, mBuilder.build());
    }
  }

  /**
   * Returns true when the server answers with a 2xx status; a request that fails throws an
   * IOException.
   */
  public boolean uploadFile(String url, File file, String mimeType,
          Map<String, String> parameters)
          throws ClientProtocolException, IOException
  {

    MultipartEntityBuilder builder = MultipartEntityBuilder.create();
    // Strict mode keeps the multipart headers to the standard form, and each text part is encoded
    // with the platform default charset.
    builder.setStrictMode();
    builder.setCharset(Charset.defaultCharset());
    if (file != null)
    {
      // The file goes in a part named file, with the given MIME type and the file's own name; if
      // the file is null, only the text parameters are sent.
      builder.addBinaryBody("file", file, ContentType.create(mimeType), file.getName());
    }
    for (Map.Entry<String, String> p : parameters.entrySet())
    {
      builder.addTextBody(p.getKey(), p.getValue(), ContentType.DEFAULT_TEXT);
    }

    HttpClient client = new DefaultHttpClient();
    HttpPost post = new HttpPost(url);
    post.setEntity(builder.build());


    HttpResponse response = client.execute(post);
    HttpEntity resEntity = response.getEntity();
    if (resEntity != null)
    {
      // Reading the response body to its end frees the connection, even though the body itself is
      // not used.
      resEntity.consumeContent();
    }
    // Integer division keeps the hundreds digit: 201 gives 2, so true; 302 gives 3 and 404 gives
    // 4, so false.
    return response.getStatusLine().getStatusCode() / 100 == 2;
  }

  @Override
  protected void onHandleIntent(Intent intent)
  {
    Bundle extras = intent.getExtras();
    if (extras == null)
    {
      Log.e(getClass().toString(), "No extras added to intent.");
    }
    else
    {

      // path of the file to be uploaded
      String filePath = extras.getString(INTENT_FILE_PATH);
      File file = null;

      if (filePath == null)
      {
        Log.i(getClass().toString(), "No file path found within intent.");
      }
      else
      {
        file = new File(filePath);
        // An unusable file is only logged and set to null, so the parameters are still posted
        // without it.
        if (!file.exists() || !file.canRead())
        {
          Log.e(getClass().toString(), "File does not exist or can not be read: " +
                  filePath);
          file = null;
        }
      }

      // url to where upload should go to
      String uploadUrl = extras.getString(INTENT_UPLOAD_URL);

      // Without a URL nothing is sent and success stays null.
      if (uploadUrl == null)
      {
        Log.i(getClass().toString(), "No upload url found within intent.");
      }
      else
      {
        // additional POST parameters
        String[] parameterNames = extras.getStringArray(INTENT_KEY_PARAMETER_NAMES);
        String[] parameterValues = extras.getStringArray(INTENT_KEY_PARAMETER_VALUES);
        Map<String, String> parameterMap = new TreeMap<String, String>();

        if (parameterNames != null && parameterValues != null &&
                parameterNames.length == parameterValues.length)
        {
          for (int i = 0; i < parameterNames.length; i++)
          {
            parameterMap.put(parameterNames[i], parameterValues[i]);
          }
        }

        // mime type of file to be uploaded
        String mimeType = extras.getString(INTENT_KEY_MIME_TYPE);

        // Only IOException is caught, and ClientProtocolException is one of those; a runtime
        // exception leaves success null, so no result notification is shown.
        try
        {
          // Url, File, MimeType, map of POST params
          success = uploadFile(uploadUrl, file, mimeType, parameterMap);
        }
        catch (IOException e)
        {
          Log.w(getClass().getName(), "Error on upload", e);
          success = false;
        }
      }
    }
  }
}
