/*
 * Signup result holding the user id, an onboarding type and a creation date, with JSON hooks that
 * do nothing. The ONBOARDINGTYPE_ constants name the onboardingType strings this class defines.
 * onboardingType and createdAt have no setters, so they stay null unless they are filled without
 * these methods.
 */
package co.eldador.app.fokoud.models;

import java.util.Date;

public class SignupResponse implements RestObject{

	public static final String ONBOARDINGTYPE_EXISTINGUSER = "existingUser";
	public static final String ONBOARDINGTYPE_EXISTINGUSER_MAGICLINK = "existingUserMagicLink";
	public static final String ONBOARDINGTYPE_EXISTINGUSER_NOMAGICLINK = "existingUserNoMagicLink";
	public static final String ONBOARDINGTYPE_NEWUSER_NOCOMMUNITIES = "newUserNoCommunities";
	public static final String ONBOARDINGTYPE_NEWUSER_COMMUNITIES = "newUserWithCommunities";
	public static final String ONBOARDINGTYPE_NEWUSER_REQUESTDEMO = "newUserRequestDemo";

	String id;
	String onboardingType;

	Date createdAt;

	public SignupResponse(String userId){
		id = userId;
	}
	
	public String getId() {
        return id;
    }

	public String getOnboardingType() { return onboardingType; }

	public Date getCreatedAt() { return createdAt; }

    @Override
	public void afterConversionFromJson() {
	}

	@Override
	public Object beforeConversionToJson() {
        return this;
	}	
}
