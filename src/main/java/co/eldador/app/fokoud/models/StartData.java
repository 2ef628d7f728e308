/*
 * Bundle of start-up data: a websocket URL, the current user, other users, user lists, communities
 * and broadcasts, all exposed through getters with no setters.
 */
package co.eldador.app.fokoud.models;

import java.util.List;

public class StartData {
	
	String websocketUrl;
	User user;
	List<User> users;
	List<Userlist> userLists;
	List<Community> communities;
	List<Broadcast> broadcasts;
	
	public String getWebsocketUrl() {
		return websocketUrl;
	}
	public User getUser() {
		return user;
	}
	public List<User> getUsers() {
		return users;
	}
	public List<Userlist> getUserLists() {
		return userLists;
	}
	public List<Community> getCommunities() {
		return communities;
	}
	public List<Broadcast> getBroadcasts() {
		return broadcasts;
	}

}
