/*
 * Email holds one address of a user with primary, verified and corporate flags and an optional
 * fokode value. It is exchanged as a RestObject whose JSON hooks change nothing. The one-argument
 * constructor starts with every flag false and fokode null. The Boolean getters box primitive
 * fields, so they never return null.
 */
package co.eldador.app.fokoud.models;

public class Email extends FokoudEntity implements RestObject{
	
	public static final String TAG = "Email";

	private String email;
	private String fokode;
	private boolean isPrimary;
	private boolean isVerified;
	private boolean isCorporate;
	
	public Email() {
		
	}
	
	public Email(String email) {
		this.email = email;
		this.isPrimary = false;
		this.isVerified = false;
		this.isCorporate = false;
		this.fokode = null;
	}

	public String getEmail() {
		return this.email;
	}
	
	public Boolean getIsPrimary() {
		return this.isPrimary;
	}
	
	public Boolean getIsVerified() {
		return this.isVerified;
	}
	
	public Boolean getIsCorporate() {
		return this.isCorporate;
	}
	
	public String getFokode() {
		return this.fokode;
	}
	
	/**
	 * Standalone holder carrying only the primary flag, separate from a full Email.
	 */
	public static class PrimaryAttrib {
		private boolean isPrimary;

		public PrimaryAttrib(boolean isPrimary) {
			this.isPrimary = isPrimary;
		}

		public boolean getIsPrimary() {
			return this.isPrimary;
		}

		public void setIsPrimary(boolean isPrimary) {
			this.isPrimary = isPrimary;
		}

	}

	/**
	 * Assigns the inherited id field directly.
	 */
	@Override
	public void setId(String id) {
		this.id = id;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setIsPrimary(boolean isPrimary) {
		this.isPrimary = isPrimary;
	}
	
	public void setFokode(String fokode) {
		this.fokode = fokode;
	}

	public void setIsVerified(boolean verified) {
		this.isVerified = verified;
	}

	public void setIsCorporate(boolean corporate) {
		this.isCorporate = corporate;
	}

	@Override
	public void afterConversionFromJson() {
	}
	
	@Override
	public Object beforeConversionToJson() {
		return this;
	}
}
