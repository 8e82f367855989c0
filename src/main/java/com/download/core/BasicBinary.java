/*
 * writeTo is the one pass that moves data: it opens the subclass's stream, copies it in 4 KB
 * chunks and turns each stage into an event. Every event is a new ListenerNotifier carrying taskId
 * and listener. The notifier is posted to DownloadDispatcher instead of being called in place, so
 * listener code runs wherever the dispatcher runs it. cancel only sets a flag and posts onCancel;
 * writeTo sees the flag before its next read. getName and getMimeType fill in defaults lazily and
 * keep them.
 */
package com.download.core;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.download.core.io.StreamUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base for a binary, a request body that copies openStream into the caller's output and posts
 * lifecycle events through DownloadDispatcher. Subclasses supply the stream and its length.
 */
public abstract class BasicBinary implements Binary {
   /**
    * Receiver of all events. When it is null, notifiers are still posted but do nothing.
    */
   private OnUploadListener listener;
   /**
    * Id handed back with every listener callback.
    */
   private int taskId;
   private boolean started = false;
   /**
    * Set once by cancel and never cleared, so a cancelled binary writes nothing on any later
    * writeTo.
    */
   private boolean cancelled = false;
   /**
    * Set by markFinished on every path through writeTo except the return for a null stream.
    */
   private boolean finished = false;
   private String name;
   private String mimeType;

   public BasicBinary(String name, String mimeType) {
      this.name = name;
      this.mimeType = mimeType;
   }

   @Override
   public final long getLength() {
      // A cancelled task reports length 0, which also turns off progress reporting in writeTo.
      return !this.isCancelled() ? this.queryLength() : 0L;
   }

   /**
    * Called through getLength, which writeTo calls once, after the stream opens.
    */
   public abstract long queryLength();

   /**
    * May return null to skip the transfer. writeTo closes the returned stream, so the subclass
    * does not.
    */
   protected abstract InputStream openStream() throws IOException;

   @Override
   public void writeTo(OutputStream outputStream) {
      // Holds the last reported percentage. Starting at 0 means 0% is never reported.
      int proportion = 0;
      if (!this.isCancelled()) {
         InputStream inputStream = null;

         try {
            inputStream = this.openStream();
            // A null stream returns before start or finished marking, but the finally block still
            // posts completion.
            if (inputStream == null) {
               return;
            }

            // The reference is replaced by the wrapper, so the wrapper is what gets closed in
            // finally.
            inputStream = StreamUtils.wrap(inputStream);
            this.markStarted();
            this.notifyStarted();
            // The length is queried once, after the stream opens; 0 means unknown and turns off
            // progress.
            long totalLength = this.getLength();
            byte[] buffer = new byte[4096];
            long written = 0L;
            int length = 0;

            // Cancellation is checked before each read, so the loop stops after the current chunk.
            // Bytes already written stay written.
            while(!this.isCancelled() && (length = inputStream.read(buffer)) != -1) {
               // An exception from the output ends the copy the same way a read error does.
               outputStream.write(buffer, 0, length);
               // written is counted only while progress is on, so it is not a byte total
               // otherwise.
               if (totalLength != 0L && this.listener != null) {
                  written += length;
                  // Example: 1500 of 4000 bytes gives 37, which is not reported; 1680 gives 42,
                  // which is.
                  int p = (int)(written * 100L / totalLength);
                  // Report only percentages divisible by 3, 5 or 7, and only when they change
                  if ((p % 3 == 0 || p % 5 == 0 || p % 7 == 0) && proportion != p) {
                     this.notifyProgress(p);
                     proportion = p;
                  }
               }
            }
         } catch (Exception e) {
            // The error is posted before the completion from finally, so a failed download gets
            // both events.
            DownloadLogger.log(e);
            this.notifyError(e);
         } finally {
            // The stream is closed before completion is posted.
            StreamUtils.closeQuietly((Closeable) inputStream);
            // Runs after success, an error, or a cancel during the loop.
            this.notifyCompleted();
         }

         // Also reached after the catch, so an error still marks the binary finished.
         this.markFinished();
      } else {
         // A binary cancelled before writeTo is marked finished without opening the stream or
         // posting any event.
         this.markFinished();
      }
   }

