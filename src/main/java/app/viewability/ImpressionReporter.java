/*
 * Turns report requests into tasks on one TaskQueue and serves as the input for those tasks. It
 * holds the JSON that tasks read through getParams and replace through setResult. flush, submitSet
 * and submitBatch each enqueue a different task type, and all of them share this object's json
 * field.
 */
package app.viewability;

import java.util.HashSet;

import org.json.JSONObject;

import app.task.BaseTask;
import app.task.ReportTask;
import app.task.SimpleTask;
import app.task.TaskQueue;
import app.task.ValidatingReportTask;

public class ImpressionReporter implements BaseTask.TaskInput {
   private final TaskQueue taskQueue;

   private JSONObject json;

   public ImpressionReporter(TaskQueue aTaskQueue) {
      taskQueue = aTaskQueue;
   }

   @Override
   public JSONObject getParams() {
      return json;
   }

   @Override
   public void setResult(JSONObject result) {
      json = result;
   }

   public void flush() {
      taskQueue.enqueue(new SimpleTask(this));
   }

   /**
    * Queues a ValidatingReportTask for a set of ad ids. submitBatch takes the same arguments but
    * queues a ReportTask.
    */
   public void submitSet(JSONObject entry, HashSet<String> keySet, long delta) {
      taskQueue.enqueue(new ValidatingReportTask(this, keySet, entry, delta));
   }

   public void submitBatch(JSONObject entry, HashSet<String> keySet, long delta) {
      taskQueue.enqueue(new ReportTask(this, keySet, entry, delta));
   }
}
