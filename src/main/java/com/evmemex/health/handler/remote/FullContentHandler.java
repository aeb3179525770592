/*
 * Builds the combined tab content. The first choice is the database: up to 20 plan-of-care items,
 * messages and feed items, plus the care coordinators and the marketplace held by the application.
 * When all four lists are empty, or remote is set, it fetches everything from the server with the
 * token and the device time zone. A successful server result then replaces each stored table and
 * updates the application's profile, counts and UI properties. Either way, UIManager's keys are
 * reloaded from the application afterwards.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.TheApplication;
import com.evmemex.health.controller.UIManager;
import com.evmemex.health.database.DataBaseGateway;
import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.model.CHFeed;
import com.evmemex.health.model.CHMessage;
import com.evmemex.health.model.CareCoordinator;
import com.evmemex.health.model.FullTabContent;
import com.evmemex.health.model.PlanOfCare;
import com.evmemex.health.remote.app.AppFullContentRPCService;
import com.evmemex.health.remote.model.JSONRPCResponse;
import com.evmemex.health.remote.model.TimeZoneToken;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class FullContentHandler extends AbstractSimpleRemoteHandler<FullTabContent> {

    /**
     * Assigned at the start of executeRoutine and used by both branches.
     */
    private DataBaseGateway dataBaseGateway;
    /**
     * True forces the server fetch even when cached data exists; false by default.
     */
    private boolean remote = false;

    public FullContentHandler(IRemoteServiceCallback<FullTabContent> callback) {
        super(callback);
    }

    public FullContentHandler(IRemoteServiceCallback<FullTabContent> callback, boolean remote) {
        super(callback);
        this.remote = remote;
    }

    @Override
    protected JSONRPCResponse<FullTabContent> executeRoutine(Void... params) {
        dataBaseGateway = DataBaseGateway.getInstance();
        // Each call reads from offset 0 with limit 20, the same argument order the range handlers
        // use.
        List<PlanOfCare> planOfCareList = dataBaseGateway.getPlanOfCare(0, 20);
        List<CHMessage> messagesList = dataBaseGateway.getMessages(0, 20);
        List<CHFeed> feedList = dataBaseGateway.getContentFeed(0, 20);
        List<CareCoordinator> ccList = dataBaseGateway.getCareCoordinators();
        JSONRPCResponse<FullTabContent> result;
        // One non-empty list is enough to stay local: 0 tasks, 3 messages, 0 feed items and 0
        // coordinators sum to 3, which skips the server.
        if (planOfCareList.size() + messagesList.size() + feedList.size() + ccList.size() > 0 && !remote) {
            result = new JSONRPCResponse<FullTabContent>();
            FullTabContent fullTabContent = new FullTabContent();
            fullTabContent.setFeed(feedList.toArray(new CHFeed[feedList.size()]));
            fullTabContent.setMessages(messagesList.toArray(new CHMessage[messagesList.size()]));
            fullTabContent.setTasks(planOfCareList.toArray(new PlanOfCare[planOfCareList.size()]));
            fullTabContent.setCareCoordinator(ccList.toArray(new CareCoordinator[ccList.size()]));
            // Marketplace comes from application state saved by an earlier server fetch, not from
            // the database; services, media and contacts are not set in this branch.
            fullTabContent.setMarketplace(TheApplication.getInstance().getMarketPlace());
            result.setResult(fullTabContent);
        }
        else {
            // The zone is sent as its ID string from the default Calendar, for example
            // "Europe/Berlin".
            result = executeService(new AppFullContentRPCService(new TimeZoneToken(token, Calendar.getInstance().getTimeZone().getID())));
            // A null result leaves the database and the application state unchanged, and the
            // response is still returned.
            if (result.getResult() != null) {
                FullTabContent fullTabContentServer = result.getResult();
                // Each table is cleared before it is saved, so the server content replaces the
                // stored rows instead of merging with them.
                dataBaseGateway.clearServices();
                dataBaseGateway.saveServices(Arrays.asList(fullTabContentServer.getServices()));
                dataBaseGateway.clearMedia();
                dataBaseGateway.saveMedia(Arrays.asList(fullTabContentServer.getMedia()));
                dataBaseGateway.clearContentFeeds();
                dataBaseGateway.saveContentFeed(Arrays.asList(fullTabContentServer.getFeed()));
                dataBaseGateway.clearMessages();
                dataBaseGateway.saveMessages(Arrays.asList(fullTabContentServer.getMessages()));
                dataBaseGateway.clearPlanOfCare();
                dataBaseGateway.savePlanOfCare(Arrays.asList(fullTabContentServer.getTasks()));
                dataBaseGateway.clearContacts();
                dataBaseGateway.saveContacts(Arrays.asList(fullTabContentServer.getContacts()));
                dataBaseGateway.clearCareCoordinators();
                dataBaseGateway.saveCareCoordinator(Arrays.asList(fullTabContentServer.getCareCoordinator()));
                // These values are kept on the application object rather than in the database.
                TheApplication.getInstance().setRequiredFields(fullTabContentServer.getProfileRequiredFields());
                TheApplication.getInstance().setMarketplace(fullTabContentServer.getMarketplace());
                TheApplication.getInstance().setProfile(fullTabContentServer.getProfile());
                TheApplication.getInstance().setAbout(fullTabContentServer.getAbout());
                TheApplication.getInstance().setUnreadCount(fullTabContentServer.getUnreadCount());
                TheApplication.getInstance().setTaskCount(fullTabContentServer.getTaskCount());
                TheApplication.getInstance().setUIProperties(fullTabContentServer.getUiProperty());
            }
        }
        // This runs on both branches, so a cached result gets the UI properties from the last
        // successful server fetch.
        UIManager.getInstance().setKeysMap(TheApplication.getInstance().getUiProperties());
        return result;
    }

}
