/*
 * Keeps one lazily built DAO per model type, all on a shared DataBaseHelper connection source, and
 * exposes clear, save, paged-read and single-item calls over them. Each database call is wrapped
 * so a SQLException is printed or logged and the caller gets a fallback instead: an empty list,
 * null or 0. For ordered types, the save methods stamp a position on each item before
 * createOrUpdate, so later reads by offset and limit can order by it. No call order is required,
 * since each DAO getter creates its DAO on first use.
 */
package com.evmemex.health.database;

import android.util.Log;

import com.evmemex.health.database.dao.CommonDao;
import com.evmemex.health.model.CHFeed;
import com.evmemex.health.model.CHGroupTask;
import com.evmemex.health.model.CHMedia;
import com.evmemex.health.model.CHMessage;
import com.evmemex.health.model.CHService;
import com.evmemex.health.model.CHUserTask;
import com.evmemex.health.model.CareCoordinator;
import com.evmemex.health.model.Contact;
import com.evmemex.health.model.PlanOfCare;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DataBaseGateway {
	
	/**
	 * Connection source for every DAO getter below; created once in the constructor.
	 */
	private DataBaseHelper databaseHelper;
	private CommonDao<CHUserTask> chUserTaskCommonDao;
	
	/**
	 * Shared gateway, created on the first getInstance call.
	 */
	private static DataBaseGateway Instance;
	
	/**
	 * Each DAO field stays null until its getter first runs, so code should go through the getters
	 * rather than read these fields directly.
	 */
	private CommonDao<CHFeed> chFeedCommonDao;
	private CommonDao<CHGroupTask> chGroupTasksDao;
	private CommonDao<PlanOfCare> chPlanOfCareDao;
	private CommonDao<Contact> contactDao;
	private CommonDao<CareCoordinator> coordinatorDao;

	private CommonDao<CHMessage> chMessageDao;

	private CommonDao<CHMedia> chMediaDao;

	private CommonDao<CHService> chServiceDao;
	
	public DataBaseGateway(){
		 databaseHelper = new DataBaseHelper();
	}
	
	/**
	 * Creates the shared gateway on the first call and returns that same object on every later
	 * call.
	 */
	public static DataBaseGateway getInstance(){
		if(Instance == null) Instance = new DataBaseGateway();
		return Instance;
	}
	/**
	 * Builds the service DAO from the helper's connection source on first use and caches it for
	 * later calls; a SQLException while building propagates to the public caller, which catches
	 * it.
	 */
	private CommonDao<CHService> getServiceDao() throws SQLException{
		if(chServiceDao == null)
			chServiceDao = new CommonDao<CHService>(databaseHelper.getConnectionSource(), CHService.class);
		return chServiceDao;
	}
	public void clearServices(){
		try {
			getServiceDao().removeAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}		
	}
	/**
	 * Returns an empty list rather than null when the query fails, so callers can iterate the
	 * result without a null check.
	 */
	public List<CHService> getServices(long offset, long limit){
		List<CHService> result = new ArrayList<CHService>();
		 try {
			result = getServiceDao().getListOreberByPosition(offset, limit);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}	
	/**
	 * Numbers items by their index in the given list, starting at 0, so three services are stored
	 * with positions 0, 1 and 2, replacing any earlier positions on updated rows. A failing item
	 * is logged under the tag "DB" and skipped. Because the position is taken before the write,
	 * the next item still gets the following number.
	 */
	public void saveServices(List<CHService> services){
		int position = 0;
		for(CHService service : services){
			try {
				service.setPosition(position++);
				getServiceDao().createOrUpdate(service);
			}catch(SQLException ex){
			  Log.e("DB","saveServices",ex);
			}
		}
	}
	private CommonDao<CHMedia> getMediaDao() throws SQLException{
		if(chMediaDao == null)
			chMediaDao = new CommonDao<CHMedia>(databaseHelper.getConnectionSource(), CHMedia.class);
		return chMediaDao;
	}
	public void clearMedia(){
		try {
			getMediaDao().removeAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}		
	}
	public List<CHMedia> getMedia(long offset, long limit){
		List<CHMedia> result = new ArrayList<CHMedia>();
		 try {
			result = getMediaDao().getListOreberByPosition(offset, limit);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns null when the lookup throws; what it returns for an id with no row depends on the
	 * DAO's get.
	 */
	public CHMedia getMedia(int id){
		CHMedia result = null;
		 try {
			result = getMediaDao().get(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public void saveMedia(List<CHMedia> mediaList){
		int position = 0;
		for(CHMedia media : mediaList){
			try {
				media.setPosition(position++);
				getMediaDao().createOrUpdate(media);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	private CommonDao<CHMessage> getMessageDao() throws SQLException{
		if(chMessageDao == null){
			chMessageDao = new CommonDao<CHMessage>(databaseHelper.getConnectionSource(), CHMessage.class);
		}
		return chMessageDao;
	}
	
	/**
	 * Looks up the message by id and then deletes that object, using two DAO calls rather than a
	 * delete by id.
	 */
	public void removeMessage(int id){
		try {
			getMessageDao().delete(getMessageDao().get(id));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void clearMessages(){
		try {
			getMessageDao().removeAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}		
	}
	
	public CHMessage getMessage(int id){
		CHMessage result = null;
		 try {
			result = getMessageDao().get(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public List<CHMessage> getMessages(long offset, long limit){
		List<CHMessage> result = new ArrayList<CHMessage>();
		 try {
			result = getMessageDao().getListOreberByPosition(offset, limit);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}	
	
	/**
	 * Unlike saveServices, numbering starts at the current row count, so new messages go after
	 * those already stored: with 5 rows saved, two new messages get positions 5 and 6. If counting
	 * fails, numbering starts at 0. A message that is already stored is also moved to a position
	 * past the count.
	 */
	public void saveMessages(List<CHMessage> messages){
		int position = 0;
		try {
			position = (int) getMessageDao().countOf();
		} catch (SQLException e2) {
			e2.printStackTrace();
		}
		for(CHMessage message : messages){
			try {
				message.setPosition(position++);
				getMessageDao().createOrUpdate(message);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}	
	
	/**
	 * Writes the message as given, without touching its position field.
	 */
	public void saveMessage(CHMessage msg){
			try {
				getMessageDao().createOrUpdate(msg);
			} catch (SQLException e) {
				e.printStackTrace();
			}
	}	
	
	////////////////////////////////////    TASK   ///////////////////////////////////////
	
	
	private CommonDao<CHGroupTask> getGroupTasksDao() throws SQLException{
		if(chGroupTasksDao == null){
			chGroupTasksDao = new CommonDao<CHGroupTask>(databaseHelper.getConnectionSource(), CHGroupTask.class);
		}
		return chGroupTasksDao;
	}
	
	public void clearGroupTask(){
		try {
			getGroupTasksDao().removeAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}		
	}	
	
	public void saveGroupTask(List<CHGroupTask> groupTasks){
		int position = 0;
		
		for(CHGroupTask groupTask : groupTasks){
			try {
				groupTask.setPosition(position++);
				getGroupTasksDao().createOrUpdate(groupTask);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}	
	
	/**
	 * Fetches the page with getList rather than the position-based query used elsewhere, then
	 * sorts it in memory by ascending position. The sort covers only the fetched page, so offset
	 * and limit pick rows before they are ordered.
	 */
	public List<CHGroupTask> getGroupTask(long offset, long limit){
		List<CHGroupTask> result = new ArrayList<CHGroupTask>();
		 try {
			result = getGroupTasksDao().getList(offset, limit);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		 Collections.sort(result, new Comparator<CHGroupTask>() {
	            @Override
	            public int compare(CHGroupTask lhs, CHGroupTask rhs) {
	                return lhs.getPosition() - rhs.getPosition();
	            }
	        });
		return result;
	}	
	
	////////////////////////////////////    PLAN OF CARE   ///////////////////////////////////////
	
	
	private CommonDao<PlanOfCare> getPlanOfCareDao() throws SQLException{
		if(chPlanOfCareDao == null){
			chPlanOfCareDao = new CommonDao<PlanOfCare>(databaseHelper.getConnectionSource(), PlanOfCare.class);
		}
		return chPlanOfCareDao;
	}
	
	public void clearPlanOfCare(){
		try {
			getPlanOfCareDao().removeAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}		
	}	
	
	public void savePlanOfCare(List<PlanOfCare> planOfCareList){
		int position = 0;
		
		for(PlanOfCare planOfCare : planOfCareList){
			try {
				planOfCare.setPosition(position++);
				getPlanOfCareDao().createOrUpdate(planOfCare);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}	
	
	public List<PlanOfCare> getPlanOfCare(long offset, long limit){
		List<PlanOfCare> result = new ArrayList<PlanOfCare>();
		 try {
			result = getPlanOfCareDao().getListOreberByPosition(offset, limit);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}	
	
	/**
	 * Counts rows whose "complete" column is false; the literal matches DataBaseUtils.COMPLETE, so
	 * renaming that column means changing both. It returns 0 on failure, which callers cannot tell
	 * apart from having no active plans.
	 */
	public int getActivePlanOfCareCount(){
		int result = 0;
		 try {
			result = (int) getPlanOfCareDao().queryBuilder().where().eq("complete", false).countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;		
	}
	
		
	
	////////////////////////////////////    Contact   ///////////////////////////////////////
	
	
	
	private CommonDao<Contact> getContactDao() throws SQLException{
		if(contactDao == null){
			contactDao = new CommonDao<Contact>(databaseHelper.getConnectionSource(), Contact.class);
		}
		return contactDao;
	}
	
	public void clearContacts(){
		try {
			getContactDao().removeAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}		
	}	
	
	/**
	 * Contacts get no position; they are written in list order and read back whole by getContacts.
	 */
	public void saveContacts(List<Contact> contacts){
		for(Contact contact : contacts){
			try {
				getContactDao().createOrUpdate(contact);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	private CommonDao<CareCoordinator> getCareCoordinatorDao() throws SQLException{
		if(coordinatorDao == null){
			coordinatorDao = new CommonDao<CareCoordinator>(databaseHelper.getConnectionSource(), CareCoordinator.class);
		}
		return coordinatorDao;
	}
	
	/**
	 * Reads every care coordinator, with no paging.
	 */
	public List<CareCoordinator> getCareCoordinators(){
		List<CareCoordinator> result = new ArrayList<CareCoordinator>();
		try {
			result = getCareCoordinatorDao().getAllList();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}	
	
	
	public void saveCareCoordinator(List<CareCoordinator> careCoordinators){
		for(CareCoordinator careCoordinator : careCoordinators){
			try {
				getCareCoordinatorDao().createOrUpdate(careCoordinator);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}	
	
	public List<Contact> getContacts(){
		List<Contact> result = new ArrayList<Contact>();
		try {
			result = getContactDao().getAllList();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}	
	
	
	////////////////////////////////////    Feed   ///////////////////////////////////////
	
	  
	
		private CommonDao<CHFeed> getContentFeedsDao() throws SQLException{
			if(chFeedCommonDao == null){
				chFeedCommonDao = new CommonDao<CHFeed>(databaseHelper.getConnectionSource(), CHFeed.class);
			}
			return chFeedCommonDao;
		}
		
		public void clearContentFeeds(){
			try {
				getContentFeedsDao().removeAll();
			} catch (SQLException e) {
				e.printStackTrace();
			}		
		}	
		
		public void saveContentFeed(List<CHFeed> feeds){
			int position = 0;
			for(CHFeed feed : feeds){
				try {
					feed.setPosition(position++);
					getContentFeedsDao().createOrUpdate(feed);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}	
		
		public CHFeed getFeed(int id){
			CHFeed result = null;
			try {
				result = getContentFeedsDao().get(id);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return result;
		}	
		
		public List<CHFeed> getContentFeed(long offset, long limit){
			List<CHFeed> result = new ArrayList<CHFeed>();
			try {
				result = getContentFeedsDao().getListOreberByPosition(offset, limit);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return result;
		}   
		
		
		/**
		 * Empties seven tables one after another, each in its own try, so a failure in one table
		 * does not stop the rest. User tasks and care coordinators are left alone; they have their
		 * own clear methods.
		 */
		public void clearAllData(){
			clearMessages();
			clearGroupTask();
			clearContacts();
			clearContentFeeds();
			clearMedia();
			clearPlanOfCare();
			clearServices();
		}

		  private CommonDao<CHUserTask> getUserTaskDao() throws SQLException{
			  if(chUserTaskCommonDao == null){
				  chUserTaskCommonDao = new CommonDao<CHUserTask>(databaseHelper.getConnectionSource(), CHUserTask.class);
			  }
			  return chUserTaskCommonDao;
		  }
		  
		  public void clearUserTask(){
				try {
					getUserTaskDao().removeAll();
				} catch (SQLException e) {
					e.printStackTrace();
				}		
			}

			public void clearCareCoordinators() {
				try {
					getCareCoordinatorDao().removeAll();
				} catch (SQLException e) {
					e.printStackTrace();
				}		
			}
			
			/**
			 * Like saveMessages, positions continue from the existing row count, so new user tasks
			 * are placed after the stored ones; if counting fails, numbering restarts at 0.
			 */
			public void saveUserTasks(List<CHUserTask> userTasks){
				int position = 0;
				try {
					position = (int) getUserTaskDao().countOf();
				} catch (SQLException e2) {
					e2.printStackTrace();
				}
				for(CHUserTask userTask : userTasks){
					try {
						userTask.setPosition(position++);
						getUserTaskDao().createOrUpdate(userTask);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			
			public List<CHUserTask> getUserTasks(long offset, long limit){
				List<CHUserTask> result = new ArrayList<CHUserTask>();
				try {
					result = getUserTaskDao().getListOreberByPosition(offset, limit);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				return result;
			}			

			/**
			 * Uses the same lookup-then-delete pattern as removeMessage.
			 */
			public void removeUserTask(int id){
				try {
					getUserTaskDao().delete(getUserTaskDao().get(id));
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
}
