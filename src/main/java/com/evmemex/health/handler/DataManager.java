/*
 * Static entry points that build one task per remote, database or download request, start it at
 * once and usually return it so the caller can cancel it. Most tasks run on
 * AsyncTask.THREAD_POOL_EXECUTOR and may overlap. Message list and single-message fetches share
 * messageExecutor instead. Results reach the caller only through the callback that is passed in.
 * getVimeoContent is the one request built inline here, with its own HTTP fetch and its own
 * callback order.
 */
package com.evmemex.health.handler;

import android.os.AsyncTask;

import com.evmemex.health.controller.DownloadFileAsync;
import com.evmemex.health.controller.executor.SerialExecutor;
import com.evmemex.health.handler.database.ContactsHandler;
import com.evmemex.health.handler.event.DatabaseCallback;
import com.evmemex.health.handler.event.IRemoteProgressCallback;
import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.handler.remote.AppInfoHandler;
import com.evmemex.health.handler.remote.AppSegmentHandler;
import com.evmemex.health.handler.remote.ContentFeedHandler;
import com.evmemex.health.handler.remote.ContentFeedsHandler;
import com.evmemex.health.handler.remote.FullContentHandler;
import com.evmemex.health.handler.remote.GroupTasksHandler;
import com.evmemex.health.handler.remote.LoginHandler;
import com.evmemex.health.handler.remote.LogoutHandler;
import com.evmemex.health.handler.remote.MediaHandler;
import com.evmemex.health.handler.remote.MediaItemHandler;
import com.evmemex.health.handler.remote.MessageHandler;
import com.evmemex.health.handler.remote.MessagesHandler;
import com.evmemex.health.handler.remote.RegisterPushHandler;
import com.evmemex.health.handler.remote.ServicesHandler;
import com.evmemex.health.handler.remote.TaskHandler;
import com.evmemex.health.handler.remote.TermHandler;
import com.evmemex.health.handler.remote.UserAcceptTermHandler;
import com.evmemex.health.handler.remote.UserCompleteTaskHandler;
import com.evmemex.health.handler.remote.UserCreateTaskHandler;
import com.evmemex.health.handler.remote.UserDeleteMessageHander;
import com.evmemex.health.handler.remote.UserDeleteTaskHandler;
import com.evmemex.health.handler.remote.UserIsValidHandler;
import com.evmemex.health.handler.remote.UserPlanOfCareHandler;
import com.evmemex.health.handler.remote.UserProfileHandler;
import com.evmemex.health.handler.remote.UserReadMessage;
import com.evmemex.health.handler.remote.UserResetPasswordHandler;
import com.evmemex.health.handler.remote.UserSetProfileHandler;
import com.evmemex.health.handler.remote.UserSetSegmentsHandler;
import com.evmemex.health.handler.remote.UserSetUsedMediaHandler;
import com.evmemex.health.handler.remote.UserSetUsedMessageHandler;
import com.evmemex.health.handler.remote.UserSetUsedServiceHandler;
import com.evmemex.health.handler.remote.UserTasksHandler;
import com.evmemex.health.handler.remote.UserUpdateTaskHandler;
import com.evmemex.health.handler.remote.UserUsePostHandler;
import com.evmemex.health.handler.remote.UserUseServiceHandler;
import com.evmemex.health.model.AppInfo;
import com.evmemex.health.model.CHFeed;
import com.evmemex.health.model.CHGroupTask;
import com.evmemex.health.model.CHMedia;
import com.evmemex.health.model.CHMessage;
import com.evmemex.health.model.CHService;
import com.evmemex.health.model.CHUserTask;
import com.evmemex.health.model.Contact;
import com.evmemex.health.model.FullTabContent;
import com.evmemex.health.model.PlanOfCare;
import com.evmemex.health.model.Profile;
import com.evmemex.health.model.Segment;
import com.evmemex.health.model.Status;
import com.evmemex.health.model.TermOfUse;
import com.evmemex.health.model.Token;
import com.evmemex.health.remote.model.CHFail;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class DataManager {

    // Message requests run one after another on their own executor.
    private static SerialExecutor messageExecutor = new SerialExecutor();

    /**
     * The methods below follow this pattern: build a handler from the callback and arguments, then
     * start it with executeOnExecutor. An AsyncTask runs only once, so the returned task can be
     * cancelled or polled but never restarted.
     */
    public static AsyncTask getSegments(IRemoteServiceCallback<Segment[]> callback){
        return new AppSegmentHandler(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static AsyncTask getAppInfo(IRemoteServiceCallback<AppInfo> callback, String appName){
        return new AppInfoHandler(callback, appName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static AsyncTask authorize(IRemoteServiceCallback<Token> callback, String appName, String deviceId, String login, String password){
        return new LoginHandler(callback, appName, deviceId, login, password).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static AsyncTask userIsValid(IRemoteServiceCallback<Status> callback, String appName, String deviceId, String login, String answer1, String answer2, String answer3){
        return new UserIsValidHandler(callback, appName, deviceId, login, answer1, answer2, answer3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static AsyncTask userResetPassword(IRemoteServiceCallback<Status> callback, String appName, String deviceId, String login, String password){
        return new UserResetPasswordHandler(callback, appName, deviceId, login, password).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static AsyncTask getFullContent(IRemoteServiceCallback<FullTabContent> callback){
        return new FullContentHandler(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same request as the one-argument form, with the remote flag passed straight to
     * FullContentHandler. The handler alone decides what the flag changes.
     */
    public static AsyncTask getFullContent(IRemoteServiceCallback<FullTabContent> callback, boolean remote){
        return new FullContentHandler(callback, remote).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Offset and limit reach the handler unchanged. Nothing here checks them, so zero or negative
     * values are passed on as given.
     */
    public static AsyncTask getGroupTasks(IRemoteServiceCallback<CHGroupTask[]> callback, int offset, int limit){
        return new GroupTasksHandler(callback,offset,limit).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static AsyncTask getMedia(IRemoteServiceCallback<CHMedia[]> callback, int offset, int limit){
        return new MediaHandler(callback,offset,limit).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static AsyncTask getMedia(IRemoteServiceCallback<CHMedia[]> callback, int offset, int limit, boolean remoteOnly){
        return new MediaHandler(callback,offset,limit, remoteOnly).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on messageExecutor instead of the thread pool, so two page requests issued back to
     * back, such as offset 0 and then offset 20, run one after another rather than overlapping.
     */
    public static AsyncTask getMessages(IRemoteServiceCallback<CHMessage[]> callback, int offset, int limit){
        return new MessagesHandler(callback,offset,limit).executeOnExecutor(messageExecutor);
    }

    public static AsyncTask getMessages(IRemoteServiceCallback<CHMessage[]> callback, int offset, int limit, boolean remoteOnly){
        return new MessagesHandler(callback,offset,limit, remoteOnly).executeOnExecutor(messageExecutor);
    }

    public static AsyncTask getServices(IRemoteServiceCallback<CHService[]> callback, int offset, int limit){
        return new ServicesHandler(callback,offset,limit).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static AsyncTask getServices(IRemoteServiceCallback<CHService[]> callback, int offset, int limit, boolean remoteOnly){
        return new ServicesHandler(callback,offset,limit, remoteOnly).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The getContentFeed overloads differ by their parameter lists. This form and the
     * three-argument form fetch a page of CHFeed, while the form taking a single int id returns
     * one CHFeed through ContentFeedHandler.
     */
    public static AsyncTask getContentFeed(IRemoteServiceCallback<CHFeed[]> callback, int offset, int limit, boolean remoteOnly){
        return new ContentFeedsHandler(callback,offset,limit, remoteOnly).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static AsyncTask getContentFeed(IRemoteServiceCallback<CHFeed[]> callback, int offset, int limit){
        return new ContentFeedsHandler(callback,offset,limit).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static AsyncTask getTermOfUse(IRemoteServiceCallback<TermOfUse> callback){
        return new TermHandler(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static AsyncTask getUserPlanOfCare(IRemoteServiceCallback<PlanOfCare[]> callback, int offset, int limit){
        return new UserPlanOfCareHandler(callback, offset, limit).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static AsyncTask getUserPlanOfCare(IRemoteServiceCallback<PlanOfCare[]> callback, int offset, int limit, boolean remoteOnly){
        return new UserPlanOfCareHandler(callback, offset, limit, remoteOnly).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static AsyncTask getUserTasks(IRemoteServiceCallback<CHUserTask[]> callback, int offset, int limit){
        return new UserTasksHandler(callback, offset, limit).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A single task is looked up by id, and the callback is typed to PlanOfCare, not the
     * CHUserTask that getUserTasks delivers.
     */
    public static AsyncTask getUserTaskById(IRemoteServiceCallback<PlanOfCare> callback, int id){
        return new TaskHandler(callback, id).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static AsyncTask getUserProfile(IRemoteServiceCallback<Profile> callback){
        return new UserProfileHandler(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static AsyncTask setUserProfile(IRemoteServiceCallback<Profile> callback, Profile profile){
        return new UserSetProfileHandler(callback, profile).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static AsyncTask acceptTerms(IRemoteServiceCallback<Status> callback, boolean isAccept){
        return new UserAcceptTermHandler(callback, isAccept).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static AsyncTask addTask(IRemoteServiceCallback<CHUserTask> callback, CHUserTask chUserTask){
        return new UserCreateTaskHandler(callback,chUserTask).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static AsyncTask updateTask(IRemoteServiceCallback<CHUserTask> callback, CHUserTask chUserTask){
        return new UserUpdateTaskHandler(callback,chUserTask).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static AsyncTask deleteTask(IRemoteServiceCallback<Status> callback, CHUserTask chUserTask){
        return new UserDeleteTaskHandler(callback,chUserTask).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only the plan-of-care id is sent, not a task object, so the caller must already know that
     * id.
     */
    public static AsyncTask setComplete(IRemoteServiceCallback<Status> callback, int planOfCareID){
        return new UserCompleteTaskHandler(callback,planOfCareID).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The only request here that uses a DatabaseCallback rather than an IRemoteServiceCallback.
     * Its result is a List of Contact instead of an array.
     */
    public static AsyncTask getContacts(DatabaseCallback<List<Contact>> callback){
        return new ContactsHandler(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static AsyncTask readMessage(IRemoteServiceCallback<Status> callback, CHMessage message){
        return new UserReadMessage(callback, message).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * service.getId() is evaluated on the calling thread before any task exists, so a null service
     * throws NullPointerException here. Only the id reaches the handler.
     */
    public static AsyncTask useService(IRemoteServiceCallback<Status> callback, CHService service){
        return new UserUseServiceHandler(callback, service.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static AsyncTask deleteMessage(IRemoteServiceCallback<Status> callback, CHMessage message){
        return new UserDeleteMessageHander(callback, message).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static AsyncTask setSegments(IRemoteServiceCallback<Status> callback, List<Integer> segmentList){
        return new UserSetSegmentsHandler(callback, segmentList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static AsyncTask registerPush(IRemoteServiceCallback<Status> callback, String id, String uuId){
        return new RegisterPushHandler(callback, id, uuId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static AsyncTask logout(IRemoteServiceCallback<Status> callback){
        return new LogoutHandler(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Unpacks the message id on the calling thread, so this behaves like the int overload below,
     * and a null chMessage throws before any task starts. Single-message fetches share
     * messageExecutor with getMessages, so they wait until earlier message requests have finished.
     */
    public static AsyncTask getMessage(IRemoteServiceCallback<CHMessage> callback, CHMessage chMessage){
        return new MessageHandler(callback, chMessage.getId()).executeOnExecutor(messageExecutor);
    }

    public static AsyncTask getMessage(IRemoteServiceCallback<CHMessage> callback, int messageId){
        return new MessageHandler(callback, messageId).executeOnExecutor(messageExecutor);
    }

    public static AsyncTask getContentFeed(IRemoteServiceCallback<CHFeed> callback, int contentFeedId){
        return new ContentFeedHandler(callback, contentFeedId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static AsyncTask setUsedService(IRemoteServiceCallback<Status> callback, int serviceId, String serviceType){
        return new UserSetUsedServiceHandler(callback, serviceId, serviceType).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static AsyncTask setUsedMedia(IRemoteServiceCallback<Status> callback, int id, String type){
        return new UserSetUsedMediaHandler(callback, id, type).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static AsyncTask setUsedPost(IRemoteServiceCallback<Status> callback, int id){
        return new UserUsePostHandler(callback,id).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static AsyncTask setUsedMessage(IRemoteServiceCallback<Status> callback, int id, String type){
        return new UserSetUsedMessageHandler(callback, id, type).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns the started download so the caller can cancel it or read its status. getFile below
     * starts the same kind of task but discards the reference.
     */
    public static AsyncTask saveMedia(IRemoteProgressCallback<String> callback, String url){
        return new DownloadFileAsync(callback, url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static AsyncTask getMediaItem(IRemoteServiceCallback<CHMedia> callback, int id){
        return new MediaItemHandler(callback, id).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns nothing, so the caller has no handle to cancel this fetch. The callback may be null,
     * in which case the page is still downloaded and then dropped.
     */
    public static void getVimeoContent(final IRemoteServiceCallback<String> callback, final String id) {
        // execute() with no executor uses AsyncTask's default serial executor, so this fetch
        // queues behind other tasks started the same way in the process. This differs from the
        // thread-pool handlers above.
        new AsyncTask<Void, Void, String>(){
            // Written only in the catch block on the background thread. onPostExecute reads it
            // after doInBackground has returned, to report the exception.
            private CHFail chFail;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPreExecute runs on the main thread before doInBackground, so onStartTask
                // always arrives before the network request begins.
                if(callback != null){
                    callback.onStartTask();
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                HttpURLConnection urlConnection = null;
                try {
                    // The id is appended by string concatenation, so a null id becomes the text
                    // "null" in the URL.
                    URL u = new URL(com.evmemex.health.Environment.VIMEO_PAGE_BASE + id);
                    urlConnection = (HttpURLConnection) u.openConnection();

                    // Redirect responses within the same protocol are followed by the connection
                    // itself, so the bytes read below come from the final page and not from the
                    // redirect response.
                    urlConnection.setInstanceFollowRedirects(true);

                    // For an HTTP error status, getInputStream throws an IOException. That lands
                    // in the catch below, so the caller gets onFailure rather than the text of an
                    // error page.
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    byte[] contents = new byte[1024];
                    int bytesRead=0;
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // Reads at most 1024 bytes per pass until read returns -1 at the end of the
                    // stream, then decodes the whole page at once as UTF-8.
                    while((bytesRead = in.read(contents)) != -1) {
                        bytes.write(contents, 0, bytesRead);
                    }
                    // An empty response body still yields a non-null empty string, which
                    // onPostExecute reports through onSuccess.
                    return bytes.toString("UTF-8");
                } catch (Exception e) {
                    // Any Exception ends up here, including a malformed URL, an unreachable host
                    // or a read error. It is kept with the label "Fail", and the method falls
                    // through to return null.
                    chFail = new CHFail("Fail", e);
                } finally {
                    // Disconnecting also closes the stream.
                    if (urlConnection != null) urlConnection.disconnect();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String content) {
                super.onPostExecute(content);
                if(callback != null){
                    // A non-null result alone decides success. A failure is reported only when
                    // chFail was set, so a null result with no stored exception triggers neither
                    // onSuccess nor onFailure.
                    if(content != null){
                        callback.onSuccess(content);
                    }else if(chFail != null){
                        callback.onFailure(chFail);
                    }
                    // Fires after either branch while a callback exists, so callers can end any
                    // progress display in this one place.
                    callback.onFinishTask();
                }
            }
        }.execute();

    }

    /**
     * Starts the same download as saveMedia, but the task is not returned, so this call offers no
     * way to cancel it or check its progress.
     */
    public static void getFile(IRemoteProgressCallback<String> callback, String url){
        new DownloadFileAsync(callback, url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


}
