/*
 * Login result holding the access token in id, its ttl and the user. After JSON conversion it runs
 * the user's own hook, so user must not be null.
 */
package co.eldador.app.fokoud.models;

import java.util.Date;

public class LoginResponse implements RestObject{

	private Date created;
    String userId, id; //access token
    User user;
    int ttl;

    public LoginResponse(String token, int ttl, User user){
    	id = token;
    	this.ttl = ttl;
    	this.user = user;
    }

    @Override
	public void afterConversionFromJson() {
    	user.afterConversionFromJson();
	}

    public User getUser(){
    	return user;
    }

    public String getToken(){
    	return id;
    }
	
	@Override
	public Object beforeConversionToJson() {
        return this;
	}

}