   @Override
   public String getName() {
      // An empty name is replaced once with the current time in milliseconds and then kept.
      if (TextUtils.isEmpty(this.name)) {
         // The generated name has no extension, so getMimeType falls back to
         // application/octet-stream for it unless a type was given.
         this.name = Long.toString(System.currentTimeMillis());
      }

      return this.name;
   }

   @Override
   public String getMimeType() {
      String name = this.getName();
      // With no MIME type given, it is guessed from the name's extension; for example, "clip.mp4"
      // gives mp4.
      if (TextUtils.isEmpty(this.mimeType) && !TextUtils.isEmpty(name)) {
         String extension = MimeTypeMap.getFileExtensionFromUrl(name);
         // The result is stored in the field, so the guess runs only once.
         this.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
      }

      if (TextUtils.isEmpty(this.mimeType)) {
         // Used when neither the caller nor the extension gives a type.
         this.mimeType = "application/octet-stream";
      }

      return this.mimeType;
   }

   protected void notifyStarted() {
      // Each event gets a new notifier holding the current taskId and listener, posted to the
      // dispatcher.
      ListenerNotifier notifier = new ListenerNotifier(this.taskId, this.listener);
      notifier.setStarted();
      DownloadDispatcher.getInstance().post(notifier);
   }

   protected void notifyProgress(int p) {
      ListenerNotifier notifier = new ListenerNotifier(this.taskId, this.listener);
      notifier.setProgress(p);
      DownloadDispatcher.getInstance().post(notifier);
   }

   protected void notifyCancelled() {
      ListenerNotifier notifier = new ListenerNotifier(this.taskId, this.listener);
      notifier.setCancelled();
      DownloadDispatcher.getInstance().post(notifier);
   }

   protected void notifyError(Exception e) {
      ListenerNotifier notifier = new ListenerNotifier(this.taskId, this.listener);
      notifier.setError(e);
      DownloadDispatcher.getInstance().post(notifier);
   }

   protected void notifyCompleted() {
      ListenerNotifier notifier = new ListenerNotifier(this.taskId, this.listener);
      notifier.setCompleted();
      DownloadDispatcher.getInstance().post(notifier);
   }

   public void markStarted() {
      this.started = true;
   }

   @Override
   public void cancel() {
      // Only the first cancel posts onCancel; later calls do nothing.
      if (!this.cancelled) {
         // The flag is set before the event is posted, so a running copy stops at its next check
         // however long the dispatcher takes.
         this.cancelled = true;
         this.notifyCancelled();
      }

   }

   public boolean isCancelled() {
      return this.cancelled;
   }

   public void markFinished() {
      this.finished = true;
   }

   /**
    * State codes: 0 started, 1 cancelled, 2 progress, 3 completed, 4 error. With a null listener
    * the event is dropped.
    */
   private class ListenerNotifier implements Runnable {
      /**
       * Copied at construction, so a notifier keeps the listener and id current when it was
       * posted.
       */
      private final OnUploadListener listener;
      private final int taskId;
      private int progress;
      private Exception error;
      /**
       * Defaults to 0, so a notifier whose setter was never called reports onStart.
       */
      private int state;

      public ListenerNotifier(int id, OnUploadListener listener) {
         this.taskId = id;
         this.listener = listener;
      }

      public void setStarted() {
         this.state = 0;
      }

      public void setCancelled() {
         this.state = 1;
      }

      public void setProgress(int p) {
         this.state = 2;
         this.progress = p;
      }

      public void setCompleted() {
         this.state = 3;
      }

      public void setError(Exception error) {
         this.state = 4;
         this.error = error;
      }

      @Override
      public void run() {
         // The null check happens when the dispatcher runs the notifier.
         if (this.listener != null) {
            if (this.state == 0) {
               this.listener.onStart(this.taskId);
            } else if (this.state == 3) {
               this.listener.onComplete(this.taskId);
            } else if (this.state == 2) {
               this.listener.onProgress(this.taskId, this.progress);
            } else if (this.state == 1) {
               this.listener.onCancel(this.taskId);
            } else if (this.state == 4) {
               this.listener.onError(this.taskId, this.error);
            }
         }

      }
   }
}
